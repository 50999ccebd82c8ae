/*
 * Plain public-field holder for the device, customer, partner, activation, promo and license
 * values of an activation request.
 */
package com.valnedex.android.rest.models;

/**
 * Request pro aktivaci
 **/
public class ApiActivationRequest {

    public long id_device;
    public long id_c;
    public String partner_code;
    public String activation_code;
    public String promo_code;
    public String current_license_type;

}
