/*
 * Holds the server's reply to a license check: status, license type and expiry dates, a feature
 * bitmask, partner contact, the matching device record, update and remote-feature switches. isOK
 * tests the status, and toString lists every field for logging.
 */
package com.valnedex.android.rest.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ApiLicenseCheckResponse {

    public String status;
    public String license_type;

    public Date date_license_expires;
    public Date date_license_activated;
    public Date date_sejf_expires;
    public Date date_server;

    public Date date_support_expire;

    /**
     * This is a boxed Integer, so a reply without this key leaves it null rather than 0, and a
     * reader must handle null before testing bits.
     */
    public Integer license_features_bitmask;

    public String partner_code;
    public String partner_phone;
    public String message;
    /**
     * The class has an implicit no-argument constructor, so Gson runs these initializers: a reply
     * without license_edition keeps 2018, and one without the remote_* or update_required keys
     * keeps false.
     */
    public int license_edition = 2018;

    public ApiUserCheckResponse.ApiCheckUserDevices device;

    public boolean remote_log = false;
    public boolean remote_expert = false;
    public boolean remote_backup = false;
    public boolean remote_config = false;

    @SerializedName("pos_geohash")
    public String pos_geohash;

    @SerializedName("update_required")
    public boolean update_required = false;

    @SerializedName("user_email")
    public String user_email;

    /**
     * Compares case-sensitively against "OK", so "ok" or a null status both give false.
     */
    public boolean isOK(){
        return "OK".equals(status);
    }

    @Override
    public String toString() {
        return "ApiLicenseCheckResponse{" +
            "status='" + status + '\'' +
            ", license_type='" + license_type + '\'' +
            ", date_license_expires=" + date_license_expires +
            ", date_license_activated=" + date_license_activated +
            ", date_sejf_expires=" + date_sejf_expires +
            ", date_server=" + date_server +
            ", date_support_expire=" + date_support_expire +
            ", license_features_bitmask=" + license_features_bitmask +
            ", partner_code='" + partner_code + '\'' +
            ", partner_phone='" + partner_phone + '\'' +
            ", message='" + message + '\'' +
            ", license_edition=" + license_edition +
            ", device=" + device +
            ", remote_log=" + remote_log +
            ", remote_expert=" + remote_expert +
            ", remote_backup=" + remote_backup +
            ", remote_config=" + remote_config +
            ", pos_geohash='" + pos_geohash + '\'' +
            ", update_required=" + update_required +
            ", user_email='" + user_email + '\'' +
            '}';
    }
}
