/*
 * Public fields for a customer display's push token, app version, queue name, application id and
 * display-mode flag.
 */
package com.valnedex.android.rest.models;

public class ApiCustomerDisplayNetworkConfig {

    public String pushy_token;

    public int version_code;

    public String version_name;

    public String queue_name;

    public String application_id;

    public boolean customer_display_mode = false;

}
