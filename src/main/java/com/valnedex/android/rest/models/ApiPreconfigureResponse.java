/*
 * Exposes preconfiguration values for an account and shop: login and partner data, company
 * details, fiscal settings and the receipt header and footer. Fields are private and there are
 * getters but no setters or constructor arguments, so values can only be filled by reflection, for
 * instance by Gson mapping each snake_case field name to its JSON key. Getter names mix camelCase
 * with the raw field names.
 */
package com.valnedex.android.rest.models;

import java.util.Date;

public class ApiPreconfigureResponse {

    private String email;
    private String partner_code;
    private String password;
    private String eer_password;
    private Date date_created;
    private String company_name;
    private String country_code;
    private String zip_code;
    private String ico;
    private String dic;
    private String phone_number;
    private String accountant_email;
    /**
     * Starts as true, and Gson keeps this initializer through the implicit no-argument
     * constructor, so a reply that omits eet_enable leaves it enabled.
     */
    private boolean eet_enable = true;

    public String getAccountantEmail() {
        return accountant_email;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCountryCode() {
        return country_code;
    }

    public Date getDate_created() {
        return date_created;
    }

    public String getDic() {
        return dic;
    }

    public String getEerPassword() {
        return eer_password;
    }

    public String getEetCert() {
        return eet_cert;
    }

    public boolean isEetEnable() {
        return eet_enable;
    }

    public String getEet_pos_id() {
        return eet_pos_id;
    }

    public String getEet_pos_name() {
        return eet_pos_name;
    }

    public String getEmail() {
        return email;
    }

    public String getIco() {
        return ico;
    }

    /**
     * Returns is_vat_payer, which stays false when the reply lacks that key.
     */
    public boolean isIs_vat_payer() {
        return is_vat_payer;
    }

    public String getPartner_code() {
        return partner_code;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getPos_name() {
        return pos_name;
    }

    public String getPrint_footer() {
        return print_footer;
    }

    public String getPrint_header() {
        return print_header;
    }

    public String getZip_code() {
        return zip_code;
    }

    /**
     * These fields are declared after the getters but are deserialized the same way as those
     * above, because field order has no effect on the JSON mapping.
     */
    private String eet_cert;
    private String eet_pos_id;
    private String eet_pos_name;
    private boolean is_vat_payer = false;
    private String pos_name;
    private String print_footer;
    private String print_header;

}
