/*
 * Carries the result of an activation: an overall status string, separate activation, partner and
 * discount statuses, and license details such as name, edition, bitmask, expiry and serial. isOK
 * looks only at the overall status and leaves the other statuses for callers to inspect. toString
 * renders every field in declaration order.
 */
package com.valnedex.android.rest.models;

/**
 * Response aktivace
 **/
public class ApiActivationResponse {

    public String status;
    public String status_activation;
    public String status_partner;
    public String status_discount;
    public int license_version;
    public long id_partner = 0;
    public String license_name;
    /**
     * dom_renewal and license_id_serial are boxed, so a missing value shows as null, whereas the
     * primitive fields read as 0 or false.
     */
    public Integer dom_renewal;
    public long date_expires;
    public int license_bitmask = 0;
    public Long license_id_serial;
    public boolean license_multi = false;
    public int license_edition;
    public boolean upgrade = false;
    public boolean license_users = false;

    public boolean isOK() {
        // The match against "OK" is exact and case-sensitive, so both a null status and "ok"
        // return false.
        return this.status != null && this.status.equals("OK");
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ApiActivationResponse{");
        sb.append("status='").append(status).append('\'');
        sb.append(", status_activation='").append(status_activation).append('\'');
        sb.append(", status_partner='").append(status_partner).append('\'');
        sb.append(", status_discount='").append(status_discount).append('\'');
        sb.append(", license_version=").append(license_version);
        sb.append(", id_partner=").append(id_partner);
        sb.append(", license_name='").append(license_name).append('\'');
        sb.append(", dom_renewal=").append(dom_renewal);
        sb.append(", date_expires=").append(date_expires);
        sb.append(", license_bitmask=").append(license_bitmask);
        sb.append(", license_id_serial=").append(license_id_serial);
        sb.append(", license_multi=").append(license_multi);
        sb.append(", license_edition=").append(license_edition);
        sb.append(", upgrade=").append(upgrade);
        sb.append(", license_users=").append(license_users);
        sb.append('}');
        return sb.toString();
    }

}
