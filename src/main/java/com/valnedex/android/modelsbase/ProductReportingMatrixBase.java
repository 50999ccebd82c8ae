/*
 * Maps a link between a product id and a reporting group id onto a Gson JSON object and an ORMLite
 * table, with one getter and one setter per id; each setter assigns the field, then calls the
 * inherited onItemSet with the column name and value.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public abstract class ProductReportingMatrixBase extends GenericSyncModel {
    public static final String TAG = "ProductReportingMatrixBase";
    private static final long serialVersionUID = 0x1;

    /**
     * Both ids are boxed with null defaults but sit in NOT NULL columns, so both must be set
     * before a row is written.
     */
    @SerializedName("id_product")
    @DatabaseField(canBeNull = false, columnName = "id_product")
    @NonNull
    public Long idProduct = null;

    @SerializedName("id_reporting_group")
    @DatabaseField(canBeNull = false, columnName = "id_reporting_group")
    @NonNull
    public Long idReportingGroup = null;

    public ProductReportingMatrixBase(Class clazz) {
        super(clazz);
    }

    /**
     * Holds all metadata for the annotated fields
     */
    public enum _Fields implements IFieldIdEnum {
        /**
         * ID's "_id" has no field in this class; the other two long names match the columnName
         * values above.
         */
        ID("gsj", "_id"),
        ID_PRODUCT("bbwe", "id_product"),
        ID_REPORTING_GROUP("fqe", "id_reporting_group");

        private final String _fieldShortName;
        private final String _fieldName;

        _Fields(String shortName, String name){
            this._fieldShortName = shortName;
            this._fieldName = name;
        }

        public String getFieldShortName(){
            return this._fieldShortName;
        }

        public String getFieldName(){
            return this._fieldName;
        }

        private static final Map<String, _Fields> byName = new HashMap<>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

    }

    /**
     * Getter for idProduct
     */
    public Long getIdProduct() {
        return this.idProduct;
    }

    /**
     * Getter for idReportingGroup
     */
    public Long getIdReportingGroup() {
        return this.idReportingGroup;
    }


    /**
     * Setter for idProduct
     */
    public void setIdProduct(Long val) {
        this.idProduct = val;
        // Runs after the assignment, so the field already holds val when onItemSet is called; a
        // null val is passed through unchecked.
        onItemSet("id_product", val);
    }

    /**
     * Setter for idReportingGroup
     */
    public void setIdReportingGroup(Long val) {
        this.idReportingGroup = val;
        onItemSet("id_reporting_group", val);
    }

}
