/*
 * Declares a supplier's fields, a nullable global code and a required name, which subclasses map
 * to JSON through Gson and to a table through ORMLite. The _Fields enum pairs those keys, plus
 * _id, with short aliases. Each setter writes the field and then passes the column name and value
 * to the inherited onItemSet. The fields are public, so assigning them directly skips that call.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public abstract class SuppliersBase extends GenericSyncModel {

    public static final String TAG = "SuppliersBase";

    public static enum _Fields implements IFieldIdEnum {
        ID                          ("gsj", "_id"),
        ID_GLOBAL_SUPPLIER_CODE     ("biia", "id_global_supplier_code"),
        NAME                        ("wcc", "name"),
        ;

        /**
         * Built from each constant's full name by the static block below; it is declared first
         * because enum statics initialise in textual order.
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

    /**
     * Nullable, and null is the initial value until a code is set.
     */
    @SerializedName("id_global_supplier_code")
    @DatabaseField(columnName = "id_global_supplier_code")
    public Long idGlobalSupplierCode = null;
    /**
     * The column is created NOT NULL but the field starts as null, so a name must be set before
     * the first insert.
     */
    @SerializedName("name")
    @DatabaseField(canBeNull = false, columnName = "name")
    @NonNull
    public String name;

    public SuppliersBase(Class childClass) {
        super(childClass);
    }

    public Long getIdGlobalSupplierCode() {
        return this.idGlobalSupplierCode;
    }

    public void setIdGlobalSupplierCode(final Long idGlobalSupplierCode) {
        this.idGlobalSupplierCode = idGlobalSupplierCode;
        onItemSet("id_global_supplier_code", idGlobalSupplierCode);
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
}
