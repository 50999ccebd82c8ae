/*
 * Defines the shared columns of a cash register record, each mapped to a database column through
 * ORMLite and to a JSON key through Gson under the same snake_case name. Concrete subclasses pass
 * their own class to the constructor, which hands it to GenericSyncModel. Each setter stores the
 * value and then passes the column name and new value to the inherited onItemSet. The nested
 * _Fields enum pairs the id column and every column here with a short code.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract, so only a subclass can be created, and it supplies the class object that the
 * constructor forwards to GenericSyncModel.
 */
public abstract class CashRegistersBase extends GenericSyncModel<CashRegistersBase> {

    private static final long serialVersionUID = 1l;
    public static final String TAG = "CashRegistersBase";

    @SerializedName("location_name")
    @NonNull
    @DatabaseField(columnName = "location_name", canBeNull = false)
    public String locationName;

    /**
     * Defaults to true, so a new instance counts as visible until setVisible or loaded data says
     * otherwise.
     */
    @SerializedName("visible")
    @NonNull
    @DatabaseField(columnName = "visible", canBeNull = false)
    public boolean visible = true;

    @SerializedName(("name"))
    @NonNull
    @DatabaseField(columnName = "name", canBeNull = false)
    public String name;

    @NonNull
    @SerializedName(("id_shop"))
    @DatabaseField(columnName = "id_shop", canBeNull = false)
    public Long idShop = null;

    @NonNull
    @SerializedName(("cash_register_type"))
    @DatabaseField(columnName = "cash_register_type", canBeNull = false)
    public int cashRegisterType;

    /**
     * Flags packed into one int, starting at 0 with no bit set; readers test bits with masks on
     * getBitmask.
     */
    @NonNull
    @SerializedName(("bitmask"))
    @DatabaseField(columnName = "bitmask", canBeNull = false)
    public int bitmask = 0;

    public CashRegistersBase(Class classType) {
        super(classType);
    }

    public String getLocationName() {
        return locationName;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getName() {
        return name;
    }

    public Long getIdShop() {
        return idShop;
    }

    public int getCashRegisterType() {
        return cashRegisterType;
    }

    public int getBitmask() {
        return this.bitmask;
    }

    /**
     * Each setter assigns before calling onItemSet, so the hook sees the object already holding
     * the new value; its key string has to match the column name in the annotations.
     */
    public void setLocationName (String locationName) {
        this.locationName = locationName;
        this.onItemSet("location_name", locationName);
    }

    public void setVisible (boolean visible) {
        this.visible = visible;
        this.onItemSet("visible", visible);
    }

    public void setName (String name) {
        this.name = name;
        this.onItemSet("name", name);
    }

    public void setIdShop (Long idShop) {
        this.idShop = idShop;
        this.onItemSet("id_shop", idShop);
    }

    public void setCashRegisterType(int cashRegisterType){
        this.cashRegisterType = cashRegisterType;
        this.onItemSet("cash_register_type",cashRegisterType);
    }

    public void setBitmask(int bitmask){
        this.bitmask = bitmask;
        this.onItemSet("bitmask",bitmask);
    }

    /**
     * ID maps to the _id column, which is not declared in this class. Each constructor call takes
     * the short code first and the column name second.
     */
    public enum _Fields implements IFieldIdEnum {
        ID("gsj", "_id"),
        LOCATION_NAME("cwv", "location_name"),
        VISIBLE("bjmy", "visible"),
        NAME("wcc","name"),
        ID_SHOP("lvh", "id_shop"),
        CASH_REGISTER_TYPE("xir","cash_register_type"),
        BITMASK("bwif", "bitmask");

        /**
         * Filled once when the enum class loads, keyed by column name, so "bitmask" maps to
         * BITMASK.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        private final String _fieldName;
        private final String _fieldShortName;

        _Fields(String fieldShortName, String fieldName) {
            this._fieldShortName = fieldShortName;
            this._fieldName = fieldName;
        }

        @Override
        public String getFieldName() {
            return this._fieldName;
        }

        @Override
        public String getFieldShortName() {
            return this._fieldShortName;
        }
    }
}
