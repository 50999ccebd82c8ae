/*
 * Maps one priced entry for a product, with shop, warehouse and rule ids, a start date and an
 * optional expiry date, several integer and double price and deduction columns, three integer
 * bitmasks and a currency, onto a Gson JSON object and an ORMLite table. Most setters assign the
 * field and then call the inherited onItemSet with the column name; the two base-price setters
 * near the end only assign. The nested _Fields enum lists column names with short names, and
 * toString prints every field before appending the superclass's string.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.valnedex.android.utils.FlexibleIntDeserializer;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"unused"})
public abstract class ProductPriceMatrixBase extends GenericSyncModel  {
    public static final String TAG = "ProductPriceMatrixBase";
    private static final long serialVersionUID = 0x1;

    // The two base price columns are nullable with no initializer, so they start null; they have
    // no _Fields entry, and their accessors use camel case while the fields keep the snake_case
    // column names.
    @SerializedName("unit_price_base_tax_excl")
    @DatabaseField(columnName = "unit_price_base_tax_excl")
    public Double unit_price_base_tax_excl;

    @SerializedName("unit_price_base_tax_incl")
    @DatabaseField(columnName = "unit_price_base_tax_incl")
    public Double unit_price_base_tax_incl;

    // DATE_LONG makes ORMLite store the Date as a long of epoch milliseconds; this column lacks
    // canBeNull = false, so the table itself accepts null here.
    @SerializedName("date_starts")
    @DatabaseField(columnName = "date_starts", dataType = DataType.DATE_LONG)
    @NonNull
    public Date dateStarts;

    // @JsonAdapter makes Gson read this field through FlexibleIntDeserializer instead of its
    // default int handling; the field is a primitive int defaulting to 0, while its getter returns
    // a boxed Integer.
    @SerializedName("unit_price_regular_tax_excl")
    @DatabaseField(canBeNull = false, columnName = "unit_price_regular_tax_excl")
    @NonNull
    @JsonAdapter(FlexibleIntDeserializer.class)
    public int unitPriceRegularTaxExcl = 0;

    // Same deserializer as above but boxed, so field and column can hold null; unitPriceBTaxExcl
    // and unitPriceATaxExcl carry no adapter and use Gson's default parsing.
    @SerializedName("unit_price_c_tax_excl")
    @DatabaseField(columnName = "unit_price_c_tax_excl")
    @JsonAdapter(FlexibleIntDeserializer.class)
    public Integer unitPriceCTaxExcl = null;

    // Points and credits deductions are nullable doubles, unlike the integer price columns, and
    // both start null.
    @SerializedName("points_deduct")
    @DatabaseField(columnName = "points_deduct")
    public Double pointsDeduct = null;

    @SerializedName("credits_deduct")
    @DatabaseField(columnName = "credits_deduct")
    public Double creditsDeduct = null;

    // Each bitmask is a plain int defaulting to 0, with no bit set; this class stores and returns
    // the value without interpreting any bit.
    @SerializedName("hour_bitmask")
    @DatabaseField(canBeNull = false, columnName = "hour_bitmask")
    @NonNull
    public int hourBitmask = 0;

    // Boxed but defaulted to 0, so the NOT NULL column holds a value even when never set;
    // setReductionAmountATaxExcl can still put null back.
    @SerializedName("reduction_amount_a_tax_excl")
    @DatabaseField(canBeNull = false, columnName = "reduction_amount_a_tax_excl")
    @NonNull
    public Integer reductionAmountATaxExcl = 0;

    // index = true makes ORMLite create an index on id_product, the only indexed column in this
    // class, for queries filtering by product. The null default must be replaced before writing,
    // since the column is NOT NULL.
    @SerializedName("id_product")
    @DatabaseField(canBeNull = false, columnName = "id_product", index = true)
    @NonNull
    public Long idProduct = null;

    @SerializedName("id_exec_rule")
    @DatabaseField(canBeNull = false, columnName = "id_exec_rule")
    @NonNull
    public long idExecRule = 0;

    @SerializedName("unit_price_b_tax_excl")
    @DatabaseField(columnName = "unit_price_b_tax_excl")
    public Integer unitPriceBTaxExcl = null;

    @SerializedName("price_bitmask")
    @DatabaseField(canBeNull = false, columnName = "price_bitmask")
    @NonNull
    public int priceBitmask = 0;

    @SerializedName("dow_bitmask")
    @DatabaseField(canBeNull = false, columnName = "dow_bitmask")
    @NonNull
    public int dowBitmask = 0;

    @SerializedName("id_shop")
    @DatabaseField(canBeNull = false, columnName = "id_shop")
    @NonNull
    public long idShop = 0;

    // NOT NULL with no initializer, so currency starts null and must be set before the row is
    // written; getCurrency returns the field as is despite its @NotNull annotation.
    @SerializedName("currency")
    @DatabaseField(canBeNull = false, columnName = "currency")
    @NonNull
    public String currency;

    // Nullable in both field and column, unlike most other columns here.
    @SerializedName("date_expires")
    @DatabaseField(columnName = "date_expires", dataType = DataType.DATE_LONG)
    public Date dateExpires;

    // Deprecated on the field, getter and setter, whereas unitPriceRegularTaxExcl is deprecated
    // only on its accessors.
    @SerializedName("unit_price_a_tax_excl")
    @DatabaseField(columnName = "unit_price_a_tax_excl")
    @Deprecated
    public Integer unitPriceATaxExcl = null;

    // Defaults to 0L, so the NOT NULL column is satisfied when setIdWarehouse is never called.
    @SerializedName("id_warehouse")
    @DatabaseField(canBeNull = false, columnName = "id_warehouse")
    @NonNull
    public Long idWarehouse = 0L;

    // Passes the given class straight to the GenericSyncModel constructor.
    public ProductPriceMatrixBase(Class clazz) {
        super(clazz);
    }

    /**
     * Holds all metadata for the annotated fields
     */
    public enum _Fields implements IFieldIdEnum {
        /**
         * Long names match the columnName values above, except that ID's "_id" has no field here
         * and neither base price column is listed.
         */
        ID("gsj", "_id"),
        DATE_STARTS("kja", "date_starts"),
        UNIT_PRICE_REGULAR_TAX_EXCL("bdgi", "unit_price_regular_tax_excl"),
        UNIT_PRICE_C_TAX_EXCL("tom", "unit_price_c_tax_excl"),
        POINTS_DEDUCT("hhu", "points_deduct"),
        CREDITS_DEDUCT("bnpf", "credits_deduct"),
        HOUR_BITMASK("fmv", "hour_bitmask"),
        REDUCTION_AMOUNT_A_TAX_EXCL("bhvr", "reduction_amount_a_tax_excl"),
        ID_PRODUCT("bbwe", "id_product"),
        ID_EXEC_RULE("bjny", "id_exec_rule"),
        UNIT_PRICE_B_TAX_EXCL("vic", "unit_price_b_tax_excl"),
        PRICE_BITMASK("bvtz", "price_bitmask"),
        DOW_BITMASK("ywz", "dow_bitmask"),
        ID_SHOP("lvh", "id_shop"),
        CURRENCY("bilh", "currency"),
        DATE_EXPIRES("upu", "date_expires"),
        UNIT_PRICE_A_TAX_EXCL("bpiu", "unit_price_a_tax_excl"),
        ID_WAREHOUSE("gkn", "id_warehouse");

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
         * Filled in the static block because enum constructors may not read non-constant static
         * fields; a repeated long name would keep only the later constant.
         */
        private static final Map<String, _Fields> byName = new HashMap<>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

    }

    /**
     * Getter for dateStarts
     */
    public Date getDateStarts() {
        return this.dateStarts;
    }

    /**
     * Getter for unitPriceRegularTaxExcl
     */
    @Deprecated
    public Integer getUnitPriceRegularTaxExcl() {
        // Autoboxes the primitive field, so this getter never returns null; an unset value comes
        // back as 0.
        return this.unitPriceRegularTaxExcl;
    }

    /**
     * Getter for unitPriceCTaxExcl
     */
    public Integer getUnitPriceCTaxExcl() {
        return this.unitPriceCTaxExcl;
    }

    /**
     * Getter for pointsDeduct
     */
    public Double getPointsDeduct() {
        return this.pointsDeduct;
    }

    /**
     * Getter for creditsDeduct
     */
    public Double getCreditsDeduct() {
        return this.creditsDeduct;
    }

    /**
     * Getter for hourBitmask
     */
    public int getHourBitmask() {
        return this.hourBitmask;
    }

    /**
     * Getter for reductionAmountATaxExcl
     */
    public Integer getReductionAmountATaxExcl() {
        return this.reductionAmountATaxExcl;
    }

    /**
     * Getter for idProduct
     */
    public Long getIdProduct() {
        return this.idProduct;
    }

    /**
     * Getter for idExecRule
     */
    public long getIdExecRule() {
        return this.idExecRule;
    }

    /**
     * Getter for unitPriceBTaxExcl
     */
    public Integer getUnitPriceBTaxExcl() {
        return this.unitPriceBTaxExcl;
    }

    /**
     * Getter for priceBitmask
     */
    public int getPriceBitmask() {
        return this.priceBitmask;
    }

    /**
     * Getter for dowBitmask
     */
    public int getDowBitmask() {
        return this.dowBitmask;
    }

    /**
     * Getter for idShop
     */
    public long getIdShop() {
        return this.idShop;
    }

    /**
     * Getter for currency
     */
    public @NotNull String getCurrency() {
        return this.currency;
    }

    /**
     * Getter for dateExpires
     */
    public Date getDateExpires() {
        return this.dateExpires;
    }

    /**
     * Getter for unitPriceATaxExcl
     */
    @Deprecated
    public Integer getUnitPriceATaxExcl() {
        return this.unitPriceATaxExcl;
    }

    /**
     * Getter for idWarehouse
     */
    public Long getIdWarehouse() {
        return this.idWarehouse;
    }


    /**
     * Setter for dateStarts
     */
    public void setDateStarts(Date val) {
        this.dateStarts = val;
        onItemSet("date_starts", val);
    }

    /**
     * Setter for unitPriceRegularTaxExcl
     */
    @Deprecated
    public void setUnitPriceRegularTaxExcl(int val) {
        // Takes a primitive int, so unlike the boxed price setters it cannot clear the value to
        // null.
        this.unitPriceRegularTaxExcl = val;
        onItemSet("unit_price_regular_tax_excl", val);
    }

    /**
     * Setter for unitPriceCTaxExcl
     */
    public void setUnitPriceCTaxExcl(Integer val) {
        this.unitPriceCTaxExcl = val;
        onItemSet("unit_price_c_tax_excl", val);
    }

    /**
     * Setter for pointsDeduct
     */
    public void setPointsDeduct(Double val) {
        this.pointsDeduct = val;
        onItemSet("points_deduct", val);
    }

    /**
     * Setter for creditsDeduct
     */
    public void setCreditsDeduct(Double val) {
        this.creditsDeduct = val;
        onItemSet("credits_deduct", val);
    }

    /**
     * Setter for hourBitmask
     */
    public void setHourBitmask(int val) {
        // Stores the int as given with no range check, so any of its 32 bits may be set.
        this.hourBitmask = val;
        onItemSet("hour_bitmask", val);
    }

    /**
     * Setter for reductionAmountATaxExcl
     */
    public void setReductionAmountATaxExcl(Integer val) {
        this.reductionAmountATaxExcl = val;
        onItemSet("reduction_amount_a_tax_excl", val);
    }

    /**
     * Setter for idProduct
     */
    public void setIdProduct(Long val) {
        this.idProduct = val;
        onItemSet("id_product", val);
    }

    /**
     * Setter for idExecRule
     */
    public void setIdExecRule(long val) {
        this.idExecRule = val;
        onItemSet("id_exec_rule", val);
    }

    /**
     * Setter for unitPriceBTaxExcl
     */
    public void setUnitPriceBTaxExcl(Integer val) {
        this.unitPriceBTaxExcl = val;
        onItemSet("unit_price_b_tax_excl", val);
    }

    /**
     * Setter for priceBitmask
     */
    public void setPriceBitmask(int val) {
        this.priceBitmask = val;
        onItemSet("price_bitmask", val);
    }

    /**
     * Setter for dowBitmask
     */
    public void setDowBitmask(int val) {
        this.dowBitmask = val;
        onItemSet("dow_bitmask", val);
    }

    /**
     * Setter for idShop
     */
    public void setIdShop(long val) {
        this.idShop = val;
        onItemSet("id_shop", val);
    }

    /**
     * Setter for currency
     */
    public void setCurrency(String val) {
        this.currency = val;
        onItemSet("currency", val);
    }

    /**
     * Setter for dateExpires
     */
    public void setDateExpires(Date val) {
        this.dateExpires = val;
        onItemSet("date_expires", val);
    }

    /**
     * Setter for unitPriceATaxExcl
     */
    @Deprecated
    public void setUnitPriceATaxExcl(Integer val) {
        this.unitPriceATaxExcl = val;
        onItemSet("unit_price_a_tax_excl", val);
    }

    /**
     * Setter for idWarehouse
     */
    public void setIdWarehouse(Long val) {
        this.idWarehouse = val;
        onItemSet("id_warehouse", val);
    }

    /**
     * Getter for unitPriceBaseTaxExcl
     */
    public @NonNull Double getUnitPriceBaseTaxExcl() {
        // Returns the raw field, which starts null; unboxing the result into a double before it is
        // set throws NullPointerException.
        return this.unit_price_base_tax_excl;
    }

    /**
     * Setter for unitPriceBaseTaxExcl
     */
    public void setUnitPriceBaseTaxExcl(Double val) {
        // Assigns the field only, without the onItemSet call the other setters make;
        // setUnitPriceBaseTaxIncl below does the same.
        this.unit_price_base_tax_excl = val;
    }

    /**
     * Getter for unitPriceBaseTaxIncl
     */
    public @NonNull Double getUnitPriceBaseTaxIncl() {
        return this.unit_price_base_tax_incl;
    }

    /**
     * Setter for unitPriceBaseTaxIncl
     */
    public void setUnitPriceBaseTaxIncl(Double val) {
        this.unit_price_base_tax_incl = val;
    }

    @Override
    public String toString() {
        // String concatenation renders null fields as "null" and dates through Date.toString;
        // currency alone is quoted, and the superclass string follows the closing brace.
        return "ProductPriceMatrixBase{" +
                "unit_price_base_tax_excl=" + unit_price_base_tax_excl +
                ", unit_price_base_tax_incl=" + unit_price_base_tax_incl +
                ", dateStarts=" + dateStarts +
                ", unitPriceRegularTaxExcl=" + unitPriceRegularTaxExcl +
                ", unitPriceCTaxExcl=" + unitPriceCTaxExcl +
                ", pointsDeduct=" + pointsDeduct +
                ", creditsDeduct=" + creditsDeduct +
                ", hourBitmask=" + hourBitmask +
                ", reductionAmountATaxExcl=" + reductionAmountATaxExcl +
                ", idProduct=" + idProduct +
                ", idExecRule=" + idExecRule +
                ", unitPriceBTaxExcl=" + unitPriceBTaxExcl +
                ", priceBitmask=" + priceBitmask +
                ", dowBitmask=" + dowBitmask +
                ", idShop=" + idShop +
                ", currency='" + currency + '\'' +
                ", dateExpires=" + dateExpires +
                ", unitPriceATaxExcl=" + unitPriceATaxExcl +
                ", idWarehouse=" + idWarehouse +
                "} " + super.toString();
    }
}
