/*
 * Holds a company lookup reply and turns it into a CustomersModel. The reply has a not_exists
 * flag, a number _v and a summary with the firm name, address parts, ico, a dic object and a
 * nested zip lookup (ApiCompanyZip with ApiCompanyZipKraj). asCompany copies the summary values
 * into a new company customer. It also adds the country code from app preferences, price group "A"
 * and the automatic ico tag.
 */
package com.valnedex.android.rest.models;

import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.utils.PreferencesUtils;
import com.google.gson.annotations.SerializedName;

public class ApiCompanyLookupResponse {

    /**
     * not_exists defaults to false, so a reply without that key reads as a company that exists
     * even if summary came back null.
     */
    public boolean not_exists = false;


    public class ApiCompanyZipKraj 	{
        public String kod;
        public String name;

        @Override
        public String toString()
        {
            final StringBuffer sb = new StringBuffer("ApiCompanyZipKraj{");
            sb.append("kod='").append(kod).append('\'');
            sb.append(", name='").append(name).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    public class ApiCompanyZip {
        public String nazev;
        public String okres;
        public String geohash;
        public String psc;
        public ApiCompanyZipKraj kraj;

        @Override
        public String toString()
        {
            final StringBuffer sb = new StringBuffer("ApiCompanyZip{");
            sb.append("nazev='").append(nazev).append('\'');
            sb.append(", okres='").append(okres).append('\'');
            sb.append(", geohash='").append(geohash).append('\'');
            sb.append(", psc='").append(psc).append('\'');
            sb.append(", kraj=").append(kraj);
            sb.append('}');
            return sb.toString();
        }
    }

    public class ApiCompanySummaryResponse {

        public String obchodni_firma;
        public String addr_city;
        public String addr_okres;
        public String addr_street;
        public String addr_street_num;
        public String addr_street_num2;
        public String addr_full;
        public String addr_zip;
        public String ico;
        public ApiCompanySummaryDic dic;
        public ApiCompanyZip addr_zip_lookup;
        /**
         * This is a primitive, so it reads false when the key is missing; asCompany does not copy
         * it.
         */
        public boolean registr_platcu_dph;


        @Override
        public String toString()
        {
            final StringBuffer sb = new StringBuffer("ApiCompanySummaryResponse{");
            sb.append("obchodni_firma='").append(obchodni_firma).append('\'');
            sb.append(", addr_city='").append(addr_city).append('\'');
            sb.append(", addr_okres='").append(addr_okres).append('\'');
            sb.append(", addr_street='").append(addr_street).append('\'');
            sb.append(", addr_zip='").append(addr_zip).append('\'');
            sb.append(", addr_street_num='").append(addr_street_num).append('\'');
            sb.append(", addr_street_num2='").append(addr_street_num2).append('\'');
            sb.append(", addr_full='").append(addr_full).append('\'');
            sb.append(", ico='").append(ico).append('\'');
            sb.append(", dic=").append(dic);
            sb.append(", addr_zip_lookup=").append(addr_zip_lookup);
            sb.append(", registr_platcu_dph=").append(registr_platcu_dph);
            sb.append('}');
            return sb.toString();
        }


    }

    @SerializedName("summary")
    public ApiCompanySummaryResponse summary;

    /**
     * summary must be non-null, because the first read of a summary field throws
     * NullPointerException otherwise. Null address parts print as the text "null", so street
     * "Dlouha" with a null number becomes "Dlouha null".
     */
    public CustomersModel asCompany()
    {
        CustomersModel venue = new CustomersModel();
        // The country code comes from app preferences, not from the reply.
        venue.setCountryCode(PreferencesUtils.getInstance().getCountryCode());
        venue.setCustomerType(CustomersModel.CUSTOMER_TYPE_COMPANY);
        venue.setPriceGroup("A");
        // ico is written to both the internal extra field and the company ico field.
        venue.setInternalExtra(this.summary.ico);
        venue.setCompanyIco(this.summary.ico);
        venue.setCity(this.summary.addr_city);
        // Street and number are joined with one space, so "Dlouha" and "12" give "Dlouha 12";
        // addr_street_num2 appears only in the note.
        venue.setStreet(this.summary.addr_street + " " + this.summary.addr_street_num);
        venue.setCompany(this.summary.obchodni_firma);
        // The note has the form "street num/num2, city zip", for example "Dlouha 12/3, Brno
        // 60200".
        venue.setNoteExternal(String.format("%s %s/%s, %s %s", this.summary.addr_street, this.summary.addr_street_num, this.summary.addr_street_num2, this.summary.addr_city, this.summary.addr_zip));
        venue.setZipCode(this.summary.addr_zip);
        venue.setTags(CustomersModel.AUTO_ICO_TAG);

        // Only dic.full is copied; when dic is absent the customer's dic stays unset.
        if(this.summary.dic != null){ // fills the dic into CustomersModel
            venue.setCompanyDic(this.summary.dic.full);
        }
        return venue;
    }

    /**
     * _v is a long that only toString reads.
     */
    public long _v;
    
    public class ApiCompanySummaryDic {

        public String full;
        public String num;
        public String prefix;

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("ApiCompanySummaryDic{");
            sb.append("full='").append(full).append('\'');
            sb.append(", num='").append(num).append('\'');
            sb.append(", prefix='").append(prefix).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    @Override
    public String toString()
    {
        final StringBuffer sb = new StringBuffer("ApiCompanyLookupResponse{");
        sb.append("not_exists=").append(not_exists);
        sb.append(", _v=").append(_v);
        sb.append(", summary=").append(summary);
        sb.append('}');
        return sb.toString();
    }
}
