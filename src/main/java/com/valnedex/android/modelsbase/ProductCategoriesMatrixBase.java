/*
 * Maps one row holding a product id, category id and shop id, with a visibility flag, a starred
 * flag and two ordering values, onto a Gson JSON object and an ORMLite table. Each setter assigns
 * its field and then passes the column name and value to the inherited onItemSet. The nested
 * _Fields enum lists every column name beside a short name and builds a lookup map keyed by long
 * name.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unused"})
public abstract class ProductCategoriesMatrixBase extends GenericSyncModel<ProductCategoriesMatrixBase> {
    public static final String TAG = "ProductCategoriesMatrixBase";
    private static final long serialVersionUID = 0x1;

    // Boxed with a null default but declared NOT NULL, so idProduct, idCategory and idShop must
    // all be assigned before the row is written, or the insert fails on the constraint.
    @SerializedName("id_product")
    @DatabaseField(canBeNull = false, columnName = "id_product")
    @NonNull
    public Long idProduct = null;

    @SerializedName("visible")
    @DatabaseField(canBeNull = false, columnName = "visible")
    @NonNull
    public boolean visible = true;

    @SerializedName("id_category")
    @DatabaseField(canBeNull = false, columnName = "id_category")
    @NonNull
    public Long idCategory = null;

    // Defaults to 0L rather than null, so the NOT NULL column is satisfied without any set call;
    // sortOrder works the same way.
    @SerializedName("id_product_sort_after")
    @DatabaseField(canBeNull = false, columnName = "id_product_sort_after")
    @NonNull
    public Long idProductSortAfter = 0L;

    @SerializedName("id_shop")
    @DatabaseField(canBeNull = false, columnName = "id_shop")
    @NonNull
    public Long idShop = null;

    // Spelled "stared" in the JSON key, the column name, the accessors and the STARED constant; a
    // rename must change all of them together.
    @SerializedName("stared")
    @DatabaseField(canBeNull = false, columnName = "stared")
    @NonNull
    public boolean stared = false;

    @SerializedName("sort_order")
    @DatabaseField(canBeNull = false, columnName = "sort_order")
    @NonNull
    public Long sortOrder = 0L;

    // Passes the given class straight to the GenericSyncModel constructor; concrete subclasses
    // supply it.
    public ProductCategoriesMatrixBase(Class clazz) {
        super(clazz);
    }

    /**
     * Holds all metadata for the annotated fields
     */
    public enum _Fields implements IFieldIdEnum {
        /**
         * Long names must match the columnName values above; ID's "_id" has no field declared in
         * this class.
         */
        ID("gsj", "_id"),
        ID_PRODUCT("bbwe", "id_product"),
        VISIBLE("bjmy", "visible"),
        ID_CATEGORY("nbx", "id_category"),
        ID_PRODUCT_SORT_AFTER("bnhu", "id_product_sort_after"),
        ID_SHOP("lvh", "id_shop"),
        STARED("butn", "stared"),
        SORT_ORDER("shm", "sort_order");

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

        /**
         * Filled in the static block, not the constructor, because enum constructors may not read
         * non-constant static fields.
         */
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
     * Getter for visible
     */
    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Getter for idCategory
     */
    public Long getIdCategory() {
        return this.idCategory;
    }

    /**
     * Getter for idProductSortAfter
     */
    public Long getIdProductSortAfter() {
        return this.idProductSortAfter;
    }

    /**
     * Getter for idShop
     */
    public Long getIdShop() {
        return this.idShop;
    }

    /**
     * Getter for stared
     */
    public boolean isStared() {
        return this.stared;
    }

    /**
     * Getter for sortOrder
     */
    public Long getSortOrder() {
        return this.sortOrder;
    }


    /**
     * Setter for idProduct
     */
    public void setIdProduct(Long val) {
        // No null check: a null is stored and passed to onItemSet as is, and the NOT NULL column
        // then rejects it when the row is written.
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
     * Setter for idCategory
     */
    public void setIdCategory(Long val) {
        this.idCategory = val;
        onItemSet("id_category", val);
    }

    /**
     * Setter for idProductSortAfter
     */
    public void setIdProductSortAfter(Long val) {
        this.idProductSortAfter = val;
        onItemSet("id_product_sort_after", val);
    }

    /**
     * Setter for idShop
     */
    public void setIdShop(Long val) {
        this.idShop = val;
        onItemSet("id_shop", val);
    }

    /**
     * Setter for stared
     */
    public void setStared(boolean val) {
        this.stared = val;
        onItemSet("stared", val);
    }

    /**
     * Setter for sortOrder
     */
    public void setSortOrder(Long val) {
        this.sortOrder = val;
        onItemSet("sort_order", val);
    }

}
