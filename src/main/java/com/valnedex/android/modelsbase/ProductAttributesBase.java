/*
 * Maps one row linking a product id to an attribute group id, with optional integer, string and
 * double values and a visibility flag, onto a Gson JSON object and an ORMLite table through
 * matching key and column names. Each setter assigns its field and then calls the inherited
 * onItemSet with the column name and value, so changes made directly through the public fields
 * skip that call. The nested _Fields enum pairs each column name with a short name.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"serial", "unused"})
public abstract class ProductAttributesBase extends GenericSyncModel<ProductAttributesBase>  {
    public static final String TAG = "ProductAttributesBase";
    private static final long serialVersionUID = 0x1;

    // The three attr_*_val columns are nullable and start null, so a row may carry any combination
    // of them; their getters return null, not zero or an empty string, when a value is unset.
    @SerializedName("attr_int_val")
    @DatabaseField(columnName = "attr_int_val")
    public Integer attrIntVal = null;

    // canBeNull = false makes ORMLite declare the column NOT NULL; as a primitive long it defaults
    // to 0 until set.
    @SerializedName("id_attribute_group")
    @DatabaseField(canBeNull = false, columnName = "id_attribute_group")
    @NonNull
    public long idAttributeGroup = 0;

    @SerializedName("id_product")
    @DatabaseField(canBeNull = false, columnName = "id_product")
    @NonNull
    public long idProduct = 0;

    @SerializedName("visible")
    @DatabaseField(canBeNull = false, columnName = "visible")
    @NonNull
    public boolean visible = true;

    @SerializedName("attr_str_val")
    @DatabaseField(columnName = "attr_str_val")
    public String attrStrVal;

    @SerializedName("attr_dbl_val")
    @DatabaseField(columnName = "attr_dbl_val")
    public Double attrDblVal = null;

    public ProductAttributesBase(Class clazz) {
        super(clazz);
    }

    /**
     * Holds all metadata for the annotated fields
     */
    public enum _Fields implements IFieldIdEnum {
        /**
         * ID maps the name "_id", which has no field in this class; each other constant matches
         * one annotated field.
         */
        ID("gsj", "_id"),
        ATTR_INT_VAL("ihv", "attr_int_val"),
        ID_ATTRIBUTE_GROUP("tuv", "id_attribute_group"),
        ID_PRODUCT("bbwe", "id_product"),
        VISIBLE("bjmy", "visible"),
        ATTR_STR_VAL("bkry", "attr_str_val"),
        ATTR_DBL_VAL("urc", "attr_dbl_val");

        private final String _fieldShortName;
        private final String _fieldName;

        /**
         * Each long name equals the JSON key, the column name and the onItemSet argument for its
         * field, so renaming a column means changing all four places together.
         */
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

        /**
         * Filled in the static block because an enum constructor may not read a non-constant
         * static field; EnumSet.allOf walks the constants in declaration order, and a repeated
         * long name would keep only the later constant.
         */
        private static final Map<String, _Fields> byName = new HashMap<>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

    }

    /**
     * Getter for attrIntVal
     */
    public Integer getAttrIntVal() {
        return this.attrIntVal;
    }

    /**
     * Getter for idAttributeGroup
     */
    public long getIdAttributeGroup() {
        return this.idAttributeGroup;
    }

    /**
     * Getter for idProduct
     */
    public long getIdProduct() {
        return this.idProduct;
    }

    /**
     * Getter for visible
     */
    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Getter for attrStrVal
     */
    public String getAttrStrVal() {
        return this.attrStrVal;
    }

    /**
     * Getter for attrDblVal
     */
    public Double getAttrDblVal() {
        return this.attrDblVal;
    }


    /**
     * Setter for attrIntVal
     */
    public void setAttrIntVal(Integer val) {
        this.attrIntVal = val;
        onItemSet("attr_int_val", val);
    }

    /**
     * Setter for idAttributeGroup
     */
    public void setIdAttributeGroup(long val) {
        this.idAttributeGroup = val;
        onItemSet("id_attribute_group", val);
    }

    /**
     * Setter for idProduct
     */
    public void setIdProduct(long val) {
        this.idProduct = val;
        onItemSet("id_product", val);
    }

    /**
     * Setter for visible
     */
    public void setVisible(boolean val) {
        this.visible = val;
        onItemSet("visible", val);
    }

    /**
     * Setter for attrStrVal
     */
    public void setAttrStrVal(String val) {
        this.attrStrVal = val;
        onItemSet("attr_str_val", val);
    }

    /**
     * Setter for attrDblVal
     */
    public void setAttrDblVal(Double val) {
        this.attrDblVal = val;
        onItemSet("attr_dbl_val", val);
    }

}
