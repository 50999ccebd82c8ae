/*
 * Deprecated, Serializable vendor record with an id, code, name, subtitle, type and url; here
 * vendor_id is an int, whereas ApiServicesOnline uses long.
 */
package com.valnedex.android.rest.models;

import java.io.Serializable;

@Deprecated
public class ApiServicesOnlineVendor implements Serializable {

    public int vendor_id;
    public String vendor_code;
    public String name;
    public String subtitle;
    public String type;
    public String url;

}
