/*
 * Defines the fields of a stock-up record for a concrete subclass, mapping each to a Gson JSON key
 * and an ORMLite column of the same name. The nested _Fields enum lists those names, plus _id,
 * each with a short alias. Each setter stores the value and then calls the inherited onItemSet
 * with the column name. The fields are private, so apart from reflection-based Gson and ORMLite
 * access, the setters are the only way to change them. Fields with canBeNull = false become NOT
 * NULL columns, so they must hold a value before a row is written.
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
public abstract class StockUpBase extends GenericSyncModel {

    public static final String TAG = "StockUpBase";

    /**
     * Each constant pairs a short alias with the full name that serves as both JSON key and column
     * name; ID carries _id, which has no field in this class.
     */
    public static enum _Fields implements IFieldIdEnum {
        ID                                          ("gsj", "_id"),
        NOTE                                        ("jrv", "note"),
        TOTAL_PRODUCT_PURCHASE_UNIT_PRICE_TAX_EXCL  ("bmxo", "total_product_purchase_unit_price_tax_excl"),
        DATE_STOCKED                                ("iuk", "date_stocked"),
        ID_CASH_REGISTER                            ("bndy", "id_cash_register"),
        ID_SUPPLIER                                 ("jkj", "id_supplier"),
        STOCK_HISTORY_TYPE                          ("bogm", "stock_history_type"),
        ID_EMPLOYEE                                 ("tpl", "id_employee"),
        ID_SHOP                                     ("lvh", "id_shop"),
        ID_WAREHOUSE                                ("gkn", "id_warehouse"),
        INVOICE_NUMBER                              ("bjiy", "invoice_number"),
        ;

        /**
         * Keyed by full name, so "note" maps to NOTE. It must be declared above the static block,
         * because enum statics initialise in textual order once the constants exist.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            // EnumSet.allOf works here because all constants are already built when this block
            // runs. If two constants shared a full name, only the later one would stay in the map.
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
     * ORMLite's DATE_LONG stores the Date as epoch milliseconds in a numeric column rather than as
     * text; null is allowed.
     */
    @SerializedName("date_stocked")
    @DatabaseField(columnName = "date_stocked", dataType = DataType.DATE_LONG)
    private Date dateStocked;
    /**
     * The column is created NOT NULL, but the field starts as null, so setIdCashRegister must run
     * before the first insert; the same holds for idEmployee, idShop and idWarehouse below.
     */
    @SerializedName("id_cash_register")
    @DatabaseField(canBeNull = false, columnName = "id_cash_register")
    @NonNull
    private Long idCashRegister = null;
    @SerializedName("id_supplier")
    @DatabaseField(columnName = "id_supplier")
    private Long idSupplier = null;
    @SerializedName("id_employee")
    @DatabaseField(canBeNull = false, columnName = "id_employee")
    @NonNull
    private Long idEmployee = null;
    @SerializedName("id_shop")
    @DatabaseField(canBeNull = false, columnName = "id_shop")
    @NonNull
    private Long idShop = null;
    @SerializedName("id_warehouse")
    @DatabaseField(canBeNull = false, columnName = "id_warehouse")
    @NonNull
    private Long idWarehouse = null;
    @SerializedName("invoice_number")
    @DatabaseField(columnName = "invoice_number")
    private String invoiceNumber;
    @SerializedName("note")
    @DatabaseField(columnName = "note")
    private String note;
    /**
     * A primitive int, so it reads 0 until set and can never hold null.
     */
    @SerializedName("stock_history_type")
    @DatabaseField(canBeNull = false, columnName = "stock_history_type")
    @NonNull
    private int stockHistoryType;
    /**
     * A boxed Integer, unlike stockHistoryType, so it can be null; callers that unbox it must
     * check for null first.
     */
    @SerializedName("total_product_purchase_unit_price_tax_excl")
    @DatabaseField(columnName = "total_product_purchase_unit_price_tax_excl")
    private Integer totalProductPurchaseUnitPriceTaxExcl = null;

    /**
     * Hands the concrete subclass's Class up to GenericSyncModel unchanged.
     */
    public StockUpBase(Class childClass) {
        super(childClass);
    }

    public Date getDateStocked() {
        return dateStocked;
    }

    /**
     * Assigns first and then calls onItemSet, so if onItemSet reads the field back it sees the new
     * value; every setter in this class uses this order.
     */
    public void setDateStocked(Date dateStocked) {
        this.dateStocked = dateStocked;
        onItemSet("date_stocked", dateStocked);
    }

    /** Non nullable */
    public Long getIdCashRegister() {
        return idCashRegister;
    }

    /** Non nullable */
    public void setIdCashRegister(Long idCashRegister) {
        this.idCashRegister = idCashRegister;
        onItemSet("id_cash_register", idCashRegister);
    }

    public Long getIdSupplier() {
        return idSupplier;
    }

    public void setIdSupplier(Long idSupplier) {
        this.idSupplier = idSupplier;
        onItemSet("id_supplier", idSupplier);
    }

    /** Non nullable */
    public Long getIdEmployee() {
        return idEmployee;
    }

    /** Non nullable */
    public void setIdEmployee(Long idEmployee) {
        this.idEmployee = idEmployee;
        onItemSet("id_employee", idEmployee);
    }

    /** Non nullable */
    public Long getIdShop() {
        return idShop;
    }

    /** Non nullable */
    public void setIdShop(Long idShop) {
        this.idShop = idShop;
        onItemSet("id_shop", idShop);
    }

    /** Non nullable */
    public Long getIdWarehouse() {
        return idWarehouse;
    }

    /** Non nullable */
    public void setIdWarehouse(Long idWarehouse) {
        this.idWarehouse = idWarehouse;
        onItemSet("id_warehouse", idWarehouse);
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
        onItemSet("invoice_number", invoiceNumber);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
        onItemSet("note", note);
    }

    /** Non nullable */
    public int getStockHistoryType() {
        return stockHistoryType;
    }

    /** Non nullable */
    public void setStockHistoryType(int stockHistoryType) {
        this.stockHistoryType = stockHistoryType;
        onItemSet("stock_history_type", stockHistoryType);
    }

    public Integer getTotalProductPurchaseUnitPriceTaxExcl() {
        return totalProductPurchaseUnitPriceTaxExcl;
    }

    /**
     * Accepts null as well as any Integer value; both are stored and passed to onItemSet as given.
     */
    public void setTotalProductPurchaseUnitPriceTaxExcl(Integer totalProductPurchaseUnitPriceTaxExcl) {
        this.totalProductPurchaseUnitPriceTaxExcl = totalProductPurchaseUnitPriceTaxExcl;
        onItemSet("total_product_purchase_unit_price_tax_excl", totalProductPurchaseUnitPriceTaxExcl);
    }
}
