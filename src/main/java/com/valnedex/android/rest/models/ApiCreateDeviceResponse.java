/*
 * Returns the new device's ids and application key; isOK needs status to be exactly "OK", so null
 * gives false.
 */
package com.valnedex.android.rest.models;

public class ApiCreateDeviceResponse {

    public long id_c;
    public long id_cash_register;
    public long id_device;
    public long id_shop;
    public String status;
    public String device_application_key;


    public boolean isOK() {
        return this.status != null && this.status.equals("OK");
    }

}
