/*
 * Describes a shop's tax entry: name, integer type code, rate and visibility flag. It is persisted
 * through ORMLite columns and mapped through Gson keys of the same names. Every column is declared
 * NOT NULL, and the primitive fields already meet that: a new instance has visible true, rate 1.0
 * and type 0. The name and idShop start as null and need values before a write. Each setter
 * updates the public field and then calls the inherited onItemSet with the column name.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public abstract class TaxBase extends GenericSyncModel {

    public static final String TAG = "TaxBase";

    /**
     * Constants pair the full JSON/column name with a short alias; byName below looks them up by
     * the full name.
     */
    public static enum _Fields implements IFieldIdEnum {
        ID          ("gsj", "_id"),
        VISIBLE     ("bjmy", "visible"),
        TAX_TYPE     ("btzx", "tax_type"),
        NAME        ("wcc", "name"),
        ID_SHOP     ("lvh", "id_shop"),
        TAX_RATE     ("vaw", "tax_rate"),
        ;

        /**
         * Filled by the static block after the constants are created; it must be declared before
         * that block.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class))
                byName.put(field.getFieldName(), field);
        }

        private final String _fieldShortName;
        private final String _fieldName;

        _Fields(String shortName, String name) {
            this._fieldShortName = shortName;
            this._fieldName = name;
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

    @SuppressWarnings("FieldCanBeLocal")
    private static final long serialVersionUID = 1L;

    @SerializedName("visible")
    @DatabaseField(canBeNull = false, columnName = "visible")
    @NonNull
    public boolean visible = true;
    /**
     * Reads 0 until set, and no range check is applied to the code.
     */
    @SerializedName("tax_type")
    @DatabaseField(canBeNull = false, columnName = "tax_type")
    @NonNull
    public int taxType;
    @SerializedName("name")
    @DatabaseField(canBeNull = false, columnName = "name")
    @NonNull
    public String name;
    /**
     * The only field here that starts as null in a NOT NULL column, apart from name, so it must be
     * set before insertion.
     */
    @SerializedName("id_shop")
    @DatabaseField(canBeNull = false, columnName = "id_shop")
    @NonNull
    public Long idShop = null;
    /**
     * Kept as a binary double; an instance whose rate is never set reports 1.0.
     */
    @SerializedName("tax_rate")
    @DatabaseField(canBeNull = false, columnName = "tax_rate")
    @NonNull
    public double taxRate = 1.0;

    public TaxBase(Class childClass) {
        super(childClass);
    }

    /** Non nullable */
    public boolean isVisible() {
        return this.visible;
    }

    /** Non nullable */
    public void setVisible(final boolean visible) {
        this.visible = visible;
        onItemSet("visible", visible);
    }

    /** Non nullable */
    public int getTaxType() {
        return this.taxType;
    }

    /** Non nullable */
    public void setTaxType(final int taxType) {
        this.taxType = taxType;
        onItemSet("tax_type", taxType);
    }

    /** Non nullable */
    public String getName() {
        return this.name;
    }

    /** Non nullable */
    public void setName(final String name) {
        this.name = name;
        onItemSet("name", name);
    }

    /** Non nullable */
    public Long getIdShop() {
        return this.idShop;
    }

    /** Non nullable */
    public void setIdShop(final Long idShop) {
        this.idShop = idShop;
        onItemSet("id_shop", idShop);
    }

    /** Non nullable */
    public double getTaxRate() {
        return this.taxRate;
    }

    /** Non nullable */
    public void setTaxRate(final double taxRate) {
        this.taxRate = taxRate;
        onItemSet("tax_rate", taxRate);
    }
}
