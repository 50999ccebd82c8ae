/*
 * Maps one line of an order to the "order_details" table through ORMLite and gives static queries
 * that load an order's lines, either as an RxJava Observable or as a blocking list. Instance
 * helpers read prices that are kept as whole numbers in thousandths, and they keep a
 * comma-separated, lower-case tag string on the row. Each line is classed by item type, product
 * id, product bitmask bits or tag substrings. setSurchargePct and setDiscountPct share one path,
 * which recomputes billed prices and tax from the original tax-exclusive price and the VAT-payer
 * preference.
 */
package com.valnedex.android.models;

import android.text.TextUtils;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.OrderDetailsBase;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

@DatabaseTable(tableName = "order_details")
public class OrderDetailsModel extends OrderDetailsBase implements Serializable, Cloneable, Comparable<OrderDetailsModel> {

    /**
     * Returned by getInternalTableId to identify this table.
     */
    public static final short TABLE_SYNC_ID = 6;
    /**
     * The TAG_ values are matched as substrings of the tags string by the is...Item checks below.
     */
    public static final String TAG_USED = "-used";
    public static final String TAG_COMMISSIONED = "-commissioned";
    public static final String TAG = OrderDetailsModel.class.getSimpleName();
    public static final String TAG_FUND_CREDIT = "-deposit";

    /**
     * Transient helper product taken from the Products Model
     */
    public transient ProductsModel __product;
    public static final String TAG_DEPOSIT_PACKAGING = "-dpack";

    /**
     * This constructor is here because ORMLite needs it
     */
    public OrderDetailsModel() {
        // Passes this class to the base, which ORMLite's no-argument construction path then relies
        // on.
        super(OrderDetailsModel.class);
    }

    /**
     * Get the Transactional Data Access Object for this class object
     *
     * @return returns data access object
     */
    public static Dao<OrderDetailsModel, Long> getDao() {
        return DBHelper.getInstanceTransactional().getDaoCached(OrderDetailsModel.class);
    }

    /**
     * Builds a query for rows of the order whose _deleted differs from DELETED, sorted by
     * ascending id. If building the query throws SQLException, the trace is printed and an empty
     * Observable is returned, which completes without emitting a list.
     */
    public static Observable<List<OrderDetailsModel>> findItemsforOrderId(@NotNull long orderId) {
        QueryBuilder<OrderDetailsModel, Long> itemsBuilder = getDao().queryBuilder();
        try {
            Where<OrderDetailsModel, Long> clause = itemsBuilder.where();
            clause.eq(OrderDetailsBase._Fields.ID_ORDER.getFieldName(), orderId);
            clause.and().ne("_deleted", DELETED);
            itemsBuilder.orderBy(OrderDetailsBase._Fields.ID.getFieldName(), true);

            return OrmLiteRx.query(itemsBuilder);
        } catch (SQLException e) {
            e.printStackTrace();
            return Observable.empty();
        }
    }

    /**
     * Matches on the order id alone, with no _deleted condition and no sort. A SQLException gives
     * an empty immutable list.
     */
    public static List<OrderDetailsModel> findItemsforOrderIdBlocking(Long orderId) {
        QueryBuilder<OrderDetailsModel, Long> itemsBuilder = getDao().queryBuilder();
        try {
            Where<OrderDetailsModel, Long> clause = itemsBuilder.where();
            clause.eq(OrderDetailsBase._Fields.ID_ORDER.getFieldName(), orderId);

            return itemsBuilder.query();
        } catch (SQLException e) {
            return Collections.emptyList();
        }
    }

    public static QueryBuilder<OrderDetailsModel, Long> getQueryBuilder() {
        return getDao().queryBuilder();
    }

    /**
     * Sorts by descending id and adds no _deleted condition. Unlike findItemsforOrderId, it lets
     * SQLException reach the caller.
     */
    public static Observable<List<OrderDetailsModel>> queryForOrderId(long orderId) throws SQLException {
        QueryBuilder<OrderDetailsModel, Long> queryBuilder = getQueryBuilder();

        queryBuilder.where().eq(OrderDetailsBase._Fields.ID_ORDER.getFieldName(), orderId);
        queryBuilder.orderBy(OrderDetailsBase._Fields.ID.getFieldName(), false);

        return OrmLiteRx.query(queryBuilder);
    }

    public static List<OrderDetailsModel> queryForOrderIdBlocking(long orderId) throws SQLException {
        QueryBuilder<OrderDetailsModel, Long> queryBuilder = getQueryBuilder();
        queryBuilder.where().eq(OrderDetailsBase._Fields.ID_ORDER.getFieldName(), orderId);
        queryBuilder.orderBy(OrderDetailsBase._Fields.ID.getFieldName(), false);

        return queryBuilder.query();
    }

    /**
     * Tags are stored lower-case. hasTag screens out a tag already present, and because hasTag
     * matches substrings, a tag that is contained in an existing one is also not added.
     */
    public void addTag(@NotNull String tag) {
        if (TextUtils.isEmpty(tags)) {
            tags = tag.toLowerCase();
        } else if (!hasTag(tag)) {
            tags = String.format("%s,%s", tags, tag.toLowerCase());
        }
    }

    public OrdersModel getOrder() {
        return idOrder;
    }

    public double getProductPriceBilledTotalTaxExcl() {
        // The price is divided by 1000 and passed with 4 to SimpleUtils.round before being
        // multiplied by the quantity.
        return (SimpleUtils.round(getProductPriceBilledTaxExcl() / 1000.0, 4) * getProductQuantity());
    }

    public double getProductPriceBilledTotalTaxIncl() {
        // Example: a price of 12345 becomes 12.3450 (four places, half-up), and times a quantity
        // of 2 gives 24.69.
        return new BigDecimal(getProductPriceBilledTaxIncl())
                .divide(new BigDecimal(1000), 4, BigDecimal.ROUND_HALF_UP)
                .multiply(new BigDecimal(getProductQuantity()))
                .doubleValue();
    }

    /**
     * Splits on commas into a new mutable set, so repeated tags collapse. A null or empty string
     * gives an immutable empty set.
     */
    public Set<String> getTagsCollection() {
        if (TextUtils.isEmpty(tags)) {
            return Collections.emptySet();
        } else {
            return new HashSet<>(Arrays.asList(tags.split(",")));
        }
    }

    public boolean hasDiscount() {
        // Equal original and billed prices count as neither a discount nor a surcharge.
        return getProductPriceOriginalTaxExcl() > getProductPriceBilledTaxExcl();
    }

    public boolean hasNote() {
        return !TextUtils.isEmpty(note);
    }

    public boolean hasProductBarcode() {
        return !TextUtils.isEmpty(productBarcode);
    }

    public boolean hasProductEAN() {
        return !TextUtils.isEmpty(productEan13);
    }

    public boolean hasSurcharge() {
        return getProductPriceOriginalTaxExcl() < getProductPriceBilledTaxExcl();
    }

    public boolean hasTag(String tag) {
        if (TextUtils.isEmpty(tags) || (TextUtils.isEmpty(tag))) return false;

        // Matching is by substring on the joined string. For example, hasTag("pg") is true when
        // tags holds "_pg-a".
        return tags.contains(tag.toLowerCase());
    }

    public boolean isCanceled() {
        return this.dateCanceled != null;
    }

    public boolean isCashItem() {
        return idProduct == 121;
    }

    public boolean isCashback() {
        return productItemType == 15;
    }

    public boolean isCommissionedItem() {
        return tags != null && tags.contains(TAG_COMMISSIONED);
    }

    public boolean isDepositPackaginItem() {
        return tags != null && tags.contains(TAG_DEPOSIT_PACKAGING);
    }

    public boolean isDiscountItem() {
        return idProduct == 122;
    }

    public boolean isFundDepositItem() {
        return productItemType == 14;
    }

    public boolean isPaid() {
        return datePaid != null;
    }

    public boolean isProductAttributeBitmask(int bitmask) {
        // True when any bit of the mask is also set in productBitmask.
        return (bitmask & productBitmask) > 0;
    }

    public boolean isProductQuantityDecimal() {
        // Example: 1.5 gives true and 2.0 gives false.
        return getProductQuantity() != Math.floor(getProductQuantity());
    }

    public boolean isPurchasePriceSet() {
        // Both a null purchase price and a zero purchase price count as not set.
        return getProductPurchasePriceUnitTaxExcl() != null && getProductPurchasePriceUnitTaxExcl() != 0;
    }

    /**
     * Contains [product_bitmask] value 512
     *
     * @return true if value found
     */
    public boolean isRoundingItem() {
        return isProductAttributeBitmask(ProductsModel.MASK_ATTR_ROUNDING_ITEM);
    }

    public boolean isToGoItem() {
        return isProductAttributeBitmask(ProductsModel.MASK_ATTR_TOGO_STANDARD_VAT);
    }

    public boolean isTypePoukazkaCerpani() {
        return productItemType == 8;
    }

    public boolean isUsedItem() {
        return tags != null && tags.contains(TAG_USED);
    }

    public boolean isVATExempt() {
        return isProductAttributeBitmask(ProductsModel.MASK_ATTR_VAT_EXEMPT);
    }

    public boolean isVoucherItem() {
        return isProductAttributeBitmask(ProductsModel.MASK_ATTR_VOUCHER_REDEEM);
    }

    /**
     * Example: "a,_pg-b,c" becomes "a,,c" after the first replace, then "a,c".
     */
    public void removePriceGroupTags() {
        if (TextUtils.isEmpty(tags)) return;
        // This removes every "_pg-" tag ending in a, b, c or n, and the comma left beside it.
        tags = tags.replaceAll("_pg-[abcn]", "").replaceAll(",{2,}", ",").replaceAll("^,|,$", "");
    }

    /**
     * discountPct is a fraction, for example 0.1 for 10%, and reductionPercent stores it times
     * 1000. Traced with an original price of 10000 and a taxPstRate of 1.21: the billed
     * tax-exclusive price is 9000, reductionPercent is 100, the billed tax-inclusive price is
     * 10890 and totalTaxPst is 1890. When the seller is not a VAT payer, taxPstRate is forced to
     * 1.0 before anything else, so the inclusive price equals the exclusive one and the tax is 0.
     */
    public void setDiscountPct(double discountPct) {
        if (!PreferencesUtils.getInstance().isVatTaxPayer()) {
            taxPstRate = 1.0;
        }

        // Returns early when the percentage is unchanged. The taxPstRate reset above has already
        // run by this point.
        if (reductionPercent == (discountPct * 1000)) return;

        double exclude = productPriceOriginalTaxExcl * (1 - discountPct);

        setProductPriceBilledTaxExcl((int) Math.round(exclude));
        setReductionPercent((int) Math.round(discountPct * 1000));

        if (discountPct != 0) {
            setProductPriceBilledTaxIncl((int) Math.round(taxPstRate * exclude));
        } else {
            setProductPriceBilledTaxIncl((int) Math.round(taxPstRate * exclude));
        }

        // Uses the rounded inclusive price against the unrounded exclusive price, so pst can
        // include the rounding difference.
        double pst = getProductPriceBilledTaxIncl() - exclude;
        if (!PreferencesUtils.getInstance().isVatTaxPayer()) {
            // not a VAT payer, so no PST
            setTotalTaxPst(0);
        } else {
            setTotalTaxPst((int) Math.round(pst));
        }
    }

    @Override
    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSurchargePct(double surchargePct) {
        // A surcharge is a negative discount. For example, 0.1 gives a factor of 1.1 on the
        // original tax-exclusive price and a reductionPercent of -100.
        this.setDiscountPct(surchargePct * -1);
    }

    public String toNiceString() {
        // Prices are shown divided by 1000, and reductionPercent divided by 10 gives a percent,
        // for example 100 prints 10.0%.
        return (("OrderDetail #" + getId() + " ") +
                ("(" + this.productName + ") ")) +
                ("Billed TaxExcl: " + (((double) this.getProductPriceBilledTaxExcl()) / 1000.0) + " ") +
                ("Billed TaxIncl: " + (((double) this.getProductPriceBilledTaxIncl())/1000.0 + " ")) +
                ("Original TaxExcl: " + (((double) this.getProductPriceOriginalTaxExcl())/1000.0 + " ")) +
                ("Qty: " + this.getProductQuantity()+ " ") +
                ("Discount: " + (((double) this.reductionPercent)/10.0) + "% ") +
                ("VAT: " + this.getTaxPstRate());
    }

    @Override
    public int compareTo(OrderDetailsModel another) {
        // Orders only by product id, so two lines for the same product compare as equal.
        return Long.compare(getIdProduct(), another.getIdProduct());
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

    @Override
    public boolean isTransactional() {
        return true;
    }
}
