/*
 * Carries nullable customer and shop ids and an app type for creating a device.
 */
package com.valnedex.android.rest.models;

public class ApiCreateDeviceRequest {

    public Long     id_c;
    public Long     id_shop;
    public String   app_type;

}
