/*
 * Holds a flat set of public fields describing the device hardware, app build, network, locale,
 * license and shop settings, which callers fill in directly on the object. Nothing here validates
 * or defaults the values, so an unset long or int stays 0, a boolean false and any String or Date
 * null. With Gson's default field naming, each snake_case field name is also its JSON key as
 * written. toString prints a chosen subset of the fields for logging.
 */
package com.valnedex.android.rest.models;

import java.util.Date;

public class ApiLicenseCheckRequest {
    public long id_device;
    public long id_c;
    public long id_cash_register;

    public long id_shop;

    /**
     * Two timestamp styles sit side by side: date_device, date_cert_expire and
     * date_app_build_expire are Date objects, while date_app_last_update, date_app_install,
     * locale_current_time and license_trial_expires are plain long values, so a serializer writes
     * the two groups in different forms.
     */
    public Date date_device;
    public Date date_cert_expire;
    public long date_app_last_update;
    public long date_app_install;

    public String user_email;
    public long id_user;

    public String partner_code;

    public String fcm_token;        // FCM registration token
    public String gsm_number;

    public String app_application_id;
    public String app_build_type;
    public String app_flavor;
    public int app_version_code;
    public String app_version_name;


    public int dev_cpu_max;             // Device's CPU max frequency
    public int dev_cpu_cores;           // Device's CPU cores count
    public long dev_total_memory;       // device total RAM memory
    public int dev_year_class;          // device performance class year

    public String net_status;
    public String net_connection_quality;

    public String dev_brand;
    public String dev_manufacturer;      // Device's manufacturer
    public String dev_model;             // Device's device model
    public String dev_serial;
    public String android_id;
    public String dev_google_play;

    public int dev_screen_size;
    public int dev_density;
    public int dev_density_dpi;
    public String dev_screen;
    public String dev_screen_name;

    /**
     * These primitive flags default to false, so a request where Bluetooth was never filled in
     * looks the same on the wire as one reporting no Bluetooth.
     */
    public boolean bt;
    public boolean bt_le;
    public String bt_mac;

    public String wifi_mac;
    public String wifi_ssid;
    public String wifi_ip;
    public String wifi_bssid;

    public String name;


    public long dev_disk_internal_free;
    public long dev_disk_external_free;

    public long db_size_regular_size;
    public long db_size_transactional_size;

    public String locale_country;
    public String locale_lang;
    /**
     * The offset is kept as an int next to the zone name string, and nothing here checks that the
     * two agree.
     */
    public int locale_timezone_offset;
    public String locale_timezone;
    public long locale_current_time;

    public String dev_signature;

    public String gsm_sim_imei_0;
    public String gsm_sim_imei_1;
    public String gsm_operator_sim;
    public String gsm_operator_network;
    public String gsm_sim_serial;

    public long uptime_millis;

    public long license_trial_expires;
    public String license_state;
    public String license_code;
    /**
     * Left unset, this is 0; the response model instead starts its own license_edition at 2018.
     */
    public int license_edition;
    public String pos_eet_dic;
    public String pos_eet_ico;
    public boolean pos_vat_payer;
    public String pos_zip;
    public String pos_country_code;
    public String pos_geohash;
    public String pos_currency;

    public String app_type;
    public String fcm_id;
    public String pos_company_name;
    public String pos_company_phone;
    public int dev_sdk_int;
    public String dev_sdk_codename;
    public Date date_app_build_expire;
    public int wifi_rssi;
    public String wifi_netmask;
    public String wifi_gateway;

    /**
     * The Pushy and FCM tokens are carried in separate fields, and toString prints neither of
     * them.
     */
    public String pushy_token;    // Pushy registration token

    /**
     * Prints only part of the fields, in an order that differs from the declarations:
     * date_cert_expire, id_user, fcm_token, license_code, the screen fields and the Bluetooth
     * flags are among those left out. String values are wrapped in quotes, so a null email shows
     * as user_email='null' rather than being skipped.
     */
    @Override
    public String toString() {
        return "ApiLicenseCheckRequest{" +
            "id_device=" + id_device +
            ", id_c=" + id_c +
            ", id_cash_register=" + id_cash_register +
            ", id_shop=" + id_shop +
            ", date_device=" + date_device +
            ", partner_code='" + partner_code + '\'' +
            ", user_email='" + user_email + '\'' +
            ", app_application_id='" + app_application_id + '\'' +
            ", app_build_type='" + app_build_type + '\'' +
            ", app_flavor='" + app_flavor + '\'' +
            ", app_version_code=" + app_version_code +
            ", app_version_name='" + app_version_name + '\'' +
            ", dev_cpu_max=" + dev_cpu_max +
            ", dev_cpu_cores=" + dev_cpu_cores +
            ", dev_total_memory=" + dev_total_memory +
            ", dev_year_class=" + dev_year_class +
            ", net_connection_quality='" + net_connection_quality + '\'' +
            ", dev_brand='" + dev_brand + '\'' +
            ", dev_manufacturer='" + dev_manufacturer + '\'' +
            ", dev_model='" + dev_model + '\'' +
            ", dev_serial='" + dev_serial + '\'' +
            ", wifi_mac='" + wifi_mac + '\'' +
            ", wifi_ssid='" + wifi_ssid + '\'' +
            ", wifi_ip='" + wifi_ip + '\'' +
            ", wifi_bssid='" + wifi_bssid + '\'' +
            ", name='" + name + '\'' +
            ", dev_disk_internal_free=" + dev_disk_internal_free +
            ", dev_disk_external_free=" + dev_disk_external_free +
            ", db_size_regular_size=" + db_size_regular_size +
            ", db_size_transactional_size=" + db_size_transactional_size +
            ", locale_country='" + locale_country + '\'' +
            ", locale_lang='" + locale_lang + '\'' +
            ", locale_timezone_offset=" + locale_timezone_offset +
            ", locale_timezone='" + locale_timezone + '\'' +
            ", locale_current_time=" + locale_current_time +
            ", dev_signature='" + dev_signature + '\'' +
            ", gsm_sim_imei_0='" + gsm_sim_imei_0 + '\'' +
            ", gsm_sim_imei_1='" + gsm_sim_imei_1 + '\'' +
            ", gsm_number='" + gsm_number + '\'' +
            ", gsm_sim_serial='" + gsm_sim_serial + '\'' +
            ", license_trial_expires=" + license_trial_expires +
            ", dev_sdk_int=" + dev_sdk_int +
            ", dev_sdk_codename='" + dev_sdk_codename + '\'' +
            ", license_state='" + license_state + '\'' +
            ", pos_zip='" + pos_zip + '\'' +
            ", pos_company_name='" + pos_company_name + '\'' +
            ", pos_geohash='" + pos_geohash + '\'' +
            ", pos_eet_dic='" + pos_eet_dic + '\'' +
            '}';
    }
}
