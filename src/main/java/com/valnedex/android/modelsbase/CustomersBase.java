/*
 * Declares the shared customer record, which Gson reads and writes under its SerializedName keys
 * and ORMLite stores under its DatabaseField columns, with the key and the column name equal for
 * every field. Concrete subclasses pass their own class to the GenericSyncModel constructor. Most
 * setters assign the field first and then call onItemSet with the column name and the new value;
 * the address, account, tax-id and discount setters only assign. Writing a public field directly
 * also skips onItemSet. The nested _Fields enum pairs column names with short codes for the fields
 * it lists.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public abstract class CustomersBase extends GenericSyncModel<CustomersBase> {
    public static final String TAG = "CustomersBase";

    /**
     * Passes the subclass's class object straight to GenericSyncModel; the raw Class type means
     * any class is accepted at compile time.
     */
    public CustomersBase(Class modelClass) {
        super(modelClass);
    }

    /**
     * Each constant pairs a short code with a column name and exposes both through IFieldIdEnum.
     * ID names "_id", which has no field in this class. company_dic, bank_account, credit_account,
     * street, city, internal_json and price_discount have no entry. The codes for names shared
     * with the employee enum are identical, for example "brum" for tags and "bcqm" for email.
     */
    public enum _Fields implements IFieldIdEnum {
        ID("gsj", "_id"),
        CUSTOMER_TYPE("nqn", "customer_type"),
        FIRSTNAME("ifi", "firstname"),
        DATE_UPDATED("gbv", "date_updated"),
        COLOR("iep", "color"),
        ID_DISCOUNT_GROUP("jgo", "id_discount_group"),
        ZIP_CODE("nxk", "zip_code"),
        DATE_BIRTHDAY("bmqx", "date_birthday"),
        GEOHASH("sji", "geohash"),
        COMPANY("plu", "company"),
        COMPANY_ICO("ico", "company_ico"),
        BITMASK("bwif", "bitmask"),
        BARCODE("swa", "barcode"),
        EMAIL("bcqm", "email"),
        VISIBLE("bjmy", "visible"),
        LASTNAME("jci", "lastname"),
        TAGS("brum", "tags"),
        COUNTRY_CODE("knt", "country_code"),
        PRICE_GROUP("bhpo", "price_group"),
        NOTE_EXTERNAL("fag", "note_external"),
        NOTE_INTERNAL("btus", "note_internal"),
        PHONE_NUMBER("gyy", "phone_number"),
        DATE_EXPIRES("upu", "date_expires"),
        INTERNAL_EXTRA("jsa", "internal_extra")

        ;

        /**
         * Keyed by the long column name and filled once by the static block during class
         * initialization. Column names are distinct, so no entry overwrites another.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            // EnumSet.allOf iterates in declaration order, but the map does not depend on that
            // order.
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        private final String _fieldShortName;
        private final String _fieldName;

        _Fields(String fieldShortName, String fieldName) {
            this._fieldShortName = fieldShortName;
            this._fieldName = fieldName;
        }


        @Override
        public String getFieldShortName() {
            return _fieldShortName;
        }

        @Override
        public String getFieldName() {
            return _fieldName;
        }
    }

    /**
     * Fixed version id for Java serialization of this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primitive int that starts at 0, so the not-null column always has a value even when it is
     * never set.
     */
    @SerializedName(value = "customer_type")
    @NonNull
    @DatabaseField(columnName = "customer_type", canBeNull = false)
    public int customerType = 0;


    @SerializedName(value = "firstname")
    @DatabaseField(columnName = "firstname")
    public String firstname;


    /**
     * DATE_LONG stores the Date as epoch milliseconds in a long column rather than as a date
     * string.
     */
    @SerializedName(value = "date_updated")
    @NonNull
    @DatabaseField(columnName = "date_updated", dataType
            = DataType.DATE_LONG)
    public java.util.Date dateUpdated;


    @SerializedName(value = "color")
    @NonNull
    @DatabaseField(columnName = "color", canBeNull = false)
    public int color = 0;


    /**
     * Boxed Long, so it can hold null, its starting value; an unboxing read of null would throw.
     */
    @SerializedName(value = "id_discount_group")
    @DatabaseField(columnName = "id_discount_group")
    public Long idDiscountGroup = null;


    @SerializedName(value = "zip_code")
    @DatabaseField(columnName = "zip_code")
    public String zipCode;


    @SerializedName(value = "date_birthday")
    @DatabaseField(columnName = "date_birthday", dataType
            = DataType.DATE_LONG)
    public java.util.Date dateBirthday;


    @SerializedName(value = "geohash")
    @DatabaseField(columnName = "geohash")
    public String geohash;


    /**
     * Both company columns allow null at the database level.
     */
    @SerializedName(value = "company")
    @NonNull
    @DatabaseField(columnName = "company", canBeNull = true)
    public String company;

    @SerializedName(value = "company_ico")
    @NonNull
    @DatabaseField(columnName = "company_ico", canBeNull = true)
    public String company_ico;

    @SerializedName(value = "company_dic")
    @DatabaseField(columnName = "company_dic", canBeNull = true)
    public String company_dic;

    /**
     * Starts at 0, so a new record has no bits set.
     */
    @SerializedName(value = "bitmask")
    @NonNull
    @DatabaseField(columnName = "bitmask", canBeNull = false)
    public int bitmask = 0;


    @SerializedName(value = "barcode")
    @DatabaseField(columnName = "barcode")
    public String barcode;


    @SerializedName(value = "email")
    @DatabaseField(columnName = "email")
    public String email;


    /**
     * Starts true, so a new record is visible until setVisible(false) is called.
     */
    @SerializedName(value = "visible")
    @NonNull
    @DatabaseField(columnName = "visible", canBeNull = false)
    public boolean visible = true;


    @SerializedName(value = "lastname")
    @DatabaseField(columnName = "lastname")
    public String lastname;


    @SerializedName(value = "tags")
    @DatabaseField(columnName = "tags")
    public String tags;


    /**
     * The column is declared not-null and the field has no default, so it must be set before the
     * record is written.
     */
    @SerializedName(value = "country_code")
    @NonNull
    @DatabaseField(columnName = "country_code", canBeNull = false)
    public String countryCode;

    /**
     * The snake_case fields from here through internal_json have no _Fields entry, and the setters
     * for the bank and credit accounts, street and city do not call onItemSet.
     */
    @SerializedName(value = "bank_account")
    @DatabaseField(columnName = "bank_account", canBeNull = true)
    public String bank_account;

    @SerializedName(value = "credit_account")
    @DatabaseField(columnName = "credit_account", canBeNull = true)
    public String credit_account;



    @SerializedName(value = "street")
    @DatabaseField(columnName = "street", canBeNull = true)
    public String street;

    @SerializedName(value = "city")
    @DatabaseField(columnName = "city", canBeNull = true)
    public String city;

    /**
     * Has neither getter nor setter in this class; it is read and written only through the public
     * field, Gson or ORMLite.
     */
    @SerializedName(value = "internal_json")
    @DatabaseField(columnName = "internal_json", canBeNull = true)
    public String internal_json;

    /**
     * Boxed Integer, so null is a valid stored value and is the starting value.
     */
    @SerializedName(value = "price_discount")
    @DatabaseField(columnName = "price_discount", canBeNull = true)
    public Integer priceDiscount;

    /**
     * Starts as "A", so a record that is never assigned a group is stored with "A" rather than
     * null.
     */
    @SerializedName(value = "price_group")
    @DatabaseField(columnName = "price_group")
    public String priceGroup = "A";

    @SerializedName(value = "note_external")
    @DatabaseField(columnName = "note_external")
    public String noteExternal;

    @SerializedName(value = "note_internal")
    @DatabaseField(columnName = "note_internal")
    public String noteInternal;


    @SerializedName(value = "phone_number")
    @DatabaseField(columnName = "phone_number")
    public String phoneNumber;


    /**
     * Stored as epoch milliseconds, as with the other Date columns; null is allowed.
     */
    @SerializedName(value = "date_expires")
    @DatabaseField(columnName = "date_expires", dataType
            = DataType.DATE_LONG)
    public java.util.Date dateExpires;


    @SerializedName(value = "internal_extra")
    @DatabaseField(columnName = "internal_extra")
    public String internalExtra;

    public int getCustomerType() {
        return customerType;
    }

    public String getFirstname() {
        return firstname;
    }

    public java.util.Date getDateUpdated() {
        return dateUpdated;
    }

    public int getColor() {
        return color;
    }

    public Long getIdDiscountGroup() {
        return idDiscountGroup;
    }

    public String getZipCode() {
        return zipCode;
    }

    public java.util.Date getDateBirthday() {
        return dateBirthday;
    }

    public String getGeohash() {
        return geohash;
    }

    public String getCompany() {
        return company;
    }

    @NonNull
    public String getCompanyIco() {
        return company_ico;
    }

    @NonNull
    public String getCompanyDic() {
        return company_dic;
    }

    public int getBitmask() {
        return bitmask;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getEmail() {
        return email;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getLastname() {
        return lastname;
    }

    public String getTags() {
        return tags;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getBankAccount() {
        return bank_account;
    }

    public String getCreditAccount() {
        return credit_account;
    }


    public String getPriceGroup() {
        return priceGroup;
    }

    public String getNoteExternal() {
        return noteExternal;
    }

    public String getNoteInternal() {
        return noteInternal;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public java.util.Date getDateExpires() {
        return dateExpires;
    }

    public String getInternalExtra() {
        return internalExtra;
    }

    /**
     * The field is assigned before onItemSet runs, so onItemSet already sees the new value on the
     * instance. All setters that call onItemSet use this order.
     */
    public void setCustomerType(int value) {
        this.customerType = value;
        onItemSet("customer_type", value
        );
    }

    public void setFirstname(String value) {
        this.firstname = value;
        onItemSet("firstname", value
        );
    }

    public void setDateUpdated(java.util.Date value) {
        this.dateUpdated = value;
        onItemSet("date_updated", value
        );
    }

    public void setColor(int value) {
        this.color = value;
        onItemSet("color", value
        );
    }

    public void setIdDiscountGroup(Long value) {
        this.idDiscountGroup = value;
        onItemSet("id_discount_group", value
        );
    }

    public void setZipCode(String value) {
        this.zipCode = value;
        onItemSet("zip_code", value
        );
    }

    public void setDateBirthday(java.util.Date value) {
        this.dateBirthday = value;
        onItemSet("date_birthday", value
        );
    }

    public void setGeohash(String value) {
        this.geohash = value;
        onItemSet("geohash", value
        );
    }

    public void setCompany(String value) {
        this.company = value;
        onItemSet("company", value
        );
    }

    /**
     * Like the setters above, this one calls onItemSet.
     */
    public void setCompanyIco(String value) {
        this.company_ico = value;
        onItemSet("company_ico", value
        );
    }

    /**
     * Assigns only, with no onItemSet call, unlike the company_ico setter before it.
     */
    public void setCompanyDic(String value) {
        this.company_dic = value;
    }

    public void setBitmask(int value) {
        this.bitmask = value;
        onItemSet("bitmask", value
        );
    }

    public void setBarcode(String value) {
        this.barcode = value;
        onItemSet("barcode", value
        );
    }

    public void setEmail(String value) {
        this.email = value;
        onItemSet("email", value
        );
    }

    public void setVisible(boolean value) {
        this.visible = value;
        onItemSet("visible", value
        );
    }

    public void setLastname(String value) {
        this.lastname = value;
        onItemSet("lastname", value
        );
    }

    public void setTags(String value) {
        this.tags = value;
        onItemSet("tags", value
        );
    }

    public void setCountryCode(String value) {
        this.countryCode = value;
        onItemSet("country_code", value
        );
    }

    /**
     * Like the credit account setter below, this assigns without calling onItemSet.
     */
    public void setBankAccount(String value) {
        this.bank_account = value;
    }

    public void setCreditAccount(String value) {
        this.credit_account = value;
    }


    public void setPriceGroup(String value) {
        this.priceGroup = value;
        onItemSet("price_group", value
        );
    }

    public void setNoteExternal(String value) {
        this.noteExternal = value;
        onItemSet("note_external", value
        );
    }

    public void setNoteInternal(String value) {
        this.noteInternal = value;
        onItemSet("note_internal", value
        );
    }

    public void setPhoneNumber(String value) {
        this.phoneNumber = value;
        onItemSet("phone_number", value
        );
    }

    public void setDateExpires(java.util.Date value) {
        this.dateExpires = value;
        onItemSet("date_expires", value
        );
    }

    public void setInternalExtra(String value) {
        this.internalExtra = value;
        onItemSet("internal_extra", value
        );
    }

    /**
     * street, city and priceDiscount are set here without onItemSet and have getters placed next
     * to their setters.
     */
    public void setStreet(String value) {
        this.street = value;
    }

    public String getStreet() {
        return street;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public String getCity() {
        return city;
    }

    /**
     * Accepts null, which the nullable column stores as-is.
     */
    public void setPriceDiscount(Integer value) {
        this.priceDiscount = value;
    }

    public Integer getPriceDiscount() {
        return priceDiscount;
    }



    /**
     * String fields are wrapped in single quotes, and null fields print as null through string
     * concatenation. company_ico, company_dic, the bank and credit accounts, street, city,
     * internal_json and priceDiscount are left out. The superclass's toString is appended at the
     * end.
     */
    @Override
    public String toString() {
        return "CustomersBase{" +
                "customerType=" + customerType +
                ", firstname='" + firstname + '\'' +
                ", dateUpdated=" + dateUpdated +
                ", color=" + color +
                ", idDiscountGroup=" + idDiscountGroup +
                ", zipCode='" + zipCode + '\'' +
                ", dateBirthday=" + dateBirthday +
                ", geohash='" + geohash + '\'' +
                ", company='" + company + '\'' +
                ", bitmask=" + bitmask +
                ", barcode='" + barcode + '\'' +
                ", email='" + email + '\'' +
                ", visible=" + visible +
                ", lastname='" + lastname + '\'' +
                ", tags='" + tags + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", priceGroup='" + priceGroup + '\'' +
                ", noteExternal='" + noteExternal + '\'' +
                ", noteInternal='" + noteInternal + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", dateExpires=" + dateExpires +
                ", internalExtra='" + internalExtra + '\'' +
                "} " + super.toString();
    }
}
