/*
 * Abstract base model for one order line: product identity and codes, quantity, prices,
 * reductions, taxes, timestamps and links to an order, shop, shift and employee. Each field is
 * mapped twice, to a Gson JSON key and to an ORMLite column. Every setter except
 * setProductItemType and setProductPriceOriginalTaxIncl writes its field and then passes the
 * column key and new value to the inherited onItemSet hook. State shared across calls constrains
 * their order: a set dateCanceled makes setDatePaid throw, and setProductPriceOriginalTaxIncl
 * divides by the current taxPstRate, so the rate must be set first. The nested _Fields enum pairs
 * each column name with a short code.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.utils.OrdersModelIdSerializer;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses pass their own class to the constructor, which forwards it to GenericSyncModel. All
 * fields are public, so Gson, ORMLite or any caller can assign them directly; such direct writes
 * skip the onItemSet call that the setters make.
 */
public abstract class OrderDetailsBase extends GenericSyncModel<OrderDetailsBase> {
    /**
     * Fixes the Java serialization version so that instances serialized earlier can still be read
     * back while this value stays unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Nullable payment link; the constructor starts it as null, and the column accepts null.
     */
    @SerializedName("id_payment")
    @DatabaseField(columnName = "id_payment")
    public Long idPayment;
    @SerializedName("id_customer")
    @DatabaseField(columnName = "id_customer")
    public Long idCustomer;
    @SerializedName("total_points")
    @NonNull
    @DatabaseField(columnName = "total_points", canBeNull = false)
    public double totalPoints;
    @SerializedName("total_credits")
    @NonNull
    @DatabaseField(columnName = "total_credits", canBeNull = false)
    public double totalCredits;
    /**
     * Stored as a foreign reference to OrdersModel, so the id_order column holds that order's id.
     * The column is indexed for lookups of lines by order. Its JSON form comes from
     * OrdersModelIdSerializer rather than from Gson's default object mapping. The constructor
     * leaves it null.
     */
    @JsonAdapter(OrdersModelIdSerializer.class)
    @SerializedName("id_order")
    @NonNull
    @DatabaseField(columnName = "id_order", foreign = true, canBeNull = false, index = true, indexName = "order_details_id_order_idx")
    public OrdersModel idOrder;
    /**
     * DATE_LONG stores the date as epoch milliseconds in a numeric column. Writes through
     * setDatePaid are refused once dateCanceled is set.
     */
    @SerializedName("date_paid")
    @DatabaseField(columnName = "date_paid", dataType = DataType.DATE_LONG)
    public Date datePaid;
    @SerializedName("id_shop")
    @NonNull
    @DatabaseField(columnName = "id_shop", canBeNull = false)
    public long idShop;
    @SerializedName("product_barcode")
    @DatabaseField(columnName = "product_barcode")
    public String productBarcode;
    @SerializedName("total_tax_pst")
    @NonNull
    @DatabaseField(columnName = "total_tax_pst", canBeNull = false)
    public int totalTaxPst;
    @SerializedName("total_tax_luxury")
    @NonNull
    @DatabaseField(columnName = "total_tax_luxury", canBeNull = false)
    public int totalTaxLuxury;
    /**
     * Indexed cancellation time. While it is non-null, setDatePaid throws instead of recording a
     * payment.
     */
    @SerializedName("date_canceled")
    @DatabaseField(columnName = "date_canceled", dataType = DataType.DATE_LONG, index = true, indexName = "order_details_date_canceled")
    public Date dateCanceled;
    @SerializedName("date_voided")
    @DatabaseField(columnName = "date_voided", dataType = DataType.DATE_LONG)
    public Date dateVoided;
    /**
     * A boxed Long whose column rejects null, while the constructor sets it to null. A value must
     * therefore be assigned before the row is written.
     */
    @SerializedName("id_cash_register")
    @NonNull
    @DatabaseField(columnName = "id_cash_register", canBeNull = false)
    public Long idCashRegister;
    /**
     * Has no initializer and is not touched by the constructor, so it starts as null even though
     * its column is declared non-null.
     */
    @SerializedName("product_name")
    @NonNull
    @DatabaseField(columnName = "product_name", canBeNull = false)
    public String productName;
    @SerializedName("product_unit")
    @NonNull
    @DatabaseField(columnName = "product_unit", canBeNull = false)
    public short productUnit;
    @SerializedName("tags")
    @DatabaseField(columnName = "tags")
    public String tags;
    /**
     * Indexed, non-null column, while the constructor sets it to null. Assign it before the row is
     * stored.
     */
    @SerializedName("id_shift")
    @DatabaseField(columnName = "id_shift", canBeNull = false, index = true, indexName = "order_details_id_shift")
    @NonNull
    public Long idShift;
    @SerializedName("product_price_original_tax_excl")
    @NonNull
    @DatabaseField(columnName = "product_price_original_tax_excl", canBeNull = false)
    public int productPriceOriginalTaxExcl;
    @SerializedName("id_product")
    @NonNull
    @DatabaseField(columnName = "id_product", canBeNull = false)
    public long idProduct;
    /**
     * The only nullable Integer price. Its accessors are named getProductPurchasePriceUnitTaxExcl
     * and setProductPurchasePriceUnitTaxExcl, not after this field.
     */
    @SerializedName("product_purchase_price_tax_excl")
    @DatabaseField(columnName = "product_purchase_price_tax_excl")
    public Integer productPurchasePriceTaxExcl;
    @SerializedName("product_attribute_id")
    @DatabaseField(columnName = "product_attribute_id")
    public Long productAttributeId;
    @SerializedName("date_timing_started")
    @DatabaseField(columnName = "date_timing_started", dataType = DataType.DATE_LONG)
    public Date dateTimingStarted;
    @SerializedName("note")
    @DatabaseField(columnName = "note")
    public String note;
    @SerializedName("date_updated")
    @DatabaseField(columnName = "date_updated", dataType = DataType.DATE_LONG)
    public Date dateUpdated;
    @SerializedName("product_upc")
    @DatabaseField(columnName = "product_upc")
    public String productUpc;
    @SerializedName("date_item_printed")
    @DatabaseField(columnName = "date_item_printed", dataType = DataType.DATE_LONG)
    public Date dateItemPrinted;
    @SerializedName("id_category")
    @NonNull
    @DatabaseField(columnName = "id_category", canBeNull = false)
    public long idCategory;
    @SerializedName("order_number")
    @NonNull
    @DatabaseField(columnName = "order_number", canBeNull = false)
    public int orderNumber;
    @SerializedName("reduction_amount_tax_incl")
    @NonNull
    @DatabaseField(columnName = "reduction_amount_tax_incl", canBeNull = false)
    public int reductionAmountTaxIncl;
    @SerializedName("product_quantity")
    @NonNull
    @DatabaseField(columnName = "product_quantity", canBeNull = false)
    public double productQuantity;
    /**
     * Nullable Double, unlike the primitive quantity and totals, so an absent weight stays null
     * rather than becoming 0.
     */
    @SerializedName("total_weight")
    @DatabaseField(columnName = "total_weight")
    public Double totalWeight;
    @SerializedName("id_employee")
    @NonNull
    @DatabaseField(columnName = "id_employee", canBeNull = false)
    public long idEmployee;
    @SerializedName("reference_code")
    @DatabaseField(columnName = "reference_code")
    public String referenceCode;
    /**
     * Like productName, starts as null despite its non-null column; callers must set it before
     * persisting.
     */
    @SerializedName("currency")
    @NonNull
    @DatabaseField(columnName = "currency", canBeNull = false)
    public String currency;
    @SerializedName("product_price_billed_tax_excl")
    @NonNull
    @DatabaseField(columnName = "product_price_billed_tax_excl", canBeNull = false)
    public int productPriceBilledTaxExcl;
    /**
     * The empty-string initializer keeps this non-null column filled when no alternative name is
     * given. The constructor assigns the same value again.
     */
    @SerializedName("product_name_alternative")
    @NonNull
    @DatabaseField(columnName = "product_name_alternative", canBeNull = false)
    public String productNameAlternative = "";
    /**
     * Defaults to 1 so that setProductPriceOriginalTaxIncl divides by 1 and leaves a price
     * unchanged until a real rate is set.
     */
    @SerializedName("tax_pst_rate")
    @NonNull
    @DatabaseField(columnName = "tax_pst_rate", canBeNull = false)
    public double taxPstRate = 1;
    @SerializedName("product_price_billed_tax_incl")
    @NonNull
    @DatabaseField(columnName = "product_price_billed_tax_incl", canBeNull = false)
    public int productPriceBilledTaxIncl;
    @SerializedName("reduction_percent")
    @NonNull
    @DatabaseField(columnName = "reduction_percent", canBeNull = false)
    public int reductionPercent;
    @SerializedName("product_ean13")
    @DatabaseField(columnName = "product_ean13")
    public String productEan13;
    @SerializedName("total_tax_eco")
    @NonNull
    @DatabaseField(columnName = "total_tax_eco", canBeNull = false)
    public int totalTaxEco;
    @SerializedName("product_bitmask")
    @NonNull
    @DatabaseField(columnName = "product_bitmask", canBeNull = false)
    public int productBitmask;
    /**
     * The JSON key is id_order_details_parent, but the database column, the key passed by its
     * setter and the matching _Fields constant all use id_employee_served. toString prints it as
     * idEmployeeServed.
     */
    @SerializedName("id_order_details_parent")
    @NonNull
    @DatabaseField(columnName = "id_employee_served", canBeNull = false)
    public long idOrderDetailsParent;
    /**
     * Primitive long with no non-null flag on its column. Because it is primitive it can never be
     * null, and the constructor sets it to 0.
     */
    @SerializedName("id_warehouse")
    @DatabaseField(columnName = "id_warehouse")
    public long idWarehouse;
    @SerializedName("date_collected")
    @DatabaseField(columnName = "date_collected", dataType = DataType.DATE_LONG)
    public Date dateCollected;
    @SerializedName("reduction_amount_tax_excl")
    @NonNull
    @DatabaseField(columnName = "reduction_amount_tax_excl", canBeNull = false)
    public int reductionAmountTaxExcl;
    /**
     * defaultValue "0" gives the column a default of 0 for rows inserted without this value. Its
     * setter does not call onItemSet.
     */
    @SerializedName("product_item_type")
    @NonNull
    @DatabaseField(columnName = "product_item_type", canBeNull = false, defaultValue = "0")
    public int productItemType;

    /**
     * Runs after the superclass constructor and after the field initializers. It resets every
     * primitive field and several boxed ones to fixed starting values. String fields other than
     * productNameAlternative, and all dates, keep their null defaults.
     */
    public OrderDetailsBase(Class clazz) {
        super(clazz);

        // idPayment, idCustomer, idOrder, idCashRegister and idShift start as null. getIdOrder
        // throws until setIdOrder or a loader assigns idOrder.
        idPayment = null;
        idCustomer = null;
        totalPoints = 0;
        totalCredits = 0;
        idOrder = null;
        idShop = 0;
        totalTaxPst = 0;
        totalTaxLuxury = 0;
        idCashRegister = null;
        idEmployee = 0;
        idCategory = 0;
        idProduct = 0;
        productUnit = 0;
        productBitmask = 0;
        idShift = null;
        idOrderDetailsParent = 0;
        idWarehouse = 0;
        productPriceOriginalTaxExcl = 0;
        productPriceBilledTaxExcl = 0;
        // Repeats the field initializer of 1, so a freshly built object converts tax-included
        // prices with no change.
        taxPstRate = 1;
        productPriceBilledTaxIncl = 0;
        productNameAlternative = "";
        totalTaxEco = 0;
        reductionAmountTaxExcl = 0;
        orderNumber = 0;
        productQuantity = 0;
        reductionAmountTaxIncl = 0;
        reductionPercent = 0;
        productItemType = 0;
    }

    public String getCurrency() {
        return currency;
    }

    public Date getDateCanceled() {
        return dateCanceled;
    }

    public Date getDateCollected() {
        return dateCollected;
    }

    public Date getDateItemPrinted() {
        return dateItemPrinted;
    }

    public Date getDatePaid() {
        return datePaid;
    }

    public Date getDateTimingStarted() {
        return dateTimingStarted;
    }

    public Date getDateUpdated() {
        return dateUpdated;
    }

    public Date getDateVoided() {
        return dateVoided;
    }

    public Long getIdCashRegister() {
        return idCashRegister;
    }

    public long getIdCategory() {
        return idCategory;
    }

    public Long getIdCustomer() {
        return idCustomer;
    }

    public long getIdEmployee() {
        return idEmployee;
    }

    /**
     * Dereferences the OrdersModel reference, so idOrder must be non-null, otherwise this throws
     * NullPointerException. It returns the id held by the referenced order, not the object itself.
     */
    public Long getIdOrder() {
        return idOrder.getId();
    }

    public long getIdOrderDetailsParent() {
        return idOrderDetailsParent;
    }

    public Long getIdPayment() {
        return idPayment;
    }

    public long getIdProduct() {
        return idProduct;
    }

    public Long getIdShift() {
        return idShift;
    }

    public long getIdShop() {
        return idShop;
    }

    public long getIdWarehouse() {
        return idWarehouse;
    }

    public String getNote() {
        return note;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public Long getProductAttributeId() {
        return productAttributeId;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public int getProductBitmask() {
        return productBitmask;
    }

    public String getProductEan13() {
        return productEan13;
    }

    public int getProductItemType() {
        return productItemType;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNameAlternative() {
        return productNameAlternative;
    }

    public int getProductPriceBilledTaxExcl() {
        return productPriceBilledTaxExcl;
    }

    /**
     * Autoboxes the primitive int field, so the returned Integer is never null. The same holds for
     * the other Integer getters backed by int fields and for getProductUnit's Short.
     */
    public Integer getProductPriceBilledTaxIncl() {
        return productPriceBilledTaxIncl;
    }

    public Integer getProductPriceOriginalTaxExcl() {
        return productPriceOriginalTaxExcl;
    }

    /**
     * Returns productPurchasePriceTaxExcl, which, unlike the other price getters, may return null.
     */
    public Integer getProductPurchasePriceUnitTaxExcl() {
        return productPurchasePriceTaxExcl;
    }

    public double getProductQuantity() {
        return productQuantity;
    }

    public Short getProductUnit() {
        return productUnit;
    }

    public String getProductUpc() {
        return productUpc;
    }

    public Integer getReductionAmountTaxExcl() {
        return reductionAmountTaxExcl;
    }

    public int getReductionAmountTaxIncl() {
        return reductionAmountTaxIncl;
    }

    public int getReductionPercent() {
        return reductionPercent;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    public String getTags() {
        return tags;
    }

    public double getTaxPstRate() {
        return taxPstRate;
    }

    public double getTotalCredits() {
        return totalCredits;
    }

    public double getTotalPoints() {
        return totalPoints;
    }

    public Integer getTotalTaxEco() {
        return totalTaxEco;
    }

    public Integer getTotalTaxLuxury() {
        return totalTaxLuxury;
    }

    public Integer getTotalTaxPst() {
        return totalTaxPst;
    }

    public Double getTotalWeight() {
        return totalWeight;
    }

    /**
     * Each setter follows the same pattern: it assigns the field first and then reports the column
     * key and the new value to the inherited onItemSet. Any hook logic therefore sees the object
     * already updated.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
        onItemSet("currency", currency);
    }

    public void setDateCanceled(Date dateCanceled) {
        this.dateCanceled = dateCanceled;
        onItemSet("date_canceled", dateCanceled);
    }

    public void setDateCollected(Date dateCollected) {
        this.dateCollected = dateCollected;
        onItemSet("date_collected", dateCollected);
    }

    public void setDateItemPrinted(Date dateItemPrinted) {
        this.dateItemPrinted = dateItemPrinted;
        onItemSet("date_item_printed", dateItemPrinted);
    }

    /**
     * The cancellation check runs before the assignment, so a rejected call leaves datePaid and
     * the onItemSet notification untouched. setDateCanceled performs no matching check, so a line
     * can be cancelled after it has been paid, but not paid after it has been cancelled.
     */
    public void setDatePaid(Date datePaid) throws IllegalAccessException {
        if (this.dateCanceled != null)
            throw new IllegalAccessException("You cannot set receipt as paid if it has been cancelled");

        this.datePaid = datePaid;
        onItemSet("date_paid", datePaid);
    }

    public void setDateTimingStarted(Date dateTimingStarted) {
        this.dateTimingStarted = dateTimingStarted;
        onItemSet("date_timing_started", dateTimingStarted);
    }

    public void setDateUpdated(Date dateUpdated) {
        this.dateUpdated = dateUpdated;
        onItemSet("date_updated", dateUpdated);
    }

    public void setDateVoided(Date dateVoided) {
        this.dateVoided = dateVoided;
        onItemSet("date_voided", dateVoided);
    }

    public void setIdCashRegister(Long idCashRegister) {
        this.idCashRegister = idCashRegister;
        onItemSet("id_cash_register",idCashRegister);
    }

    public void setIdCategory(long idCategory) {
        this.idCategory = idCategory;
        onItemSet("id_category", idCategory);
    }

    public void setIdCustomer(Long idCustomer) {
        this.idCustomer = idCustomer;
        onItemSet("id_customer", idCustomer);
    }

    public void setIdEmployee(long idEmployee) {
        this.idEmployee = idEmployee;
        onItemSet("id_employee", idEmployee);
    }

    /**
     * Replaces any existing reference with a new OrdersModel that carries only the given id. Other
     * fields of a previously loaded order are not kept. The Long id, not the model, is what gets
     * reported to onItemSet.
     */
    public void setIdOrder(Long idOrder) {
        OrdersModel ordersModel = new OrdersModel();
        ordersModel.setId(idOrder);
        this.idOrder = ordersModel;
        onItemSet("id_order", idOrder);
    }

    /**
     * The parameter is named idEmployeeServed, and the change is reported under the
     * id_employee_served key, which matches this field's column rather than its JSON key.
     */
    public void setIdOrderDetailsParent(long idEmployeeServed) {
        this.idOrderDetailsParent = idEmployeeServed;
        onItemSet("id_employee_served", idEmployeeServed);
    }

    public void setIdPayment(Long idPayment) {
        this.idPayment = idPayment;
        onItemSet("id_payment", idPayment);
    }

    public void setIdProduct(long idProduct) {
        this.idProduct = idProduct;
        onItemSet("id_product", idProduct);
    }

    public void setIdShift(Long idShift) {
        this.idShift = idShift;
        onItemSet("id_shift", idShift);
    }

    public void setIdShop(long idShop) {
        this.idShop = idShop;
        onItemSet("id_shop", idShop);
    }

    public void setIdWarehouse(long idWarehouse) {
        this.idWarehouse = idWarehouse;
        onItemSet("id_warehouse", idWarehouse);
    }

    public void setNote(String note) {
        this.note = note;
        onItemSet("note", note);
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
        onItemSet("order_number", orderNumber);
    }

    public void setProductAttributeId(Long productAttributeId) {
        this.productAttributeId = productAttributeId;
        onItemSet("product_attribute_id", productAttributeId);
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
        onItemSet("product_barcode", productBarcode);
    }

    public void setProductBitmask(int productBitmask) {
        this.productBitmask = productBitmask;
        onItemSet("product_bitmask", productBitmask);
    }

    public void setProductEan13(String productEan13) {
        this.productEan13 = productEan13;
        onItemSet("product_ean13", productEan13);
    }

    /**
     * Assigns only the field; unlike the neighbouring setters it makes no onItemSet call.
     */
    public void setProductItemType(int productItemType) {
        this.productItemType = productItemType;
    }

    public void setProductName(String productName) {
        this.productName = productName;
        onItemSet("product_name", productName);
    }

    public void setProductNameAlternative(@NotNull String productNameAlternative) {
        this.productNameAlternative = productNameAlternative;
        onItemSet("product_name_alternative", productNameAlternative);
    }

    public void setProductPriceBilledTaxExcl(int productPriceBilledTaxExcl) {
        this.productPriceBilledTaxExcl = productPriceBilledTaxExcl;
        onItemSet("product_price_billed_tax_excl", productPriceBilledTaxExcl);
    }

    public void setProductPriceBilledTaxIncl(int productPriceBilledTaxIncl) {
        this.productPriceBilledTaxIncl = productPriceBilledTaxIncl;
        onItemSet("product_price_billed_tax_incl", productPriceBilledTaxIncl);
    }

    public void setProductPriceOriginalTaxExcl(int productPriceOriginalTaxExcl) {
        this.productPriceOriginalTaxExcl = productPriceOriginalTaxExcl;
        onItemSet("product_price_original_tax_excl", productPriceOriginalTaxExcl);
    }

    /**
     * Derives the tax-excluded original price by dividing by taxPstRate, rounding to the nearest
     * long and narrowing to int. For example, 1150 with a rate of 1.15 gives 1000, and with the
     * default rate of 1 it gives 1150. Set taxPstRate before calling this. The result is written
     * directly to productPriceOriginalTaxExcl, and no onItemSet call is made.
     */
    public void setProductPriceOriginalTaxIncl(int productPriceOriginalTaxIncl) {
        this.productPriceOriginalTaxExcl = (int) Math.round(productPriceOriginalTaxIncl / this.taxPstRate);
    }

    public void setProductPurchasePriceUnitTaxExcl(Integer productPurchasePriceUnitTaxExcl) {
        this.productPurchasePriceTaxExcl = productPurchasePriceUnitTaxExcl;
        onItemSet("product_purchase_price_tax_excl", productPurchasePriceUnitTaxExcl);
    }

    public void setProductQuantity(double productQuantity) {
        this.productQuantity = productQuantity;
        onItemSet("product_quantity", productQuantity);
    }

    /**
     * The Short argument is unboxed into the primitive field, so passing null throws
     * NullPointerException before onItemSet is reached.
     */
    public void setProductUnit(Short productUnit) {
        this.productUnit = productUnit;
        onItemSet("product_unit", productUnit);
    }

    public void setProductUpc(String productUpc) {
        this.productUpc = productUpc;
        onItemSet("product_upc", productUpc);
    }

    /**
     * Takes a boxed Integer but stores it in an int, so a null argument throws
     * NullPointerException on unboxing. setTotalTaxEco, setTotalTaxLuxury and setTotalTaxPst
     * behave the same way.
     */
    public void setReductionAmountTaxExcl(Integer reductionAmountTaxExcl) {
        this.reductionAmountTaxExcl = reductionAmountTaxExcl;
        onItemSet("reduction_amount_tax_excl", reductionAmountTaxExcl);
    }

    public void setReductionAmountTaxIncl(int reductionAmountTaxIncl) {
        this.reductionAmountTaxIncl = reductionAmountTaxIncl;
        onItemSet("reduction_amount_tax_incl", reductionAmountTaxIncl);
    }

    public void setReductionPercent(int reductionPercent) {
        this.reductionPercent = reductionPercent;
        onItemSet("reduction_percent", reductionPercent);
    }

    public void setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
        onItemSet("reference_code", referenceCode);
    }

    public void setTags(String tags) {
        this.tags = tags;
        onItemSet("tags", tags);
    }

    /**
     * Changing the rate does not recompute productPriceOriginalTaxExcl. It only affects later
     * calls to setProductPriceOriginalTaxIncl.
     */
    public void setTaxPstRate(double taxPstRate) {
        this.taxPstRate = taxPstRate;
        onItemSet("tax_pst_rate", taxPstRate);
    }

    public void setTotalCredits(double totalCredits) {
        this.totalCredits = totalCredits;
        onItemSet("total_credits", totalCredits);
    }

    public void setTotalPoints(double totalPoints) {
        this.totalPoints = totalPoints;
        onItemSet("total_points", totalPoints);
    }

    public void setTotalTaxEco(Integer totalTaxEco) {
        this.totalTaxEco = totalTaxEco;
        onItemSet("total_tax_eco", totalTaxEco);
    }

    public void setTotalTaxLuxury(Integer totalTaxLuxury) {
        this.totalTaxLuxury = totalTaxLuxury;
        onItemSet("total_tax_luxury", totalTaxLuxury);
    }

    public void setTotalTaxPst(Integer totalTaxPst) {
        this.totalTaxPst = totalTaxPst;
        onItemSet("total_tax_pst", totalTaxPst);
    }

    public void setTotalWeight(Double totalWeight) {
        this.totalWeight = totalWeight;
        onItemSet("total_weight", totalWeight);
    }


    /**
     * Builds a single-line dump of the fields. String values are wrapped in single quotes, while
     * null values print as null. idOrder prints through OrdersModel's own toString, and the
     * superclass's string is appended last.
     */
    @Override
    public String toString() {
        return new StringBuffer("OrderDetailsBase{")
                .append("idPayment=").append(idPayment)
                .append(", idCustomer=").append(idCustomer)
                .append(", totalPoints=").append(totalPoints)
                .append(", totalCredits=").append(totalCredits)
                .append(", idOrder=").append(idOrder)
                .append(", datePaid=").append(datePaid)
                .append(", idShop=").append(idShop)
                .append(", productBarcode='").append(productBarcode).append('\'')
                .append(", totalTaxPst=").append(totalTaxPst)
                .append(", totalTaxLuxury=").append(totalTaxLuxury)
                .append(", dateCanceled=").append(dateCanceled)
                .append(", idCashRegister=").append(idCashRegister)
                .append(", productName='").append(productName).append('\'')
                .append(", productUnit=").append(productUnit)
                .append(", tags='").append(tags).append('\'')
                .append(", idShift=").append(idShift)
                .append(", productPriceOriginalTaxExcl=").append(productPriceOriginalTaxExcl)
                .append(", idProduct=").append(idProduct)
                .append(", productPurchasePriceTaxExcl=").append(productPurchasePriceTaxExcl)
                .append(", productAttributeId=").append(productAttributeId)
                .append(", dateTimingStarted=").append(dateTimingStarted)
                .append(", note='").append(note).append('\'')
                .append(", dateUpdated=").append(dateUpdated)
                .append(", productUpc='").append(productUpc).append('\'')
                .append(", dateItemPrinted=").append(dateItemPrinted)
                .append(", idCategory=").append(idCategory)
                .append(", orderNumber=").append(orderNumber)
                .append(", reductionAmountTaxIncl=").append(reductionAmountTaxIncl)
                .append(", productQuantity=").append(productQuantity)
                .append(", totalWeight=").append(totalWeight)
                .append(", idEmployee=").append(idEmployee)
                .append(", referenceCode='").append(referenceCode).append('\'')
                .append(", currency='").append(currency).append('\'')
                .append(", productPriceBilledTaxExcl=").append(productPriceBilledTaxExcl)
                .append(", productNameAlternative='").append(productNameAlternative).append('\'')
                .append(", taxPstRate=").append(taxPstRate)
                .append(", productPriceBilledTaxIncl=").append(productPriceBilledTaxIncl)
                .append(", reductionPercent=").append(reductionPercent)
                .append(", productEan13='").append(productEan13).append('\'')
                .append(", totalTaxEco=").append(totalTaxEco)
                .append(", productBitmask=").append(productBitmask)
                .append(", idEmployeeServed=").append(idOrderDetailsParent)
                .append(", idWarehouse=").append(idWarehouse)
                .append(", dateCollected=").append(dateCollected)
                .append(", dateVoided=").append(dateVoided)
                .append(", reductionAmountTaxExcl=").append(reductionAmountTaxExcl)
                .append(", super=").append(super.toString())
                .append('}')
                .toString();
    }

    /**
     * Pairs each persisted field's column name with a short code, exposed through IFieldIdEnum.
     * The ID entry covers the _id column. The constants do not follow the order of the field
     * declarations, so their ordinals cannot be relied on to match the fields.
     */
    public enum _Fields implements IFieldIdEnum {
        ID("gsj", "_id"),
        ID_PAYMENT("id_p", "id_payment"),
        ID_CUSTOMER("cky", "id_customer"),
        TOTAL_POINTS("eui", "total_points"),
        TOTAL_CREDITS("bidp", "total_credits"),
        ID_ORDER("duo", "id_order"),
        DATE_PAID("bjjz", "date_paid"),
        ID_SHOP("lvh", "id_shop"),
        PRODUCT_BARCODE("ort", "product_barcode"),
        TOTAL_TAX_PST("bsgy", "total_tax_pst"),
        TOTAL_TAX_LUXURY("hwv", "total_tax_luxury"),
        DATE_CANCELED("dce", "date_canceled"),
        DATE_VOIDED("xxxxx", "date_voided"),
        ID_CASH_REGISTER("bndy", "id_cash_register"),
        PRODUCT_NAME("bpx", "product_name"),
        PRODUCT_UNIT("bexl", "product_unit"),
        TAGS("brum", "tags"),
        ID_SHIFT("grb", "id_shift"),
        PRODUCT_PRICE_ORIGINAL_TAX_EXCL("bmgb", "product_price_original_tax_excl"),
        ID_PRODUCT("bbwe", "id_product"),
        PRODUCT_PURCHASE_PRICE_TAX_EXCL("bpdi", "product_purchase_price_tax_excl"),
        PRODUCT_ATTRIBUTE_ID("bek", "product_attribute_id"),
        DATE_TIMING_STARTED("xvy", "date_timing_started"),
        NOTE("jrv", "note"),
        DATE_UPDATED("gbv", "date_updated"),
        PRODUCT_UPC("biyn", "product_upc"),
        DATE_ITEM_PRINTED("deq", "date_item_printed"),
        ID_CATEGORY("nbx", "id_category"),
        ORDER_NUMBER("vwq", "order_number"),
        REDUCTION_AMOUNT_TAX_INCL("ufb", "reduction_amount_tax_incl"),
        PRODUCT_QUANTITY("obx", "product_quantity"),
        TOTAL_WEIGHT("ijd", "total_weight"),
        ID_EMPLOYEE("tpl", "id_employee"),
        REFERENCE_CODE("bbzp", "reference_code"),
        CURRENCY("bilh", "currency"),
        PRODUCT_PRICE_BILLED_TAX_EXCL("bplb", "product_price_billed_tax_excl"),
        PRODUCT_NAME_ALTERNATIVE("bves", "product_name_alternative"),
        TAX_PST_RATE("hbb", "tax_pst_rate"),
        PRODUCT_PRICE_BILLED_TAX_INCL("sfu", "product_price_billed_tax_incl"),
        REDUCTION_PERCENT("bpct", "reduction_percent"),
        PRODUCT_EAN13("yl", "product_ean13"),
        TOTAL_TAX_ECO("kif", "total_tax_eco"),
        PRODUCT_BITMASK("btky", "product_bitmask"),
        ID_EMPLOYEE_SERVED("bahk", "id_employee_served"),
        ID_WAREHOUSE("gkn", "id_warehouse"),
        DATE_COLLECTED("jzg", "date_collected"),
        REDUCTION_AMOUNT_TAX_EXCL("bqwd", "reduction_amount_tax_excl");

        /**
         * Maps each constant's full column name to the constant. It is filled once, when the enum
         * class is initialized.
         */
        private static final Map<String, OrderDetailsBase._Fields> byName =
                new HashMap<String, OrderDetailsBase._Fields>();

        static {
            // Iterates every constant and keys it by getFieldName. If two constants shared a full
            // name, the later one would overwrite the earlier in the map.
            for (OrderDetailsBase._Fields field : EnumSet.allOf(OrderDetailsBase._Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * The short code returned by getFieldShortName.
         */
        private final String _fieldShortName;
        /**
         * The full column name, which is also the key used in byName.
         */
        private final String _fieldName;

        _Fields(String shortName, String fieldName) {
            _fieldShortName = shortName;
            _fieldName = fieldName;
        }

        @Override
        public String getFieldName() {
            return _fieldName;
        }

        @Override
        public String getFieldShortName() {
            return _fieldShortName;
        }
    }

    /**
     * Fixed label equal to the class's simple name.
     */
    public static final String TAG = "OrderDetailsBase";

}
