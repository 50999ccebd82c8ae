/*
 * Upsell request model filled through setters before sending; field names are the serialized keys.
 */
package com.valnedex.android.rest.models;

public class ApiUpsellRequest {

    /**
     * device_id, ico, flavor and version_code are private with setters only; Gson reads private
     * fields reflectively, so they are still sent even though nothing here can read them back.
     */
    private long device_id;
    public long cash_register_id;
    public long id_c;                   //Customer Id
    public String dic;
    private String ico;
    public String license_status;
    private String flavor;              //build flavor
    private int version_code;           //app version code
    public String locale;
    public String serial;

    /**
     * Numeric ids default to 0 when their setter is never called, so an unset id is sent as 0
     * rather than left out.
     */
    public void setCashRegisterId(long cash_register_id) {
        this.cash_register_id = cash_register_id;
    }

    public long getCashRegisterId() {
        return cash_register_id;
    }

    public void setIdC(long id_c) {
        this.id_c = id_c;
    }

    public long getIdC() {
        return id_c;
    }

    public void setDic(String dic) {
        this.dic = dic;
    }

    public String getDic() {
        return dic;
    }

    public void setLicenseStatus(String license_status) {
        this.license_status = license_status;
    }

    public String getLicenseStatus() {
        return license_status;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getSerial() {
        return serial;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }

    public void setDeviceId(long device_id) {
        this.device_id = device_id;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public void setVersionCode(int version_code) {
        this.version_code = version_code;
    }
}
