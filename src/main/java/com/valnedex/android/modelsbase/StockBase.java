/*
 * Holds one stock row keyed by product and warehouse ids, with public fields that Gson and ORMLite
 * map to keys and columns spelled as in _Fields. Quantities are nullable Doubles and the purchase
 * price is a nullable Integer, while the bitmask and stock type are primitive ints. Setters assign
 * and then call onItemSet with the matching _Fields column name; direct writes to the public
 * fields skip that call.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public abstract class StockBase extends GenericSyncModel
{
    public static final String TAG = StockBase.class.getSimpleName();
    private static final long serialVersionUID = 1L;

    /**
     * Stored as epoch milliseconds via DATE_LONG.
     */
    @SerializedName("date_updated")
    @NonNull
    @DatabaseField(columnName = "date_updated", dataType = DataType.DATE_LONG)
    public Date dateUpdated;
    /**
     * Boxed and explicitly null, so when the value is absent from JSON or the row it shows as null
     * rather than 0.
     */
    @SerializedName("product_purchase_unit_tax_excl")
    @DatabaseField(columnName = "product_purchase_unit_tax_excl")
    public Integer productPurchaseUnitTaxExcl = null;
    @SerializedName("stock_bitmask")
    @NonNull
    @DatabaseField(canBeNull = false, columnName = "stock_bitmask")
    public int stockBitmask = 0;
    /**
     * Each quantity uses the quanity spelling in its field, key, column and _Fields entry; the
     * four must change together or values stop mapping.
     */
    @SerializedName("quanity_on_hand")
    @DatabaseField(columnName = "quanity_on_hand")
    public Double quanityOnHand = null;
    /**
     * No initializer, so Java starts it at 0, and a new row stores 0 unless it is set.
     */
    @SerializedName("stock_type")
    @NonNull
    @DatabaseField(canBeNull = false, columnName = "stock_type")
    public int stockType;
    @SerializedName("quanity_on_way")
    @DatabaseField(columnName = "quanity_on_way")
    public Double quanityOnWay = null;
    /**
     * idProduct and idWarehouse are NOT NULL columns that start null in Java, so both need values
     * before the row is written.
     */
    @SerializedName("id_product")
    @NonNull
    @DatabaseField(canBeNull = false, columnName = "id_product")
    public Long idProduct = null;
    @SerializedName("quanity_alert")
    @DatabaseField(columnName = "quanity_alert")
    public Double quanityAlert = null;
    @SerializedName("id_warehouse")
    @NonNull
    @DatabaseField(canBeNull = false, columnName = "id_warehouse")
    public Long idWarehouse = null;
    @SerializedName("quanity_reserved")
    @DatabaseField(columnName = "quanity_reserved")
    public Double quanityReserved = null;

    public StockBase(Class c) {
        super(c);
    }

    /**
     * Getters return the stored references, so the Double, Integer and Long ones can return null;
     * unboxing such a result into a primitive throws NullPointerException.
     */
    public Date getDateUpdated() {
        return dateUpdated;
    }

    public Long getIdProduct() {
        return idProduct;
    }

    public Long getIdWarehouse() {
        return idWarehouse;
    }

    public Integer getProductPurchaseUnitTaxExcl() {
        return productPurchaseUnitTaxExcl;
    }

    public Double getQuanityAlert() {
        return quanityAlert;
    }

    public Double getQuanityOnHand() {
        return quanityOnHand;
    }

    public Double getQuanityOnWay() {
        return quanityOnWay;
    }

    public Double getQuanityReserved() {
        return quanityReserved;
    }

    public int getStockBitmask() {
        return stockBitmask;
    }

    public int getStockType() {
        return stockType;
    }

    /**
     * Setters store the argument reference without unboxing, so null is accepted and forwarded to
     * onItemSet; only setStockBitmask and setStockType take primitives.
     */
    public void setDateUpdated(Date value) {
        dateUpdated = value;
        onItemSet(_Fields.DATE_UPDATED.getFieldName(), value);
    }

    public void setIdProduct(Long value) {
        idProduct = value;
        onItemSet(_Fields.ID_PRODUCT.getFieldName(), value);
    }

    public void setIdWarehouse(Long value) {
        idWarehouse = value;
        onItemSet(_Fields.ID_WAREHOUSE.getFieldName(), value);
    }

    public void setProductPurchaseUnitTaxExcl(Integer value) {
        productPurchaseUnitTaxExcl = value;
        onItemSet(_Fields.PRODUCT_PURCHASE_UNIT_TAX_EXCL.getFieldName(), value);
    }

    public void setQuanityAlert(Double value) {
        quanityAlert = value;
        onItemSet(_Fields.QUANITY_ALERT.getFieldName(), value);
    }

    public void setQuanityOnHand(Double value) {
        quanityOnHand = value;
        onItemSet(_Fields.QUANITY_ON_HAND.getFieldName(), value);
    }

    public void setQuanityOnWay(Double value) {
        quanityOnWay = value;
        onItemSet(_Fields.QUANITY_ON_WAY.getFieldName(), value);
    }

    public void setQuanityReserved(Double value) {
        quanityReserved = value;
        onItemSet(_Fields.QUANITY_RESERVED.getFieldName(), value);
    }

    public void setStockBitmask(int value) {
        stockBitmask = value;
        onItemSet(_Fields.STOCK_BITMASK.getFieldName(), value);
    }

    public void setStockType(int value) {
        stockType = value;
        onItemSet(_Fields.STOCK_TYPE.getFieldName(), value);
    }

    /**
     * Covers every persisted field above plus ID for _id. STOCK_TYPE and ID_WAREHOUSE carry the
     * same short names as in the stock history enum, so in both enums a given short name refers to
     * the same column.
     */
    public enum _Fields implements IFieldIdEnum
    {
        ID                              ("gsj", "_id"),
        DATE_UPDATED                    ("gbv", "date_updated"),
        PRODUCT_PURCHASE_UNIT_TAX_EXCL  ("mog", "product_purchase_unit_tax_excl"),
        STOCK_BITMASK                   ("bkxa", "stock_bitmask"),
        QUANITY_ON_HAND                 ("udf", "quanity_on_hand"),
        STOCK_TYPE                      ("wnn", "stock_type"),
        QUANITY_ON_WAY                  ("fdj", "quanity_on_way"),
        ID_PRODUCT                      ("bbwe", "id_product"),
        QUANITY_ALERT                   ("bpsd", "quanity_alert"),
        ID_WAREHOUSE                    ("gkn", "id_warehouse"),
        QUANITY_RESERVED                ("bccx", "quanity_reserved");

        /**
         * Keyed by long column name and filled once when the enum class initializes, iterating the
         * constants in declaration order.
         */
        private static final Map<String, _Fields> byName = new HashMap<>();
        static {
            for (_Fields field : EnumSet.allOf(_Fields.class))
                byName.put(field.getFieldName(), field);
        }
        private final String _fieldShortName;
        private final String _fieldName;
        _Fields(String fieldShortName, String fieldName) {
            _fieldShortName = fieldShortName;
            _fieldName = fieldName;
        }
        public String getFieldName() {
            return _fieldName;
        }
        public String getFieldShortName() {
            return _fieldShortName;
        }
    }
}
