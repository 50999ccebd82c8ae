/*
 * Links a product to a variant group through two required ids, for subclasses stored by ORMLite
 * and mapped by Gson. Both ids are primitive longs starting at 0L, so they are never null and read
 * 0 until set. The _Fields enum lists the keys with short aliases. Each setter assigns the field
 * before calling the inherited onItemSet.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public abstract class VariantGroupMatrixBase extends GenericSyncModel {

    public static final String TAG = "VariantGroupMatrixBase";

    public static enum _Fields implements IFieldIdEnum {
        ID                  ("gsj", "_id"),
        ID_PRODUCT          ("bbwe", "id_product"),
        ID_VARIANT_GROUP    ("svy", "id_variant_group"),
        ;

        /**
         * Keyed by full name and filled by the static block below, after all constants exist.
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

    private static final long serialVersionUID = 1L;

    /**
     * 0L is what a new row holds until setIdProduct runs; nothing here rejects it.
     */
    @SerializedName("id_product")
    @DatabaseField(canBeNull = false, columnName = "id_product")
    @NonNull
    public long idProduct = 0L;
    @SerializedName("id_variant_group")
    @DatabaseField(canBeNull = false, columnName = "id_variant_group")
    @NonNull
    public long idVariantGroup = 0L;

    public VariantGroupMatrixBase(Class childClass) {
        super(childClass);
    }

    public long getIdProduct() {
        return this.idProduct;
    }

    /** Non nullable */
    public void setIdProduct(final long idProduct) {
        this.idProduct = idProduct;
        onItemSet("id_product", idProduct);
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Long getIdVariantGroup() {
        return this.idVariantGroup;
    }

    /** Non nullable */
    public void setIdVariantGroup(final Long idVariantGroup) {
        this.idVariantGroup = idVariantGroup;
        onItemSet("id_variant_group", idVariantGroup);
    }
}
