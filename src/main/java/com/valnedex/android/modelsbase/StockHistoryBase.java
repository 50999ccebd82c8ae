/*
 * Holds one stock-history row that ties a record id to shop, employee and cash register ids. It
 * also holds optional order, supplier, stockup and warehouse ids, a quantity, a purchase price and
 * two int type codes. Gson and ORMLite map the public fields to keys and columns of the same name,
 * and ORMLite also indexes id_record and id_warehouse. The quantity is reached through getQuantity
 * and setQuantity, whose names differ from the field's, and setters assign and then call onItemSet
 * with the column name from _Fields.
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

public abstract class StockHistoryBase extends GenericSyncModel<StockHistoryBase>
{
    public static final String TAG = StockHistoryBase.class.getSimpleName();
    private static final long serialVersionUID = 1L;

    /**
     * Nullable column with no length or format check here.
     */
    @SerializedName("note")
    @DatabaseField(columnName = "note")
    public String note;
    /**
     * Indexed under stock_history_id_record_idx so that queries filtering on id_record can use the
     * index; the index name must stay distinct from every other index name in the schema.
     */
    @SerializedName("id_record")
    @NonNull
    @DatabaseField(canBeNull = false, columnName = "id_record", index = true, indexName = "stock_history_id_record_idx")
    public Long idRecord = null;
    /**
     * Epoch milliseconds via DATE_LONG; nullable.
     */
    @SerializedName("date_stocked")
    @DatabaseField(columnName = "date_stocked", dataType = DataType.DATE_LONG)
    public Date dateStocked;
    /**
     * The field, key, column and _Fields.QUANITY all use the quanity spelling and must change
     * together, while the accessors are named getQuantity and setQuantity instead.
     */
    @SerializedName("quanity")
    @DatabaseField(columnName = "quanity")
    public Double quanity = null;
    /**
     * NOT NULL column that starts null in Java; idEmployee, idShop and idRecord are the same, so
     * all four need values before a row is written.
     */
    @SerializedName("id_cash_register")
    @NonNull
    @DatabaseField(canBeNull = false, columnName = "id_cash_register")
    public Long idCashRegister = null;
    /**
     * Nullable, like idOrder and idStockup, so a row can leave any of them unset.
     */
    @SerializedName("id_supplier")
    @DatabaseField(columnName = "id_supplier")
    public Long idSupplier = null;
    /**
     * Primitive with no initializer, so it is 0 until set; stockHistoryType behaves the same way.
     */
    @SerializedName("stock_type")
    @NonNull
    @DatabaseField(canBeNull = false, columnName = "stock_type")
    public int stockType;
    @SerializedName("id_order")
    @DatabaseField(columnName = "id_order")
    public Long idOrder = null;
    @SerializedName("stock_history_type")
    @NonNull
    @DatabaseField(canBeNull = false, columnName = "stock_history_type")
    public int stockHistoryType;
    @SerializedName("supplier_sku")
    @DatabaseField(columnName = "supplier_sku")
    public String supplierSku;
    @SerializedName("id_employee")
    @NonNull
    @DatabaseField(canBeNull = false, columnName = "id_employee")
    public Long idEmployee = null;
    @SerializedName("id_shop")
    @NonNull
    @DatabaseField(canBeNull = false, columnName = "id_shop")
    public Long idShop = null;
    @SerializedName("id_stockup")
    @DatabaseField(columnName = "id_stockup")
    public Long idStockup = null;
    /**
     * Indexed under stock_history_id_warehouse_idx yet nullable here, unlike id_warehouse in the
     * stock table, where it is NOT NULL.
     */
    @SerializedName("id_warehouse")
    @DatabaseField(columnName = "id_warehouse", index = true, indexName = "stock_history_id_warehouse_idx")
    public Long idWarehouse = null;
    /**
     * Boxed Integer, so it can be null, whereas the quantity is a Double.
     */
    @SerializedName("product_purchase_unit_price_tax_excl")
    @DatabaseField(columnName = "product_purchase_unit_price_tax_excl")
    public Integer productPurchaseUnitPriceTaxExcl = null;

    public StockHistoryBase(Class c) {
        super(c);
    }

    /**
     * Getters return the stored references directly, and all of them except the two int type
     * getters can return null.
     */
    public Date getDateStocked() {
        return dateStocked;
    }

    public Long getIdCashRegister() {
        return idCashRegister;
    }

    public Long getIdEmployee() {
        return idEmployee;
    }

    public Long getIdOrder() {
        return idOrder;
    }

    public Long getIdRecord() {
        return idRecord;
    }

    public Long getIdShop() {
        return idShop;
    }

    public Long getIdStockup() {
        return idStockup;
    }

    public Long getIdSupplier() {
        return idSupplier;
    }

    public Long getIdWarehouse() {
        return idWarehouse;
    }

    public String getNote() {
        return note;
    }

    public Integer getProductPurchaseUnitPriceTaxExcl() {
        return productPurchaseUnitPriceTaxExcl;
    }

    /**
     * The only accessor whose name differs from its field; it returns quanity as stored, which may
     * be null.
     */
    public Double getQuantity() {
        return quanity;
    }

    public int getStockHistoryType() {
        return stockHistoryType;
    }

    public int getStockType() {
        return stockType;
    }

    public String getSupplierSku() {
        return supplierSku;
    }

    /**
     * Each setter assigns first and then calls onItemSet, so the object holds the new value when
     * onItemSet runs; the reference setters accept null and forward it.
     */
    public void setDateStocked(Date value) {
        dateStocked = value;
        onItemSet(_Fields.DATE_STOCKED.getFieldName(), value);
    }

    public void setIdCashRegister(Long value) {
        idCashRegister = value;
        onItemSet(_Fields.ID_CASH_REGISTER.getFieldName(), value);
    }

    public void setIdEmployee(Long value) {
        idEmployee = value;
        onItemSet(_Fields.ID_EMPLOYEE.getFieldName(), value);
    }

    public void setIdOrder(Long value) {
        idOrder = value;
        onItemSet(_Fields.ID_ORDER.getFieldName(), value);
    }

    public void setIdRecord(Long value) {
        idRecord = value;
        onItemSet(_Fields.ID_RECORD.getFieldName(), value);
    }

    public void setIdShop(Long value) {
        idShop = value;
        onItemSet(_Fields.ID_SHOP.getFieldName(), value);
    }

    public void setIdStockup(Long value) {
        idStockup = value;
        onItemSet(_Fields.ID_STOCKUP.getFieldName(), value);
    }

    public void setIdSupplier(Long value) {
        idSupplier = value;
        onItemSet(_Fields.ID_SUPPLIER.getFieldName(), value);
    }

    public void setIdWarehouse(Long value) {
        idWarehouse = value;
        onItemSet(_Fields.ID_WAREHOUSE.getFieldName(), value);
    }

    public void setNote(String value) {
        note = value;
        onItemSet(_Fields.NOTE.getFieldName(), value);
    }

    public void setProductPurchaseUnitPriceTaxExcl(Integer value) {
        productPurchaseUnitPriceTaxExcl = value;
        onItemSet(_Fields.PRODUCT_PURCHASE_UNIT_PRICE_TAX_EXCL.getFieldName(), value);
    }

    /**
     * Stores into quanity but reports _Fields.QUANITY, so onItemSet receives the column name
     * quanity, not quantity.
     */
    public void setQuantity(Double value) {
        quanity = value;
        onItemSet(_Fields.QUANITY.getFieldName(), value);
    }

    public void setStockHistoryType(int value) {
        stockHistoryType = value;
        onItemSet(_Fields.STOCK_HISTORY_TYPE.getFieldName(), value);
    }

    public void setStockType(int value) {
        stockType = value;
        onItemSet(_Fields.STOCK_TYPE.getFieldName(), value);
    }

    public void setSupplierSku(String value) {
        supplierSku = value;
        onItemSet(_Fields.SUPPLIER_SKU.getFieldName(), value);
    }

    /**
     * Covers every persisted field above plus ID for _id. ID_CASH_REGISTER, ID_SHOP, STOCK_TYPE
     * and ID_WAREHOUSE reuse the short names that the same columns have in the other model enums,
     * so each of these short names maps to one column across tables.
     */
    public enum _Fields implements IFieldIdEnum
    {
        ID                                  ("gsj", "_id"),
        NOTE                                ("jrv", "note"),
        ID_RECORD                           ("nvp", "id_record"),
        DATE_STOCKED                        ("iuk", "date_stocked"),
        QUANITY                             ("bqvl", "quanity"),
        ID_CASH_REGISTER                    ("bndy", "id_cash_register"),
        ID_SUPPLIER                         ("jkj", "id_supplier"),
        STOCK_TYPE                          ("wnn", "stock_type"),
        ID_ORDER                            ("duo", "id_order"),
        STOCK_HISTORY_TYPE                  ("bogm", "stock_history_type"),
        SUPPLIER_SKU                        ("zjf", "supplier_sku"),
        ID_EMPLOYEE                         ("tpl", "id_employee"),
        ID_SHOP                             ("lvh", "id_shop"),
        ID_STOCKUP                          ("dnn", "id_stockup"),
        ID_WAREHOUSE                        ("gkn", "id_warehouse"),
        PRODUCT_PURCHASE_UNIT_PRICE_TAX_EXCL("rzw", "product_purchase_unit_price_tax_excl");

        /**
         * Built once at class initialization from EnumSet.allOf and keyed by long name; a static
         * block is used because the constants are constructed before this field is assigned.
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
