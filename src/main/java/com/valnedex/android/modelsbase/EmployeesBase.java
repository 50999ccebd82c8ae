/*
 * Declares the shared employee record, which Gson maps to JSON keys and ORMLite maps to table
 * columns, with the same name on both sides. Subclasses hand their class to the GenericSyncModel
 * constructor. Every setter here assigns its field and then reports the column name and value to
 * onItemSet; writing the public fields directly skips that call. The _Fields enum pairs each
 * column with a short code and reuses the customer enum's codes for shared names such as visible,
 * tags, barcode and email. The salt and the pin, pass and otp hashes are held only as strings; no
 * hashing is done in this class.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The class is abstract, so only subclasses that pass their class to the constructor are
 * instantiated.
 */
public abstract class EmployeesBase extends GenericSyncModel<EmployeesBase> {
    public static final String TAG = "EmployeesBase";

    public EmployeesBase(Class modelClass) {
        super(modelClass);
    }

    /**
     * Every field declared in this class has an entry, plus ID for the "_id" column, which has no
     * field here.
     */
    public enum _Fields implements IFieldIdEnum {
        ID("gsj", "_id"),
        SALT("jh", "salt"),
        VISIBLE("bjmy", "visible"),
        PIN_REQUIRE("bbtm", "pin_require"),
        PERM_INVENTORY_BITMASK("mmp", "perm_inventory_bitmask"),
        PIN_HASH("qdl", "pin_hash"),
        PASS_HASH("bbgv", "pass_hash"),
        PERM_CLOUD_BITMASK("qyl", "perm_cloud_bitmask"),
        TAGS("brum", "tags"),
        PERM_BITMASK("fqt", "perm_bitmask"),
        NAME("wcc", "name"),
        PHONE_NUMBER("gyy", "phone_number"),
        DATE_EXPIRES("upu", "date_expires"),
        BARCODE("swa", "barcode"),
        VISIBLE_CASH_REGISTER("bbya", "visible_cash_register"),
        OTP_HASH("biuq", "otp_hash"),
        EMAIL("bcqm", "email")

        ;

        /**
         * Filled once during class initialization from all constants, keyed by column name; the
         * names are distinct, so the map has one entry per constant.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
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

    private static final long serialVersionUID = 1L;

    /**
     * Nullable, with no default, like the three hash columns.
     */
    @SerializedName(value = "salt")
    @DatabaseField(columnName = "salt")
    public String salt;

    @SerializedName(value = "visible")
    @NonNull
    @DatabaseField(columnName = "visible", canBeNull = false)
    public boolean visible = true;

    /**
     * Starts false, so a new employee does not require a PIN until setPinRequire(true) is called.
     */
    @SerializedName(value = "pin_require")
    @NonNull
    @DatabaseField(columnName = "pin_require", canBeNull = false)
    public boolean pinRequire = false;

    /**
     * All three permission bitmasks are not-null ints that start at 0, so a new record has no
     * permission bits set.
     */
    @SerializedName(value = "perm_inventory_bitmask")
    @NonNull
    @DatabaseField(columnName = "perm_inventory_bitmask", canBeNull = false)
    public int permInventoryBitmask = 0;

    @SerializedName(value = "pin_hash")
    @DatabaseField(columnName = "pin_hash")
    public String pinHash;

    @SerializedName(value = "pass_hash")
    @DatabaseField(columnName = "pass_hash")
    public String passHash;

    @SerializedName(value = "perm_cloud_bitmask")
    @NonNull
    @DatabaseField(columnName = "perm_cloud_bitmask", canBeNull = false)
    public int permCloudBitmask = 0;

    @SerializedName(value = "tags")
    @DatabaseField(columnName = "tags")
    public String tags;

    @SerializedName(value = "perm_bitmask")
    @NonNull
    @DatabaseField(columnName = "perm_bitmask", canBeNull = false)
    public int permBitmask = 0;

    /**
     * Declared not-null with no default, so it must be assigned before the record is written.
     */
    @SerializedName(value = "name")
    @NonNull
    @DatabaseField(columnName = "name", canBeNull = false)
    public String name;

    @SerializedName(value = "phone_number")
    @DatabaseField(columnName = "phone_number")
    public String phoneNumber;

    /**
     * DATE_LONG stores the Date as epoch milliseconds; null is allowed.
     */
    @SerializedName(value = "date_expires")
    @DatabaseField(columnName = "date_expires", dataType
            = DataType.DATE_LONG)
    public java.util.Date dateExpires;

    @SerializedName(value = "barcode")
    @DatabaseField(columnName = "barcode")
    public String barcode;

    /**
     * Starts true and is stored separately from visible, so each flag can change without the
     * other.
     */
    @SerializedName(value = "visible_cash_register")
    @NonNull
    @DatabaseField(columnName = "visible_cash_register", canBeNull = false)
    public boolean visibleCashRegister = true;

    @SerializedName(value = "otp_hash")
    @DatabaseField(columnName = "otp_hash")
    public String otpHash;

    @SerializedName(value = "email")
    @DatabaseField(columnName = "email")
    public String email;

    public String getSalt() {
        return salt;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isPinRequire() {
        return pinRequire;
    }

    public int getPermInventoryBitmask() {
        return permInventoryBitmask;
    }

    public String getPinHash() {
        return pinHash;
    }

    public String getPassHash() {
        return passHash;
    }

    public int getPermCloudBitmask() {
        return permCloudBitmask;
    }

    public String getTags() {
        return tags;
    }

    public int getPermBitmask() {
        return permBitmask;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public java.util.Date getDateExpires() {
        return dateExpires;
    }

    public String getBarcode() {
        return barcode;
    }

    public boolean isVisibleCashRegister() {
        return visibleCashRegister;
    }

    public String getOtpHash() {
        return otpHash;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Assigns first, then calls onItemSet with the column name, so onItemSet sees the updated
     * field. Every setter below follows the same order.
     */
    public void setSalt(String value) {
        this.salt = value;
        onItemSet("salt", value
        );
    }

    public void setVisible(boolean value) {
        this.visible = value;
        onItemSet("visible", value
        );
    }

    public void setPinRequire(boolean value) {
        this.pinRequire = value;
        onItemSet("pin_require", value
        );
    }

    public void setPermInventoryBitmask(int value) {
        this.permInventoryBitmask = value;
        onItemSet("perm_inventory_bitmask", value
        );
    }

    public void setPinHash(String value) {
        this.pinHash = value;
        onItemSet("pin_hash", value
        );
    }

    public void setPassHash(String value) {
        this.passHash = value;
        onItemSet("pass_hash", value
        );
    }

    public void setPermCloudBitmask(int value) {
        this.permCloudBitmask = value;
        onItemSet("perm_cloud_bitmask", value
        );
    }

    public void setTags(String value) {
        this.tags = value;
        onItemSet("tags", value
        );
    }

    /**
     * Replaces the whole mask; the setter does no bit merging, so callers combine bits themselves
     * before passing the value.
     */
    public void setPermBitmask(int value) {
        this.permBitmask = value;
        onItemSet("perm_bitmask", value
        );
    }

    /**
     * The setter accepts null, even though the name column is declared not-null.
     */
    public void setName(String value) {
        this.name = value;
        onItemSet("name", value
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

    public void setBarcode(String value) {
        this.barcode = value;
        onItemSet("barcode", value
        );
    }

    public void setVisibleCashRegister(boolean value) {
        this.visibleCashRegister = value;
        onItemSet("visible_cash_register", value
        );
    }

    public void setOtpHash(String value) {
        this.otpHash = value;
        onItemSet("otp_hash", value
        );
    }

    public void setEmail(String value) {
        this.email = value;
        onItemSet("email", value
        );
    }
}
