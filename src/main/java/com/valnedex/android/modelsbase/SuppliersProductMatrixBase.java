/*
 * Holds the link between one product and one supplier, with the supplier's SKU and the date and
 * price of the last purchase. Subclasses persist it with ORMLite and serialise it with Gson under
 * matching names. The two ids are NOT NULL columns that start as null, while the SKU, date and
 * price are optional. _Fields lists each name with a short alias. Each setter assigns the public
 * field and then calls the inherited onItemSet with the column name, and writing the fields
 * directly bypasses that call.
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

@SuppressWarnings("unused")
public abstract class SuppliersProductMatrixBase extends GenericSyncModel {

    public static final String TAG = "SuppliersProductMatrixBase";

    public static enum _Fields implements IFieldIdEnum {
        ID                                  ("gsj", "_id"),
        DATE_LAST_PURCHASE                  ("qcl", "date_last_purchase"),
        LAST_PURCHASE_UNIT_PRICE_TAX_EXCL   ("bbju", "last_purchase_unit_price_tax_excl"),
        ID_PRODUCT                          ("bbwe", "id_product"),
        SKU                                 ("bhhk", "sku"),
        ID_SUPPLIER                         ("jkj", "id_supplier"),
        ;

        /**
         * Keyed by full name, such as "sku" mapping to SKU, and filled once by the static block
         * after all constants exist.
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
     * Stored as epoch milliseconds through DATE_LONG; null means no date is recorded.
     */
    @SerializedName("date_last_purchase")
    @DatabaseField(columnName = "date_last_purchase", dataType = DataType.DATE_LONG)
    public Date dateLastPurchase;
    @SerializedName("sku")
    @DatabaseField(columnName = "sku")
    public String sku;
    /**
     * Kept boxed, so a missing last price reads as null rather than 0.
     */
    @SerializedName("last_purchase_unit_price_tax_excl")
    @DatabaseField(columnName = "last_purchase_unit_price_tax_excl")
    public Integer lastPurchaseUnitPriceTaxExcl = null;
    /**
     * Both ids are NOT NULL columns that start as null, so a subclass must set them before the
     * first insert.
     */
    @SerializedName("id_product")
    @DatabaseField(canBeNull = false, columnName = "id_product")
    @NonNull
    public Long idProduct = null;
    @SerializedName("id_supplier")
    @DatabaseField(canBeNull = false, columnName = "id_supplier")
    @NonNull
    public Long idSupplier = null;

    public SuppliersProductMatrixBase(Class childClass) {
        super(childClass);
    }

    public Date getDateLastPurchase() {
        return this.dateLastPurchase;
    }

    public void setDateLastPurchase(final Date dateLastPurchase) {
        this.dateLastPurchase = dateLastPurchase;
        onItemSet("date_last_purchase", dateLastPurchase);
    }

    /** Non nullable */
    public Long getIdProduct() {
        return this.idProduct;
    }

    /** Non nullable */
    public void setIdProduct(final Long idProduct) {
        this.idProduct = idProduct;
        onItemSet("id_product", idProduct);
    }

    /** Non nullable */
    public Long getIdSupplier() {
        return this.idSupplier;
    }

    /** Non nullable */
    public void setIdSupplier(final Long idSupplier) {
        this.idSupplier = idSupplier;
        onItemSet("id_supplier", idSupplier);
    }

    public Integer getLastPurchaseUnitPriceTaxExcl() {
        return this.lastPurchaseUnitPriceTaxExcl;
    }

    /**
     * There is no sign or range check; any Integer, including null, is stored and passed to
     * onItemSet.
     */
    public void setLastPurchaseUnitPriceTaxExcl(final Integer lastPurchaseUnitPriceTaxExcl) {
        this.lastPurchaseUnitPriceTaxExcl = lastPurchaseUnitPriceTaxExcl;
        onItemSet("last_purchase_unit_price_tax_excl", lastPurchaseUnitPriceTaxExcl);
    }

    public String getSku() {
        return this.sku;
    }

    /**
     * An empty or null SKU is accepted as is.
     */
    public void setSku(final String sku) {
        this.sku = sku;
        onItemSet("sku", sku);
    }
}
