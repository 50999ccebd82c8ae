/*
 * Result of creating a user, typed with ApiUserCheckResponse.USER_CHECK_STATUS so both calls share
 * one status set; the ids are primitives and read 0 when absent.
 */
package com.valnedex.android.rest.models;

public class ApiUserCreateResponse {

    public ApiUserCheckResponse.USER_CHECK_STATUS status;
    public long id_user;
    public int id_c;
    public long id_cash_register;
    public long id_shop;
    public String device_application_id;
    public long id_device;
    public String subscription_code;

    /**
     * Every field is printed, string ids quoted and numeric ids bare.
     */
    @Override
    public String toString() {
        return "ApiUserCreateResponse{" +
                "status=" + status +
                ", id_user=" + id_user +
                ", id_c=" + id_c +
                ", id_cash_register=" + id_cash_register +
                ", id_shop=" + id_shop +
                ", device_application_id='" + device_application_id + '\'' +
                ", id_device=" + id_device +
                ", subscription_code='" + subscription_code + '\'' +
                '}';
    }
}
