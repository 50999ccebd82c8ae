/*
 * Result of checking a user: user id, email, a bitmask, a status enum, a cookie string and the
 * user's accounts, each account holding its devices. All three classes implement Serializable, so
 * the whole tree can pass through Java serialization as long as the lists are serializable
 * implementations such as the ArrayList Gson creates. Gson maps the status string to a
 * USER_CHECK_STATUS constant by name and leaves null for an unrecognised value.
 */
package com.valnedex.android.rest.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ApiUserCheckResponse implements Serializable {

    public long id_user;
    public String user_email;
    /**
     * The bitmask is kept as a raw int; no flag is decoded in this class.
     */
    public int user_bitmask;
    public List<ApiCheckUserAccounts> accounts;
    public USER_CHECK_STATUS status;
    public String cookie_u;

    @Override
    public String toString() {
        return "ApiUserCheckResponse{" +
                "status=" + status +
                ", accounts=" + accounts +
                ", user_bitmask=" + user_bitmask +
                ", id_user=" + id_user +
                ", user_email='" + user_email + '\'' +
                ", cookie_u='" + cookie_u + '\'' +
                '}';
    }

    /**
     * Constant names must match the status strings in the JSON exactly; ApiUserCreateResponse
     * reuses this enum.
     */
    public enum USER_CHECK_STATUS {
        OK,
        NOT_FOUND,
        NOT_VALID_EMAIL,
        BAD_PASSWORD,
        CUSTOMER_NOT_ASSIGNED,
        INVALID_PARTNER,
        INVALID_PROMO,
        INVALID_ACTIVATION,
        ACTIVATION_USED,
        OTP_REQUIRED,
        BAD_VERSION
    }

    public static class ApiCheckUserAccounts implements Serializable {
        public int id_c;
        public long id_user; //User id
        public int billing_day;
        public boolean active;
        public long id_partner;
        public int bitmask;
        public String name;
        public List<ApiCheckUserDevices> devices;
        /**
         * Defaults to true, so an account whose JSON lacks can_add keeps true; the annotation
         * repeats the field's own name.
         */
        @SerializedName("can_add")
        public boolean can_add = true;

        @Override
        public String toString() {
            return "ApiCheckUserAccounts{" +
                    "id_c=" + id_c +
                    ", id_user=" + id_user +
                    ", billing_day=" + billing_day +
                    ", active=" + active +
                    ", id_partner=" + id_partner +
                    ", bitmask=" + bitmask +
                    ", name='" + name + '\'' +
                    ", devices=" + devices +
                    ", can_add=" + can_add +
                    '}';
        }
    }

    /**
     * One device under an account; replaceable and offer_trial_days keep false and 0 when the JSON
     * omits them.
     */
    public static class ApiCheckUserDevices implements Serializable {
        public String status;
        public long id_device;
        public long id_cash_register;
        public String application_key;
        public boolean active;
        public boolean visible;
        public long id_shop;
        public long date_last_reset;
        public long date_last_archived;
        public String name;
        public String shop_name;
        public long id_warehouse;
        public String cookie_d;
        public String dev_signature;
        public long id_c;
        public boolean replaceable = false;
        public int offer_trial_days = 0;
        public String app_type;
        public String license_state;


        /**
         * id_c, offer_trial_days, app_type and license_state are not included in this string.
         */
        @Override
        public String toString() {
            return "ApiCheckUserDevices{" +
                    "status='" + status + '\'' +
                    ", id_device=" + id_device +
                    ", id_cash_register=" + id_cash_register +
                    ", active=" + active +
                    ", visible=" + visible +
                    ", id_shop=" + id_shop +
                    ", application_key='" + application_key + '\'' +
                    ", date_last_reset=" + date_last_reset +
                    ", date_last_archived=" + date_last_archived +
                    ", name='" + name + '\'' +
                    ", id_warehouse=" + id_warehouse +
                    ", cookie_d='" + cookie_d + '\'' +
                    ", dev_signature='" + dev_signature + '\'' +
                    ", replaceable=" + replaceable +
                    '}';
        }
    }
}
