/*
 * User request body built either field by field after the no-arg constructor or through the
 * five-argument constructor; source, newsletter_optin and app_version carry defaults that are sent
 * unless overwritten.
 */
package com.valnedex.android.rest.models;

import com.google.gson.annotations.SerializedName;

public class ApiUserRequest {
    @SerializedName("email")
    public String email;

    @SerializedName("password")
    public String password;

    public String phone_number;

    public String promo_code;
    public String activation_code;

    public String partner_code;

    public String business_type;
    public String region;
    public String country_code;
    public String source = "android";
    public boolean newsletter_optin = false;
    public String locale;
    public String app_type;
    public int app_version = 0;
    public String otp;         //OTP for two factor authentication
    public String code;
    public String password_generated;

    @Override
    public String toString() {
        // The password is printed as **** when set and as null when absent, so its value never
        // appears here; partner_code, otp, code and password_generated are left out.
        return "ApiUserRequest{" +
                "email='" + email + '\'' +
                ", password='" + (password == null ? null : "****") + '\'' +
                ", promo_code='" + promo_code + '\'' +
                ", activation_code='" + activation_code + '\'' +
                ", phone_number='" + phone_number + '\'' +
                ", locale='" + locale + '\'' +
                '}';
    }

    public ApiUserRequest() {
    }

    /**
     * Fields not passed here, such as phone_number, keep null or their declared defaults.
     */
    public ApiUserRequest(String email, String password, String promo_code, String partner_code, String locale) {
        this.email = email;
        this.password = password;
        this.promo_code = promo_code;
        this.partner_code = partner_code;
        this.locale = locale;
    }
}
