/*
 * Holds a transaction's fields: required links to shift, cash register, employee and shop, integer
 * type and payment codes, and a total. It also has optional customer, order, codes, note and
 * currency. Subclasses map it to JSON with Gson and to a table with ORMLite under the same names,
 * and _Fields pairs those names with short aliases. Each setter writes the public field and then
 * calls the inherited onItemSet with the column name, so direct field writes skip that call.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public abstract class TransactionsBase extends GenericSyncModel {

    public static final String TAG = "TransactionsBase";

    /**
     * Each constant carries the short alias and the full JSON and column name; the order of
     * constants does not affect lookup.
     */
    public static enum _Fields implements IFieldIdEnum {
        ID                  ("gsj", "_id"),
        NOTE                ("jrv", "note"),
        TRANSACTION_CODE    ("voh", "transaction_code"),
        ID_CUSTOMER         ("cky", "id_customer"),
        TRANSACTION_TYPE    ("bauu", "transaction_type"),
        ID_CASH_REGISTER    ("bndy", "id_cash_register"),
        ID_ORDER            ("duo", "id_order"),
        ID_SHIFT            ("grb", "id_shift"),
        PAYMENT_TYPE        ("kgx", "payment_type"),
        TOTAL_AMOUNT        ("bkqp", "total_amount"),
        ID_EMPLOYEE         ("tpl", "id_employee"),
        ID_SHOP             ("lvh", "id_shop"),
        REFERENCE_CODE      ("bbzp", "reference_code"),
        CURRENCY            ("bilh", "currency"),
        ;

        /**
         * Filled once from the full names, such as "id_order" mapping to ID_ORDER, by the static
         * block that follows.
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
     * Nullable; a transaction need not be tied to a customer.
     */
    @SerializedName("id_customer")
    @DatabaseField(columnName = "id_customer")
    public Long idCustomer = null;
    /**
     * A primitive int, so it is 0 until set and never null.
     */
    @SerializedName("transaction_type")
    @DatabaseField(canBeNull = false, columnName = "transaction_type")
    @NonNull
    public int transactionType;
    @SerializedName("id_cash_register")
    @DatabaseField(canBeNull = false, columnName = "id_cash_register")
    @NonNull
    public Long idCashRegister = null;
    @SerializedName("note")
    @DatabaseField(columnName = "note")
    public String note;
    @SerializedName("transaction_code")
    @DatabaseField(columnName = "transaction_code")
    public String transactionCode;
    /**
     * ORMLite creates an index named transactions_id_order_idx on this column, which speeds up
     * finding transactions by order; the column still accepts null.
     */
    @SerializedName("id_order")
    @DatabaseField(index = true, indexName = "transactions_id_order_idx", columnName = "id_order")
    public Long idOrder = null;
    /**
     * NOT NULL yet initially null, like idCashRegister, idEmployee and idShop, so each must be set
     * before insertion.
     */
    @SerializedName("id_shift")
    @DatabaseField(canBeNull = false, columnName = "id_shift")
    @NonNull
    public Long idShift = null;
    @SerializedName("payment_type")
    @DatabaseField(canBeNull = false, columnName = "payment_type")
    @NonNull
    public int paymentType;
    /**
     * Starts at 0 rather than null, so a fresh transaction already meets the NOT NULL column.
     * Because it is boxed, setTotalAmount(null) can still put null in it.
     */
    @SerializedName("total_amount")
    @DatabaseField(canBeNull = false, columnName = "total_amount")
    @NonNull
    public Integer totalAmount = 0;
    @SerializedName("id_employee")
    @DatabaseField(canBeNull = false, columnName = "id_employee")
    @NonNull
    public Long idEmployee = null;
    @SerializedName("id_shop")
    @DatabaseField(canBeNull = false, columnName = "id_shop")
    @NonNull
    public Long idShop = null;
    @SerializedName("reference_code")
    @DatabaseField(columnName = "reference_code")
    public String referenceCode;
    /**
     * A free-form string; no format or length is enforced here.
     */
    @SerializedName("currency")
    @DatabaseField(columnName = "currency")
    public String currency;

    /**
     * Passes the concrete subclass's Class to GenericSyncModel unchanged.
     */
    public TransactionsBase(Class childClass) {
        super(childClass);
    }

    public Long getIdCustomer() {
        return this.idCustomer;
    }

    public void setIdCustomer(final Long idCustomer) {
        this.idCustomer = idCustomer;
        onItemSet("id_customer", idCustomer);
    }

    /** Non nullable */
    public int getTransactionType() {
        return this.transactionType;
    }

    /** Non nullable */
    public void setTransactionType(final int transactionType) {
        this.transactionType = transactionType;
        onItemSet("transaction_type", transactionType);
    }

    /** Non nullable */
    public Long getIdCashRegister() {
        return this.idCashRegister;
    }

    /** Non nullable */
    public void setIdCashRegister(final Long idCashRegister) {
        this.idCashRegister = idCashRegister;
        onItemSet("id_cash_register", idCashRegister);
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(final String note) {
        this.note = note;
        onItemSet("note", note);
    }

    public String getTransactionCode() {
        return this.transactionCode;
    }

    public void setTransactionCode(final String transactionCode) {
        this.transactionCode = transactionCode;
        onItemSet("transaction_code", transactionCode);
    }

    public Long getIdOrder() {
        return this.idOrder;
    }

    public void setIdOrder(final Long idOrder) {
        // Accepts null, which the nullable indexed column stores as a transaction without an
        // order.
        this.idOrder = idOrder;
        onItemSet("id_order", idOrder);
    }

    /** Non nullable */
    public Long getIdShift() {
        return this.idShift;
    }

    /** Non nullable */
    public void setIdShift(final Long idShift) {
        this.idShift = idShift;
        onItemSet("id_shift", idShift);
    }

    /** Non nullable */
    public int getPaymentType() {
        return this.paymentType;
    }

    /** Non nullable */
    public void setPaymentType(final int paymentType) {
        this.paymentType = paymentType;
        onItemSet("payment_type", paymentType);
    }

    /** Non nullable */
    public Integer getTotalAmount() {
        return this.totalAmount;
    }

    /** Non nullable */
    public void setTotalAmount(final Integer totalAmount) {
        this.totalAmount = totalAmount;
        onItemSet("total_amount", totalAmount);
    }

    /** Non nullable */
    public Long getIdEmployee() {
        return this.idEmployee;
    }

    /** Non nullable */
    public void setIdEmployee(final Long idEmployee) {
        this.idEmployee = idEmployee;
        onItemSet("id_employee", idEmployee);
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

    public String getReferenceCode() {
        return referenceCode;
    }

    public void setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
        onItemSet("reference_code", referenceCode);
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Any string, including null, is stored and reported to onItemSet.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
        onItemSet("currency", currency);
    }
}
