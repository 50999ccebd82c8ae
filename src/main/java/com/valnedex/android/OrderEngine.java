/*
 * Holds one point-of-sale order in progress as a process-wide singleton: the OrdersModel in order,
 * its OrderDetailsModel rows in items, and order-wide settings such as the discount and surcharge
 * fractions, sale price group, reverse-VAT and no-VAT flags and the park location. Mutators such
 * as addProduct, addItemSimpleValue and the updateOrderDetail methods change rows in memory and
 * usually call updateTotals to recompute the order's totals. They then push the changed row and
 * the order through two PublishSubjects that views subscribe to. Amounts are ints in thousandths
 * of the currency unit, and VAT rates are ratios such as 1.21. save() rounds and totals the order,
 * builds a short summary, writes unsynced rows and the order to the database, then prints
 * unprinted rows on kitchen printers and marks them printed. cancel() and loadOrder() end or
 * replace the current order, and reset starts a new one.
 */
package com.valnedex.android;

import android.text.TextUtils;

import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.Loader;
import com.valnedex.android.asynctasks.PrintTask;
import com.valnedex.android.events.LineDisplayEvent;
import com.valnedex.android.events.SQLDataEvents;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ParkLocationsModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.OrderDetailsBase;
import com.valnedex.android.print.PrintTypeEnum;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class OrderEngine {
    /**
     * Set only by initialize and cleared by destroy; getInstance returns it as is, so it is null
     * before the first initialize and after destroy.
     */
    public static OrderEngine instance = null;

    public OrdersModel order;
    /**
     * Order-wide discount as a fraction (0.10 for ten percent, as setCustomer divides a percent by
     * 100). addProduct and updateOrderDetailUnitPrice copy it into rows, and
     * getTotalDiscountWithVat/WithoutVat compute from it rather than from each row's own discount.
     */
    public double totalDiscountPct = 0.00d;
    public CustomersModel customer;
    /**
     * PublishSubject replays nothing, so a subscriber only sees order and row changes emitted
     * after it subscribes; both subjects are fed on whatever thread the mutating call runs on.
     */
    public PublishSubject<OrdersModel> orderSubject = PublishSubject.create();
    public PublishSubject<OrderDetailsModel> orderDetailSubject = PublishSubject.create();
    /**
     * Live row list: init can swap in a caller's list, reset clears it in place, and
     * getOrdersAsReference hands it out without copying.
     */
    public List<OrderDetailsModel> items = new ArrayList<>();
    /**
     * 0 means no park location; printTableMove prints nothing when either side is 0.
     */
    public long parkLocationId = 0;
    public double totalSurchargePct = 0.00d;

    /**
     * Price group key read by addProduct and setAndRecalculateSaleGroup; the code handles "A",
     * "B", "C" and "N", and reset restores "A".
     */
    public String saleGroup = "A";

    /**
     * When true, new rows get VAT ratio 1 so their prices with and without VAT coincide;
     * setReverseVAT also rewrites the existing rows.
     */
    public boolean reverseVat = false;
    /**
     * Uppercased code that addProduct and setProductGroup write into each row's UPC field; null or
     * empty leaves product UPCs alone.
     */
    public String productGroup;
    /**
     * Engine-local switch that, like the matching preference, makes addItemSimpleValue and
     * updateOrderDetailUnitPrice treat entered prices as excluding VAT; reset does not clear it.
     */
    public boolean noVatMode = false;

    /**
     * Open-interval test whose bounds may come in either order: isInRange(5, 10, 0) becomes 0 < 5
     * < 10 and is true, while a value equal to either bound gives false.
     */
    public final boolean isInRange(double d, double min, double max){
        //order (min,max) or (max,min)
        return min>max ? d>max&&d<min : d>min&&d<max;
    }

    /**
     * Creates the singleton and its first empty order once; later calls return the same engine,
     * and the class lock keeps two threads from both creating one.
     */
    public static synchronized OrderEngine initialize() {
        if (instance == null) {
            instance = new OrderEngine();
            instance.initNewOrder();
        }
        return instance;
    }

    public static OrderEngine getInstance() {
        return instance;
    }

    /**
     * Drops the singleton without touching its current order; the next initialize starts a fresh
     * engine and order.
     */
    public static synchronized void destroy() {
        instance = null;
    }

    public long getOrderId() {
        return order.getId();
    }

    public CustomersModel getCustomer() {
        return customer;
    }

    /**
     * Adds a quick-sale row for the cash product from an amount entered at the till, in
     * thousandths of the currency unit. isNs is a whole percent that becomes a floor for the row
     * discount. Example at ratio 1.21: 121000 splits into 100000 without VAT and 21000 VAT.
     */
    public void addItemSimpleValue(int valueWithVat, double quantity, double vatRatioIn, int isNs) {
        // Reverse VAT forces a ratio of 1, which makes the VAT part computed below come out as 0.
        double vatRatio = this.reverseVat ? 1d : vatRatioIn;

        ProductsModel product = new ProductsModel();
        product.setId(ProductsModel.CASH_PRODUCT_ID);
        product.setAttributesBitmask(ProductsModel.MASK_ATTR_ALLOW_PRICE_CHANGE, true);

        Date now = new Date();

        double valueWithoutVat = valueWithVat / vatRatio;
        double vatValueBilled = valueWithVat - valueWithoutVat;

        // In VAT ratio mode, for the three listed ratios, VAT is a fixed coefficient of the gross
        // amount instead of the division above. For 121000 at 1.21 that gives round(21005.6) =
        // 21006, so the net part becomes 99994 instead of 100000. Other ratios keep the division
        // result.
        if (PreferencesUtils.getInstance().isVatRatioMode()) {
            // 21/121 = 0,1736
            if (vatRatio == 1.21) {
                vatValueBilled = Math.round(valueWithVat * 0.1736);
                // 15/115 = 0,1304
            } else if (vatRatio == 1.15) {
                vatValueBilled = Math.round(valueWithVat * 0.1304);
                // 10/110 = 0,0909
            } else if (vatRatio == 1.10) {
                vatValueBilled = Math.round(valueWithVat * 0.0909);
            } else if (vatRatio == 1.0) {
                vatValueBilled = 0d;
            }
        }

        // The typed amount is grossed up here, overriding any ratio-mode value above: 100000 at
        // 1.21 becomes 121000 with 21000 VAT.
        if (PreferencesUtils.getInstance().isNoVatMode() || noVatMode) {
            // the entered value is the price without VAT
            double enteredValue = valueWithVat;
            valueWithVat = (int) Math.round(enteredValue * vatRatio);
            vatValueBilled = valueWithVat - enteredValue;
        }


        // The net price is derived as gross minus VAT after all branches, so the stored net, VAT
        // and gross amounts stay consistent with each other.
        int valueWithoutVatRounded = (int) Math.round(valueWithVat - vatValueBilled);

        OrderDetailsModel item = new OrderDetailsModel();
        // Row ids come from SimpleUtils.getRandomId, so the row has an id before any database
        // save.
        item.setId(SimpleUtils.getRandomId(OrderDetailsModel.TABLE_SYNC_ID));
        item.setProductPriceBilledTaxIncl(valueWithVat);
        item.setProductPriceBilledTaxExcl(valueWithoutVatRounded);
        item.setProductPriceOriginalTaxExcl(valueWithoutVatRounded);
        item.setTotalTaxPst((int) Math.round(vatValueBilled));
        item.setTaxPstRate(vatRatio);
        item.setProductQuantity(quantity);
        item.setIdCashRegister(PreferencesUtils.getInstance().getCashRegisterId());
        item.setIdShop(PreferencesUtils.getInstance().getShopId());
        item.setIdOrder(order.getId());
        item.setIdCategory(0L);
        item.setIdProduct(ProductsModel.CASH_PRODUCT_ID);
        item.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
        item.setIdOrderDetailsParent(PreferencesUtils.getInstance().getCurrentEmployeeId());
        item.setProductUnit(product.getUnit());
        item.setDateUpdated(now);
        item.setIdShift(PreferencesUtils.getInstance().getCurrentShiftId());
        item.setTags("_quicksale");
        item.setCurrency(order.getCurrency());
        item.setProductName("C");
        item.setProductNameAlternative("C");
        item.setProductBitmask(product.getAttributesBitmask());

        // The row discount is the larger of the order-wide fraction and isNs/100: with
        // totalDiscountPct 0.05 and isNs 10 it is 0.10.
        if (!item.isProductAttributeBitmask(ProductsModel.MASK_DISALLOW_DISCOUNT))
            item.setDiscountPct(Math.max(totalDiscountPct, isNs / 100d));
        item.setSurchargePct(totalSurchargePct);

        // Unlike addProduct, this path never merges the amount into an earlier row.
        items.add(item);
        updateTotals();
        orderSubject.onNext(order);
        orderDetailSubject.onNext(item);
    }

    /**
     * Adds the quantity to a matching item, or adds the product as a new item
     */
    public Observable<Boolean> addOrUpdateItem(final OrderDetailsModel orderDetail, final double quantity) {
        Timber.d("addOrUpdateItem() %s", quantity);

        // First pass matches by row id and adds quantity to that exact row through
        // updateOrderDetailQuantity, which also clears its print date and recomputes the totals.
        for (OrderDetailsModel orderDetailsModel : items) {
            if (orderDetailsModel.getId().equals(orderDetail.getId())) {
                updateOrderDetailQuantity(orderDetailsModel.getId(), orderDetailsModel.getProductQuantity() + quantity);

                return Observable.just(true);
            } else {
                // there is a Cashitem
                if (orderDetailsModel.isCashItem()) {
                    return Observable.just(true);
                }
            }
        }

        // Second pass merges into a row of the same product only while that row's quantity is
        // positive, so rows with zero or negative quantity are not reused.
        for (OrderDetailsModel orderDetailsItem : items) {
            if (orderDetailsItem.getIdProduct() == orderDetail.getIdProduct() && orderDetailsItem.getProductQuantity() > 0) {
                updateOrderDetailQuantity(orderDetailsItem.getId(), orderDetailsItem.getProductQuantity() + quantity);

                return Observable.just(true);
            }
        }

        // With no match, the product is loaded on the io scheduler and re-added through addProduct
        // with a price matrix rebuilt from the given row; nothing happens until the result is
        // subscribed.
        return ProductsModel.getByIdFromCacheOrDb(orderDetail.getIdProduct())
                .map(new Func1<ProductsModel, Boolean>() {
                    @Override
                    public Boolean call(ProductsModel orderDetailProduct) {

                        // A missing product still emits true; nothing is added and only the log
                        // records it.
                        if (orderDetailProduct == null) {
                            Timber.e("Product #%d was not found. Likely invalid Product DB", orderDetail.getIdProduct());
                            return true;
                        }

                        ProductPriceMatrixModel priceMatrix = new ProductPriceMatrixModel();
                        priceMatrix.setCurrency(orderDetail.getCurrency());
                        priceMatrix.setCreditsDeduct(orderDetail.getTotalCredits());
                        priceMatrix.setPointsDeduct(orderDetail.getTotalPoints());
                        priceMatrix.setIdProduct(orderDetail.getIdProduct());
                        priceMatrix.setUnitPriceATaxExcl(orderDetail.getProductPriceBilledTaxExcl());
                        priceMatrix.setUnitPriceRegularTaxExcl(orderDetail.getProductPriceBilledTaxExcl());
                        // The two base prices are divided by 1000, while the A and regular prices
                        // are passed in the row's own thousandths.
                        priceMatrix.setUnitPriceBaseTaxIncl(orderDetail.getProductPriceBilledTaxIncl() / 1000d);
                        priceMatrix.setUnitPriceBaseTaxExcl(orderDetail.getProductPriceBilledTaxExcl() / 1000d);

                        addProduct(orderDetailProduct, priceMatrix, quantity);

                        return true;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Tags are stored lowercased; a null tag throws at toLowerCase.
     */
    public synchronized void addOrderTag(String orderTag) {
        orderTag = orderTag.toLowerCase();
        order.addTag(orderTag);
        orderSubject.onNext(order);
    }

    /**
     * Builds a row from a product and its price matrix, applying the engine's sale group, VAT
     * mode, discount and surcharge. It then either adds the quantity to the last row or appends
     * the new row, and emits both subjects. Null arguments throw IllegalArgumentException despite
     * the annotations.
     */
    public synchronized void addProduct(@NotNull ProductsModel product, @NotNull ProductPriceMatrixModel priceMatrix, double quantity) {
        if (product == null)
            throw new IllegalArgumentException("ProductModel cannot be null");
        if (priceMatrix == null)
            throw new IllegalArgumentException("ProductPriceMatrixModel price cannot be null");


        final Date now = new Date();
        double vatRatio = product.getTaxPstRate();

        if (reverseVat) {
            vatRatio = 1d;
        }

        double billedPrice;
        // wont fill price for n, we will receive the price
        Integer purchasePriceTaxExcl = product.__purchase_price_tax_excl;
        if ("N".equals(saleGroup) && purchasePriceTaxExcl != null) {
            billedPrice = purchasePriceTaxExcl;
        } else {
            // price for the sale group, without VAT for VAT payers, with VAT otherwise
            billedPrice = PreferencesUtils.getInstance().isVatTaxPayer()
                    ? priceMatrix.getPriceCurrentTaxExcl(saleGroup)
                    : priceMatrix.getPriceCurrentTaxIncl(saleGroup, vatRatio);
        }
        double itemPriceTaxIncl = priceMatrix.getPriceCurrentTaxIncl(saleGroup, vatRatio);

        // Deposit products outside group "N" carry no VAT: both prices become the net price and
        // the ratio 1. This also sets the passed product object's own tax rate to 1, which any
        // later use of the same object will see.
        if (!"N".equals(saleGroup) && product.isTypeDeposit()) {
            product.setTaxPstRate(1d);
            itemPriceTaxIncl = priceMatrix.getPriceCurrentTaxExcl(saleGroup);
            billedPrice = priceMatrix.getPriceCurrentTaxExcl(saleGroup);
            vatRatio = 1d;
        }

        // Worked case for a VAT payer with net 10000 and gross 12100: billedPrice is 10000, so
        // taxPst is 2100. For a non-payer, billedPrice comes from the same gross call as
        // itemPriceTaxIncl, so taxPst comes out 0.
        double taxPst = SimpleUtils.round(itemPriceTaxIncl - billedPrice, 4);

        // snap prices lying just below or above a whole hundred to it
        if (isInRange(itemPriceTaxIncl % 100, 99.3, 100) || isInRange(itemPriceTaxIncl % 100, 0, 0.7)) {
            itemPriceTaxIncl = Math.round(itemPriceTaxIncl / 100d) * 100L;
        }
        // Discount rows and isTypePoukazkaCerpani rows always book negative amounts, whatever sign
        // the matrix gives: 5000 and -5000 both become -5000.
        if (product.isDiscountItem() || product.isTypePoukazkaCerpani()) {
            billedPrice = Math.abs(billedPrice) * -1d;
            itemPriceTaxIncl = Math.abs(itemPriceTaxIncl) * -1d;
            taxPst = Math.abs(taxPst) * -1d;
        }

        OrderDetailsModel item = new OrderDetailsModel();
        item.setId(SimpleUtils.getRandomId(OrderDetailsModel.TABLE_SYNC_ID));
        item.setProductPriceBilledTaxExcl((int) Math.round(billedPrice));
        // The gross price is rounded half-up through BigDecimal, so halves round away from zero:
        // 12100.5 stores 12101 and -5000.5 stores -5001, where Math.round would give -5000.
        item.setProductPriceBilledTaxIncl(BigDecimal.valueOf(itemPriceTaxIncl).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
        item.setProductPriceOriginalTaxExcl((int) Math.round(billedPrice));
        item.setTotalTaxPst((int) Math.round(taxPst));
        // Missing credits or points default to 0, so the totals loops can multiply them by
        // quantity.
        if (priceMatrix.getCreditsDeduct() != null) {
            item.setTotalCredits(priceMatrix.getCreditsDeduct());
        } else {
            item.setTotalCredits(0d);
        }

        if (priceMatrix.getPointsDeduct() != null) {
            item.setTotalPoints(priceMatrix.getPointsDeduct());
        } else {
            item.setTotalPoints(0d);
        }

        item.setTaxPstRate(vatRatio);
        item.setProductQuantity(quantity);
        item.setIdCashRegister(PreferencesUtils.getInstance().getCashRegisterId());
        item.setIdShop(PreferencesUtils.getInstance().getShopId());
        item.setIdOrder(order.getId());
        item.setIdCategory(product.getIdCategory());
        item.setIdProduct(product.getId());
        item.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
        item.setIdOrderDetailsParent(PreferencesUtils.getInstance().getCurrentEmployeeId());
        item.setProductUnit(product.getUnit());
        item.setDateUpdated(now);
        item.setIdShift(PreferencesUtils.getInstance().getCurrentShiftId());
        item.setCurrency(order.getCurrency());
        item.setProductName(product.getName());
        // The alternative name is copied only when it differs from the name; otherwise it stays
        // null until the check below sets it to "".
        if (!product.getName().equals(product.getNameAlternative())) {
            item.setProductNameAlternative(product.getNameAlternative());
        }
        item.setTags(product.getTags());
        item.setProductBarcode(product.getBarcode());
        item.setProductEan13(product.getEan13());
        item.setProductUpc(product.getUpc());
        item.setProductBitmask(product.getAttributesBitmask());
        item.setIdPayment(-1L);
        item.setProductItemType(product.getItemType());

        if (item.getProductNameAlternative() == null)
            item.setProductNameAlternative("");

        // With the alcohol-tax preference on, the product's alcohol tax value is stored in the
        // row's weight field.
        if (PreferencesUtils.getInstance().isAlcoholTax() && product.getAlcoholTax() != null) {
            item.setTotalWeight(product.getAlcoholTax());
        }

        // the product group is stored in the UPC field
        if (!TextUtils.isEmpty(productGroup))
            item.setProductUpc(productGroup);

        // A positive purchase price becomes the row's unit purchase price; a stock model, if
        // present, overrides it further down.
        Integer purchase_price_tax_excl = product.__purchase_price_tax_excl;
        if (purchase_price_tax_excl != null && purchase_price_tax_excl > 0) {
            item.setProductPurchasePriceUnitTaxExcl(product.__purchase_price_tax_excl);
        }

        // Each matching product kind adds its own tag, so one row can collect several of these
        // tags.
        if (product.isTypeCommisioned()) {
            item.addTag("-commissioned");
        }
        if (product.isConditionUsed()) {
            item.addTag("-used");
        }
        if (product.isTypeDepositPackaging()) {
            item.addTag("-dpack");
        }

        if (product.isTypeFundCredit()) {
            item.addTag("-deposit");
        }

        // Message products are given unit 15 instead of the product's own unit.
        if (product.isTypeMessage()) {
            item.setProductUnit((short) 15);
        }

        if (!TextUtils.isEmpty(product.getNotesQuick())) {
            item.setNote(product.getNotesQuick());
        }

        // When the description-as-note preference is on, a non-empty short description replaces
        // the quick note set just above.
        if (PreferencesUtils.getInstance().isDescriptionAsNote() && !TextUtils.isEmpty(product.getDescriptionShort())) {
            item.setNote(product.getDescriptionShort());
        }

        // Rows of products that forbid discounts, and all rows while no order discount is set, get
        // an explicit 0 discount.
        if (!product.isAttributesBitmask(ProductsModel.MASK_DISALLOW_DISCOUNT) && getDiscountPct() != 0d) {
            item.setDiscountPct(getDiscountPct());
        } else {
            item.setDiscountPct(0d);
        }

        // Surcharge is copied only when it is non-zero; otherwise the row keeps its default.
        if (totalSurchargePct != 0d)
            item.setSurchargePct(totalSurchargePct);

        // __product stays in memory so that later calls can compare the last row's product id and
        // unit in the merge check below.
        item.__product = product;

        if (product.__stock_model != null) {
            item.setProductPurchasePriceUnitTaxExcl(product.__stock_model.getProductPurchaseUnitTaxExcl());
        }

        // Only the last row is a merge candidate, so an identical product further up the list
        // still gets a new row; weighted products are never merged.
        if (items.size() > 0) {
            // join non specific items if not only 1st one is allowed
            if (!product.isAttributesBitmask(ProductsModel.MASK_ATTR_WEIGHTED)) {

                OrderDetailsModel lastItem = items.get(items.size() - 1);

                // Merging needs all of the following: the last row is not deleted, has the same
                // product id and unit 0, has an equal billed net price, has not been printed, has
                // a note that is either null like the quick note or equal to it, and uses the same
                // currency. The new row is then dropped and only the quantity grows: adding 1 and
                // then 2 of the same product gives one row of 3.
                if (lastItem.__product != null && !lastItem.isDeleted()) {
                    if (lastItem.__product.getId().equals(product.getId())) {
                        if (lastItem.__product.getUnit() == 0) {
                            if (lastItem.getProductPriceBilledTaxExcl() == item.getProductPriceBilledTaxExcl()) {
                                if (lastItem.getDateItemPrinted() == null) {
                                    if ((lastItem.getNote() == null && product.getNotesQuick() == null) || (lastItem.getNote() != null && lastItem.getNote().equals(product.getNotesQuick()))) {
                                        if (lastItem.getCurrency().equals(item.getCurrency())) {
                                            // it is the same product, we can add quantity instead of creating new item
                                            lastItem.setProductQuantity(lastItem.getProductQuantity() + quantity);

                                            updateTotals();
                                            orderDetailSubject.onNext(lastItem);
                                            orderSubject.onNext(order);
                                            return;
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }


        // Add item to the order
        items.add(item);

        updateTotals();
        orderDetailSubject.onNext(item);
        orderSubject.onNext(order);
    }

    /**
     * Keeps a single rounding row whose amount moves the gross total, counted without rounding
     * rows, to the nearest whole unit. Example: 12345 gives round(12.345) = 12, so -345; 12600
     * gives 13, so +400.
     */
    public void applyRounding() {

        // Does nothing unless the rounding-item preference is on.
        if (!PreferencesUtils.getInstance().isAddRoundingItem()) {
            return;
        }

        // The totals leave out the existing rounding row, so recomputing never rounds an already
        // rounded total; the int cast truncates the floating result toward zero.
        int roundingValueTaxIncl = (int) ((Math.round((getTotalValueTaxIncl(false) / 1000d)) - getTotalValueTaxIncl(false) / 1000d) * 1000);

        // An existing rounding row is updated even to 0, so a rounding that goes away leaves a
        // zero-value row rather than removing it.
        for (OrderDetailsModel item : items) {
            if (item.isRoundingItem()) {
                item.setProductPriceBilledTaxExcl(roundingValueTaxIncl);
                item.setProductPriceBilledTaxIncl(roundingValueTaxIncl);
                item.setProductPriceOriginalTaxExcl(roundingValueTaxIncl);
                item.setProductPriceOriginalTaxIncl(roundingValueTaxIncl);
                orderDetailSubject.onNext(item);
                orderSubject.onNext(order);
                return;
            }
        }

        // do not add 0 value rounding item
        if (roundingValueTaxIncl == 0)
            return;

        OrderDetailsModel orderItem = new OrderDetailsModel();
        orderItem.setId(SimpleUtils.getRandomId(OrderDetailsModel.TABLE_SYNC_ID));
        orderItem.setProductPriceBilledTaxIncl(roundingValueTaxIncl);
        orderItem.setProductPriceBilledTaxExcl(roundingValueTaxIncl);
        orderItem.setProductPriceOriginalTaxExcl(roundingValueTaxIncl);
        orderItem.setTotalTaxPst(0);
        orderItem.setTaxPstRate(1d);
        orderItem.setProductQuantity(1d);
        orderItem.setIdCashRegister(PreferencesUtils.getInstance().getCashRegisterId());
        orderItem.setIdShop(PreferencesUtils.getInstance().getShopId());
        orderItem.setIdOrder(order.getId());
        orderItem.setIdCategory(0L);
        orderItem.setIdProduct(ProductsModel.ROUDING_PRODUCT_ID);
        orderItem.setProductBitmask(ProductsModel.MASK_ATTR_ROUNDING_ITEM);
        orderItem.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
        orderItem.setIdOrderDetailsParent(PreferencesUtils.getInstance().getCurrentEmployeeId());
        orderItem.setProductUnit((short) 0);
        orderItem.setDateUpdated(new Date());
        orderItem.setTags("_rounding");
        orderItem.setIdShift(PreferencesUtils.getInstance().getCurrentShiftId());
        orderItem.setCurrency(order.getCurrency());
        orderItem.setProductName("R");
        orderItem.setProductNameAlternative("R");
        orderItem.setIdPayment(-1L);

        // applyRounding does not call updateTotals; save calls it right after, so the order totals
        // include this row.
        items.add(orderItem);

        orderDetailSubject.onNext(orderItem);
        orderSubject.onNext(order);
    }

    /**
     * Stamps the cancel date at once. Only when the result is subscribed is the order saved as not
     * synced on io, after which onOrderCancelled runs on the main thread and starts a fresh order.
     * The rows are not saved here.
     */
    public Observable<Boolean> cancel() {
        order.setDateCanceled(new Date());

        return order.saveAsNotSynced()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(o -> onOrderCancelled(o));
    }

    public double getDiscountPct() {
        return totalDiscountPct;
    }

    /**
     * Returns the last row, not an order; null when there are no rows.
     */
    public OrderDetailsModel getLastOrder() {
        if (items.size() == 0)
            return null;

        return items.get(items.size() - 1);
    }

    public OrdersModel getOrder() {
        return order;
    }

    public Observable<OrdersModel> getOrderObservable() {
        return orderSubject;
    }

    public Observable<OrderDetailsModel> getOrderDetailsObservable() {
        return orderDetailSubject;
    }

    /**
     * @return List of items as reference, use with extreme caution
     */
    public @NotNull List<OrderDetailsModel> getOrdersAsReference() {
        return items;
    }

    /**
     * Prints the given order on every kitchen printer, waits for all print jobs through toList,
     * then marks the order's rows printed in the database. With no kitchen printers the list is
     * empty and the update still runs.
     */
    public Observable<OrdersModel> getPrintOrderObservable(final OrdersModel order) {

        return Observable.from(PreferencesUtils.getInstance().getKitchenPrinters())
                .flatMap(new Func1<PrinterSettingsObject, Observable<?>>() {
                    @Override
                    public Observable<?> call(PrinterSettingsObject printer) {
                        return PrintTask.getObservable(EETApp.getInstance(), printer, PrintTypeEnum.PRINT_ORDER_ORIGINAL, order, false, null);
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        Timber.d("getPrintOrderObservable() Completed");
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .toList()
                .flatMap(new Func1<List<Object>, Observable<OrdersModel>>() {
                    @Override
                    public Observable<OrdersModel> call(List<Object> threads) {
                        try {
                            // The current time in milliseconds is written as the _version of every
                            // updated row.
                            long changeVersion = new Date().getTime();

                            int i = 0;
                            // Ids of the given order's rows come from __details, which
                            // printKitchenOrder fills with a copy of items.
                            Long[] orderDetailsArray = new Long[order.__details.size()];
                            for (OrderDetailsModel orderDetails : order.__details) {
                                orderDetailsArray[i] = orderDetails.getId();

                                i++;
                            }

                            UpdateBuilder<OrderDetailsModel, Long> stmt = OrderDetailsModel.getDao().updateBuilder();
                            // Only rows without a print date are touched, so rows printed earlier
                            // keep their first print date and version.
                            Where<OrderDetailsModel, Long> where = stmt.where();
                            where.isNull(OrderDetailsBase._Fields.DATE_ITEM_PRINTED.getFieldName());
                            where.and().in(OrderDetailsBase._Fields.ID.getFieldName(), orderDetailsArray);
                            stmt.updateColumnValue(OrderDetailsBase._Fields.DATE_ITEM_PRINTED.getFieldName(), new Date());
                            stmt.updateColumnValue("_version", changeVersion);
                            stmt.updateColumnValue("_s", GenericSyncModel.NOT_SYNCED);

                            // The passed order is emitted whatever the update count is.
                            return OrmLiteRx.update(stmt)
                                    .subscribeOn(Schedulers.io())
                                    .map(new Func1<Integer, OrdersModel>() {
                                        @Override
                                        public OrdersModel call(Integer integer) {
                                            return order;
                                        }
                                    });

                        } catch (SQLException e) {
                            // A failure to build the statement is logged and the order is still
                            // emitted, so the save chain goes on without marking rows printed.
                            Timber.e(e, "Update error");
                        }

                        return Observable.just(order);
                    }
                });
    }

    public String getSaleGroup() {
        return saleGroup;
    }

    /**
     * Sums the net totals of cashback rows scaled by 1000, in the same way as
     * getTotalValueTaxExcl; other rows add nothing.
     */
    public synchronized int getTotalCashback() {
        int value = 0;

        for (OrderDetailsModel orderDetailsModel : items) {
            if (orderDetailsModel.isCashback()) {
                value += orderDetailsModel.getProductPriceBilledTotalTaxExcl() * 1000;
            }
        }

        return value;
    }

    /**
     * Credits are a per-unit value times quantity; the compound += truncates the running sum to
     * int after each row, so 1.5 credits × 3 adds 4.
     */
    public synchronized int getTotalCredits() {
        int value = 0;

        for (OrderDetailsModel orderDetailsModel : items) {
            value += orderDetailsModel.getTotalCredits() * orderDetailsModel.getProductQuantity();
        }

        return value;
    }

    /**
     * Discount with VAT comes from the order-wide fraction: per-unit amount rounded, then times
     * quantity, with voucher rows skipped. Example: gross 10000, discount 0.10 and quantity 2 give
     * round(1000) × 2 = 2000.
     */
    public synchronized int getTotalDiscountWithVat() {
        int value = 0;

        for (OrderDetailsModel orderDetailsModel : items) {
            if (orderDetailsModel.isVoucherItem()) {
                continue;
            }

            value += (Math.round(orderDetailsModel.getProductPriceBilledTaxIncl() - (orderDetailsModel.getProductPriceBilledTaxIncl() * (1d - totalDiscountPct)))) * orderDetailsModel.getProductQuantity();
        }

        return value;
    }

    /**
     * Same calculation on net prices, except that voucher rows are included here.
     */
    public synchronized int getTotalDiscountWithoutVat() {
        int value = 0;

        for (OrderDetailsModel orderDetailsModel : items) {
            value += (Math.round(orderDetailsModel.getProductPriceBilledTaxExcl() - (orderDetailsModel.getProductPriceBilledTaxExcl() * (1d - totalDiscountPct)))) * orderDetailsModel.getProductQuantity();
        }

        return value;
    }

    /**
     * Points follow the same per-unit × quantity rule as credits, truncated into the int sum after
     * each row.
     */
    public synchronized int getTotalPoints() {
        int value = 0;

        for (OrderDetailsModel orderDetailsModel : items) {
            value += orderDetailsModel.getTotalPoints() * orderDetailsModel.getProductQuantity();
        }

        return value;
    }

    /**
     * Calculates total value for an Order without VAT
     *
     * @param includingRoundingItem is rounding included?
     * @return total value without VAT
     */
    public synchronized int getTotalValueTaxExcl(boolean includingRoundingItem) {
        int value = 0;

        for (OrderDetailsModel orderDetailsModel : items) {
            if ((!includingRoundingItem && orderDetailsModel.getIdProduct() == ProductsModel.ROUDING_PRODUCT_ID)
                    || orderDetailsModel.isVoucherItem()) {
                continue;
            }

            value += 1000 * orderDetailsModel.getProductPriceBilledTotalTaxExcl();
        }

        return value;
    }

    /**
     * Adds the unit gross price of each voucher row; updateTotals adds this back only into
     * totalPaidReal, since voucher rows are excluded from the gross and net totals.
     */
    public synchronized int getTotalValueVoucherTaxIncl() {
        int value = 0;

        for (OrderDetailsModel item : items) {
            if (item.isVoucherItem()) {
                value += item.getProductPriceBilledTaxIncl();
            }
        }

        return value;
    }

    /**
     * Calculates total value for an Order with VAT
     *
     * @param includingRoundingItem is rounding included?
     * @return total value with VAT
     */
    public synchronized int getTotalValueTaxIncl(boolean includingRoundingItem) {
        int value = 0;

        for (OrderDetailsModel orderDetailsModel : items) {
            if ((!includingRoundingItem && orderDetailsModel.getIdProduct() == ProductsModel.ROUDING_PRODUCT_ID)
                    || orderDetailsModel.isVoucherItem()) {
                continue;
            }
            // getProductPriceBilledTotalTaxIncl returns value in whole currency units
            value += 1000 * SimpleUtils.round(orderDetailsModel.getProductPriceBilledTotalTaxIncl(), 4);
        }

        return value;
    }

    /**
     * Calculates total VAT for an Order
     *
     * @return total VAT
     */
    public synchronized int getTotalVatCollected() {
        int value = 0;

        for (OrderDetailsModel orderDetailsModel : items) {
            if (orderDetailsModel.isVoucherItem()) {
                continue;
            }

            value += orderDetailsModel.getTotalTaxPst() * orderDetailsModel.getProductQuantity();
        }

        return value;
    }

    /**
     * Swaps in an order and its rows without copying or emitting anything; the engine then edits
     * the caller's list, and a later reset clears it.
     */
    public void init(OrdersModel orders, List<OrderDetailsModel> itemsList) {
        this.order = orders;
        this.items = itemsList;
    }

    public void initNewOrder() {
        reset();
    }

    /**
     * Adds item which represents total discount, modifying price
     */
    public final void addDiscountItem(int unitPrice) {
        int price = Math.abs(unitPrice) * -1;

        // update existing if you can
        for (OrderDetailsModel item : items) {
            if (item.isDiscountItem()) {
                item.setProductPriceBilledTaxIncl(price);
                item.setProductPriceBilledTaxExcl(price);
                item.setProductPriceOriginalTaxExcl(price);
                item.setDateUpdated(new Date());

                orderDetailSubject.onNext(item);
                orderSubject.onNext(order);
                return;
            }
        }

        OrderDetailsModel item = new OrderDetailsModel();
        item.setId(SimpleUtils.getRandomId(OrderDetailsModel.TABLE_SYNC_ID));
        item.setProductPriceBilledTaxIncl(price);
        item.setProductPriceBilledTaxExcl(price);
        item.setProductPriceOriginalTaxExcl(price);
        item.setTotalTaxPst(0);
        item.setTaxPstRate(1d);
        item.setProductQuantity(1d);
        item.setIdCashRegister(PreferencesUtils.getInstance().getCashRegisterId());
        item.setIdShop(PreferencesUtils.getInstance().getShopId());
        item.setIdOrder(order.getId());
        item.setIdCategory(0L);
        item.setIdProduct(ProductsModel.DISCOUNT_PRODUCT_ID);
        item.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
        item.setIdOrderDetailsParent(PreferencesUtils.getInstance().getCurrentEmployeeId());
        item.setProductUnit((short) 0);
        item.setDateUpdated(new Date());
        item.setIdShift(PreferencesUtils.getInstance().getCurrentShiftId());
        item.setTags("_quicksale");
        item.setCurrency(order.getCurrency());
        item.setProductName("D");
        item.setProductNameAlternative("D");
        item.setProductBitmask(ProductsModel.MASK_DISALLOW_DISCOUNT);

        items.add(item);

        orderDetailSubject.onNext(item);
        orderSubject.onNext(order);
    }

    /**
     * Finds an item of the current order
     *
     * @param id item Id
     * @return null or item
     */
    public final synchronized @Nullable OrderDetailsModel findItemById(long id) {
        for (OrderDetailsModel orderDetails : items) {
            if (orderDetails.getId().equals(id)) {
                return orderDetails;
            }
        }

        return null;
    }

    /**
     * Reloads a stored order into the engine; a missing or deleted order makes the result complete
     * without emitting. The customer is fetched in a separate subscription, so the customer field
     * may be set after this chain has finished.
     */
    public Observable<OrdersModel> loadOrder(long orderId) {
        return OrmLiteRx.queryForId(OrdersModel.getDao(), orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<OrdersModel, Boolean>() {
                    @Override
                    public Boolean call(OrdersModel orders) {

                        if (orders == null || orders.isDeleted()) {
                            return false;
                        }

                        // load paired customer from DB
                        if (orders.getIdCustomer() != null) {
                            CustomersModel.getByIdFromCacheOrDB(orders.getIdCustomer())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .forEach(new Action1<CustomersModel>() {
                                        @Override
                                        public void call(CustomersModel customersModel) {
                                            customer = customersModel;
                                        }
                                    });
                        }

                        return true;
                    }
                })
                .flatMap(new Func1<OrdersModel, Observable<List<OrderDetailsModel>>>() {
                    @Override
                    public Observable<List<OrderDetailsModel>> call(OrdersModel ordersModel) {
                        // The loaded order and its park location replace the engine's current ones
                        // before the rows are fetched.
                        order = ordersModel;
                        parkLocationId = ordersModel.getIdParkLocation();
                        order.setIdParkLocation(ordersModel.getIdParkLocation());

                        return OrderDetailsModel.findItemsforOrderId(ordersModel.getId())
                                .subscribeOn(Schedulers.io());
                    }
                })
                .flatMap(new Func1<List<OrderDetailsModel>, Observable<OrderDetailsModel>>() {
                    @Override
                    public Observable<OrderDetailsModel> call(List<OrderDetailsModel> orderDetailModels) {
                        return Observable.from(orderDetailModels);
                    }
                })
                .doOnCompleted(new Action0() {
                    // Fires when the row stream completes, so subscribers get this order emission
                    // before the per-row emissions in the last step.
                    @Override
                    public void call() {
                        Timber.d("Subject A");
                        orderSubject.onNext(order);
                    }
                })
                .filter(new Func1<OrderDetailsModel, Boolean>() {
                    @Override
                    public Boolean call(OrderDetailsModel m) {
                        // Rows with quantity 0 are not loaded into the engine.
                        return m.getProductQuantity() != 0;
                    }
                })
                .flatMap(new Func1<OrderDetailsModel, Observable<OrdersModel>>() {
                    @Override
                    public Observable<OrdersModel> call(OrderDetailsModel orderDetails) {
                        // Rows are appended to the current items list, which this chain does not
                        // clear.
                        items.add(orderDetails);

                        return Observable.just(order);
                    }
                })
                .toList()
                .flatMap(new Func1<List<OrdersModel>, Observable<OrdersModel>>() {
                    @Override
                    public Observable<OrdersModel> call(List<OrdersModel> ordersModels) {
                        // Once all rows are in, each row is emitted, then the order, and the order
                        // becomes the chain's single result.
                        for (OrderDetailsModel orderDetails : items) {
                            orderDetailSubject.onNext(orderDetails);
                        }
                        orderSubject.onNext(order);

                        return Observable.just(order);
                    }
                });
    }

    /**
     * Moves every row to another order's id and marks the current order as merged: cancelled,
     * deleted, paid totals and credits zeroed, and note "Merged". Nothing is saved or emitted
     * here, and the rows stay in items under their new order id.
     */
    public void mergeWithOrder(OrdersModel ordersModel) {
        for (OrderDetailsModel orderDetailsModel : items) {
            orderDetailsModel.setIdOrder(ordersModel.getId());
        }

        order.setDateCanceled(new Date());
        order.setTotalPaidReal(0);
        order.setTotalPaidTaxExcl(0);
        order.setTotalPaidTaxIncl(0);
        order.setDeleted(true);
        order.setTotalCredits(0);
        order.setNote("Merged");
    }

    /**
     * Halves every row's quantity, so 3 becomes 1.5; the order totals are not recomputed here.
     */
    public synchronized void removeHalfQuantity() {
        for (OrderDetailsModel orderDetails : items) {
            orderDetails.setProductQuantity(orderDetails.getProductQuantity() / 2d);
            orderDetailSubject.onNext(orderDetails);
        }

        orderSubject.onNext(order);
    }

    /**
     * Removing by index and returning at once avoids a ConcurrentModificationException from the
     * enclosing for-each; only the first row with a matching id is removed, and the totals are not
     * recomputed.
     */
    public synchronized void removeItem(final OrderDetailsModel item) {
        int i = 0;
        for (OrderDetailsModel orderDetails : items) {
            if (orderDetails.getId().equals(item.getId())) {
                items.remove(i);
                orderSubject.onNext(order);
                return;
            }

            i++;
        }
    }


    /**
     * Clears the rows and the order-wide settings, then builds a new empty order with a random id,
     * the current register, shop, employee, shift and currency, dine-in set and zero totals, and
     * emits it. noVatMode keeps its value.
     */
    public synchronized void reset() {
        if (order != null)
            Timber.d("Resetting Order #%d", order.getId());


        items.clear();
        totalDiscountPct = 0.00d;
        totalSurchargePct = 0.00d;
        customer = null;
        parkLocationId = 0;
        saleGroup = "A";
        reverseVat = false;
        productGroup = null;
        final PreferencesUtils preferencesUtils = PreferencesUtils.getInstance();

        order = new OrdersModel();
        order.setId(SimpleUtils.getRandomId(OrdersModel.TABLE_SYNC_ID));
        order.setConversionRate(1d);
        order.setIdCashRegister(preferencesUtils.getCashRegisterId());
        order.setIdShop(preferencesUtils.getShopId());
        order.setIdEmployee(preferencesUtils.getCurrentEmployeeId());
        order.setIdEmployeeServed(preferencesUtils.getCurrentEmployeeId());
        order.setIdParkLocation(parkLocationId);
        order.setTotalProducts(0d);
        order.setDineIn(true);
        order.setIdShift(preferencesUtils.getCurrentShiftId());
        // A short receipt code is generated only when cloud receipts or the footer rating QR is
        // enabled.
        if (preferencesUtils.isFeatureCloudReceipts() || preferencesUtils.isPrintFooterQrRating()) {
            order.setShortCode(SimpleUtils.getRandomReceiptCode());
        }


        order.setTotalCredits(0);
        order.setTotalDiscountsTaxExcl(0);
        order.setTotalDiscountsTaxIncl(0);
        order.setTotalPaidReal(0);
        order.setTotalPaidTaxExcl(0);
        order.setTotalPaidTaxIncl(0);
        order.setCurrency(preferencesUtils.getCurrencyCode());
        // When the isPoverenyDICRezimEnabled mode is on, the getPoverenyDIC value goes into the
        // shipping number field, the same field that setDICDeputy writes.
        if (preferencesUtils.isPoverenyDICRezimEnabled() && preferencesUtils.getPoverenyDIC() != null) {
            order.setShippingNumber(preferencesUtils.getPoverenyDIC());
        }

        orderSubject.onNext(order);
    }

    /**
     * Prints a table-move slip on each kitchen printer when both locations are set and differ. All
     * printers share one StringBuilder; the synchronized block and the indexOf check make sure the
     * location line and trailer are appended only once, by whichever lookup finishes first.
     */
    public final void printTableMove(long oldParkLocationId, long newParkLocationId) {
        if (oldParkLocationId != newParkLocationId && oldParkLocationId != 0 && newParkLocationId != 0) {
            Timber.d("Printing table move");
            final Set<PrinterSettingsObject> printers = PreferencesUtils.getInstance().getKitchenPrinters();

            final StringBuilder builder = new StringBuilder();
            builder.append("---------------------\n");
            builder.append("     PRESUN STOLU\n");
            builder.append(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date()));
            builder.append("\n---------------------\n\n");

            Observable.from(printers)
                    .flatMap(new Func1<PrinterSettingsObject, Observable<PrinterSettingsObject>>() {
                        @Override
                        public Observable<PrinterSettingsObject> call(final PrinterSettingsObject printer) {

                            // Each printer triggers its own lookup of both park locations, and the
                            // results are collected into one list.
                            return Observable.merge(
                                    ParkLocationsModel.getByIdFromCacheOrDb(oldParkLocationId),
                                    ParkLocationsModel.getByIdFromCacheOrDb(newParkLocationId)
                            )
                                    .toList()
                                    .map(new Func1<List<ParkLocationsModel>, PrinterSettingsObject>() {
                                        @Override
                                        public PrinterSettingsObject call(List<ParkLocationsModel> parkLocationsModels) {

                                            synchronized (builder) {
                                                if (builder.indexOf("  ->  ") < 0) {
                                                    builder.append("Stul " + parkLocationsModels.get(0).getName());
                                                    builder.append("  ->  " + parkLocationsModels.get(1).getName());

                                                    builder.append("\n\n");
                                                    builder.append("=====================\n");

                                                    builder.append("\n\n\n\n\n\n\n\n");
                                                }
                                            }

                                            return printer;
                                        }
                                    });
                        }
                    })
                    .flatMap(new Func1<PrinterSettingsObject, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(PrinterSettingsObject printer) {
                            return PrintTask.printText(EETApp.getInstance(),
                                    printer, false, builder.toString());
                        }
                    })
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            Timber.d("getPrintOrderObservable() Completed");
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toList()
                    .forEach(new Action1<List<Boolean>>() {
                        @Override
                        public void call(List<Boolean> aBoolean) {
                        }
                    });
        }
    }

    /**
     * Finalises the current order in memory and returns an Observable that saves the rows and the
     * order and then prints to the kitchen.
     */
    public Observable<OrdersModel> save() {
        // The lock covers only the in-memory preparation; the returned chain runs later, on the
        // subscriber's thread, without it.
        synchronized (this) {
            Timber.d("Saving order...");

            final long nowMS = System.currentTimeMillis();

            // applyRounding must run first, because it may add or change the rounding row that
            // updateTotals then counts.
            applyRounding();
            updateTotals();

            order.setTotalDiscountsTaxIncl(getTotalDiscountWithVat());

            order.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
            order.setIdEmployeeServed(PreferencesUtils.getInstance().getCurrentEmployeeId());
            order.setIdShift(PreferencesUtils.getInstance().getCurrentShiftId());
            order.setIdParkLocation(parkLocationId);

            // The serial number is assigned on the first save only, so later saves keep it.
            if (order.getOrderSerialNumber() == null) {
                order.setOrderSerialNumber(PreferencesUtils.getInstance().getNextOrderSerialNumber());
            }

            // On the listed hardware the gross total is posted to the line display, in whole units
            // after dividing by 1000.
            if (Loader.isHitXL() || Loader.isHitM() || Loader.isHit108L()) {
                EventBus.getDefault().post(new LineDisplayEvent(
                        String.format("%16s", "Total"),
                        NumberFormat.getInstance().format(order.getTotalPaidTaxIncl() / 1000d),
                        order.getTotalPaidTaxIncl() / 1000d));
            }

            // Builds the summary from quantities summed per product name, skipping rounding, cash,
            // discount and zero-quantity rows: two "Tea" rows of 1 and 2 give "3x Tea".
            final HashMap<String, Double> hashMap = new HashMap<>();
            for (OrderDetailsModel itemModel : items) {
                if (!order.getCurrency().equals(itemModel.getCurrency())) {
                    // Only the currency code of the row is replaced; its amounts are not
                    // converted.
                    itemModel.setCurrency(order.getCurrency());
                }
                if (itemModel.getOrderNumber() == 0) {
                    // Rows without an order number get the order's serial number.
                    itemModel.setOrderNumber(order.getOrderSerialNumber());
                }
                if (itemModel.getIdProduct() == ProductsModel.ROUDING_PRODUCT_ID
                        || itemModel.getIdProduct() == ProductsModel.CASH_PRODUCT_ID
                        || itemModel.isDiscountItem()) {
                    continue;
                }
                if (itemModel.getProductQuantity() == 0) {
                    continue;
                }

                if (hashMap.containsKey(itemModel.getProductName())) {
                    hashMap.put(itemModel.getProductName(), hashMap.get(itemModel.getProductName()) + itemModel.getProductQuantity());
                } else {
                    hashMap.put(itemModel.getProductName(), itemModel.getProductQuantity());
                }
            }
            final LinkedHashMap<String, Double> sortedHashMap = SimpleUtils.sortHashMapByValues(hashMap);
            StringBuilder summary = new StringBuilder();
            for (String key : sortedHashMap.keySet()) {
                Double value = sortedHashMap.get(key);
                summary.append(String.format("%sx %s\n", NumberFormat.getInstance().format(value), key));
            }
            // The summary is trimmed and cut to at most 120 characters.
            order.setSummary(summary.toString().trim().substring(0, Math.min(summary.toString().trim().length(), 120)));

            // Rows are saved, kitchen printing runs for unprinted rows, and a clone of the emitted
            // order is passed on instead of the engine's own object.
            return Observable.just(items)
                    .flatMap(new Func1<List<OrderDetailsModel>, Observable<List<OrderDetailsModel>>>() {
                        @Override
                        public Observable<List<OrderDetailsModel>> call(List<OrderDetailsModel> orderDetailsModels) {
                            return saveItems(orderDetailsModels);
                        }
                    })
                    .flatMap(new Func1<List<OrderDetailsModel>, Observable<OrdersModel>>() {
                        @Override
                        public Observable<OrdersModel> call(List<OrderDetailsModel> orderDetailsModels) {
                            return OrderEngine.this.printKitchenOrder(nowMS, orderDetailsModels);
                        }
                    })
                    .map(new Func1<OrdersModel, OrdersModel>() {
                        @Override
                        public OrdersModel call(OrdersModel orderModel) {
                            Timber.d("OrderDetails cnt=%d and Order #%d saved and printed in %dms",
                                    items.size(), order.getId(), (System.currentTimeMillis() - nowMS));

                            return orderModel.clone();
                        }
                    });
        }
    }

    /**
     * The group is set immediately, but rows are repriced only when the returned Observable is
     * subscribed, on the subscriber's thread, with a blocking price lookup per row.
     */
    public Observable<Boolean> setAndRecalculateSaleGroup(final String priceGroup) {
        setPriceSaleGroup(priceGroup);

        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (OrderDetailsModel orderDetail : items) {

                    ProductPriceMatrixModel priceSettings = ProductPriceMatrixModel.getPriceForProductIdFromDB(orderDetail.getIdProduct())
                            .toBlocking()
                            .first();

                    // Rows whose product has no price matrix keep both their prices and their
                    // tags.
                    if (priceSettings == null) {
                        continue;
                    }

                    // Group tags are removed before repricing, so a row that is skipped below
                    // keeps its price but loses its tag.
                    orderDetail.removePriceGroupTags();
                    order.removePriceGroupTags();

                    if (orderDetail.isProductAttributeBitmask(ProductsModel.MASK_ATTR_REQ_PRICE_ENTRY))
                        continue;

                    // wont fill price for n, we will receive the price set to __purchase_price_tax_excl
                    if ("N".equals(saleGroup) && orderDetail.isPurchasePriceSet()) {
                        orderDetail.setProductPriceBilledTaxExcl(orderDetail.getProductPurchasePriceUnitTaxExcl());
                        // Gross is the net price times the row's ratio, rounded: 10000 at 1.21
                        // gives 12100.
                        orderDetail.setProductPriceBilledTaxIncl((int) Math.round(orderDetail.getProductPurchasePriceUnitTaxExcl() * orderDetail.getTaxPstRate()));
                        orderDetail.addTag("_pg-n");
                        order.addTag("_pg-n");
                    } else if ("A".equals(saleGroup)) {
                        orderDetail.setProductPriceBilledTaxExcl(priceSettings.getUnitPriceATaxExcl());
                        orderDetail.setProductPriceBilledTaxIncl((int) Math.round(priceSettings.getUnitPriceATaxExcl() * orderDetail.getTaxPstRate()));

                    } else if ("B".equals(saleGroup) && priceSettings.getUnitPriceBTaxExcl() != null) {
                        orderDetail.setProductPriceBilledTaxExcl(priceSettings.getUnitPriceBTaxExcl());
                        orderDetail.setProductPriceBilledTaxIncl((int) Math.round(priceSettings.getUnitPriceBTaxExcl() * orderDetail.getTaxPstRate()));
                        orderDetail.addTag("_pg-b");
                        order.addTag("_pg-b");
                    } else if ("C".equals(saleGroup) && priceSettings.getUnitPriceCTaxExcl() != null) {
                        orderDetail.setProductPriceBilledTaxExcl(priceSettings.getUnitPriceCTaxExcl());
                        orderDetail.setProductPriceBilledTaxIncl((int) Math.round(priceSettings.getUnitPriceCTaxExcl() * orderDetail.getTaxPstRate()));
                        orderDetail.addTag("_pg-c");
                        order.addTag("_pg-c");
                    } else {
                        continue;
                    }

                    orderDetail.setProductPriceOriginalTaxIncl(orderDetail.getProductPriceBilledTaxIncl());
                    orderDetail.setProductPriceOriginalTaxExcl(orderDetail.getProductPriceBilledTaxExcl());
                    orderDetailSubject.onNext(orderDetail);
                }

                // The totals and the order are emitted once, after all rows are done.
                updateTotals();
                orderSubject.onNext(order);

                return true;
            }
        });
    }

    public void setCurrency(String currency) {
        order.setCurrency(currency);

        orderSubject.onNext(order);
    }

    /**
     * A percentage customer discount becomes a fraction (10 becomes 0.10) for all discountable
     * rows; a fixed discount becomes a discount row of value × 1000, so 50 adds -50000. Passing
     * null only clears the customer id, and discounts already applied stay.
     */
    public synchronized void setCustomer(CustomersModel customer) {
        if (customer != null) {
            order.setIdCustomer(customer.getId());

            if (!TextUtils.isEmpty(customer.getZipCode())) {
                order.setCustomerZip(customer.getZipCode());
            }

            if (customer.hasPriceDiscount()) {
                if (customer.isBitmaskDiscountPercent()) {
                    setDiscountTotalPct(customer.getPriceDiscountVal() / 100d);
                } else {
                    addDiscountItem((int) (customer.getPriceDiscountVal() * 1000));
                }
            }
        } else {
            order.setIdCustomer(null);
        }

        this.customer = customer;
        orderSubject.onNext(order);
    }

    public synchronized void setDICDeputy(String dicDeputyNumber) {
        // Writes the same shipping number field that reset fills in the getPoverenyDIC mode.
        order.setShippingNumber(dicDeputyNumber);
    }

    /**
     * Sets DateItemPrinted on all items not printed yet
     */
    public void setDateItemPrintedAll() {
        Date now = new Date();

        for (OrderDetailsModel item : items) {
            if (item.getDateItemPrinted() == null) {
                item.setDateItemPrinted(now);
            }
        }
    }

    /**
     * Rows that allow discounts get pct as given, while the order-wide fraction stored for rows
     * added later is capped at 1.
     */
    public synchronized void setDiscountTotalPct(double pct) {

        for (OrderDetailsModel item : items) {
            if (!item.isProductAttributeBitmask(ProductsModel.MASK_DISALLOW_DISCOUNT)) {
                item.setDiscountPct(pct);

                orderDetailSubject.onNext(item);
            }
        }

        totalDiscountPct = Math.min(pct, 1d);
    }

    /**
     * For each tagged row, adds a negative discount row through addProduct with that row's
     * category and VAT ratio; with floorQuantity set, a quantity of 2.5 gives a discount quantity
     * of 2.
     */
    public void setDiscountValueForTag(double discountValue, String tag, boolean floorQuantity) {
        // Iterates over a copy because addProduct appends to items inside the loop.
        for (OrderDetailsModel item : new ArrayList<>(items)) {
            if (item.hasTag(tag)) {
                ProductsModel prod = new ProductsModel();
                prod.setAttributesBitmask(ProductsModel.MASK_ATTR_ALLOW_PRICE_CHANGE, false);
                prod.setId(ProductsModel.DISCOUNT_PRODUCT_ID);
                prod.setName("D");
                prod.setItemType(ProductsModel.PRODUCT_TYPE_DISCOUNT);
                prod.setAttributesBitmask(ProductsModel.MASK_ATTR_DISCOUNT_ITEM);
                prod.setIdCategory(item.getIdCategory());
                prod.setUnit((short) 0);
                prod.setTaxPstRate(item.getTaxPstRate());
                prod.setTags("_discount");
                prod.__price_matrix_model = new ProductPriceMatrixModel();
                prod.__price_matrix_model.setUnitPriceBaseTaxIncl(discountValue);
                // The net base price is the value divided by the row's ratio: 121 at 1.21 gives
                // 100.
                prod.__price_matrix_model.setUnitPriceBaseTaxExcl(discountValue / item.getTaxPstRate());

                addProduct(prod, prod.__price_matrix_model, floorQuantity ? Math.floor(item.getProductQuantity()) : item.getProductQuantity());
            }
        }
    }

    public void setNoVatMode(boolean state) {
        this.noVatMode = state;
    }

    public synchronized void setNote(String note) {
        if (TextUtils.isEmpty(note)) {
            order.setNote(null);
        } else {
            order.setNote(note);
            orderSubject.onNext(order);
        }
    }

    /**
     * The old location is read before it is overwritten, so printTableMove can print the move from
     * it to the new one.
     */
    public synchronized void setParkLocation(long parkLocationId) {
        long oldId = order.getIdParkLocation();

        this.parkLocationId = parkLocationId;
        order.setIdParkLocation(parkLocationId);

        orderSubject.onNext(order);

        printTableMove(oldId, parkLocationId);
    }

    /**
     * Only stores the group; existing rows keep their prices unless setAndRecalculateSaleGroup is
     * used.
     */
    public void setPriceSaleGroup(String saleGroup) {
        this.saleGroup = saleGroup;
    }

    /**
     * @param productGroup Product Group
     */
    public void setProductGroup(String productGroup) {
        // Uppercased here; a null argument throws NullPointerException.
        this.productGroup = productGroup.toUpperCase();

        // change occurs only in order, not in product table item
        for (OrderDetailsModel item : items) {
            item.setProductUpc(this.productGroup);
        }
    }

    /**
     * Turning it on sets every row's gross prices to its net prices with ratio 1, so net 10000
     * with gross 12100 becomes 10000 and 10000. Turning it off only removes the tag, and row
     * prices are not restored; totals are not recomputed in either case.
     */
    public void setReverseVAT(boolean reverseVAT) {
        this.reverseVat = reverseVAT;

        if (reverseVAT) {
            order.addTag("_rev-vat");

            for (OrderDetailsModel item : items) {
                // Propagate changes in billedItemPrices
                item.setProductPriceBilledTaxIncl(item.getProductPriceBilledTaxExcl());
                item.setProductPriceOriginalTaxIncl(item.getProductPriceOriginalTaxExcl());
                item.setTaxPstRate(1d);
                orderDetailSubject.onNext(item);
            }

            orderSubject.onNext(order);
        } else {
            order.removeTag("_rev-vat");
            orderSubject.onNext(order);
        }
    }

    /**
     * Works like setDiscountTotalPct: rows get pct as given and the field is capped at 1, but no
     * row events are emitted.
     */
    public synchronized void setSurchargeTotalPct(double pct) {
        for (OrderDetailsModel item : items) {
            if (!item.isProductAttributeBitmask(ProductsModel.MASK_DISALLOW_DISCOUNT)) {
                item.setSurchargePct(pct);
            }
        }

        totalSurchargePct = Math.min(pct, 1d);
    }

    /**
     * The dine-in flag sets the VAT ratio of to-go rows, hence the updateTotals call.
     */
    public void setTakeAway(boolean takeAway) {
        order.setDineIn(!takeAway);

        updateTotals();

        orderSubject.onNext(order);
    }

    public void setTotalTip(int amount) {
        order.setTotalTip(amount);
        orderSubject.onNext(order);
    }

    public synchronized void setZip(String zip) {
        order.setCustomerZip(zip);
    }

    public int size() {
        return items.size();
    }

    /**
     * Recomputes the VAT of to-go rows for the dine-in flag, then writes gross, net, credits,
     * points, VAT, paid-real and the product count into the order.
     */
    public final void updateTotals() {
        for (OrderDetailsModel orderDetailsModel : items) {
            if (orderDetailsModel.isToGoItem()) {
                int priceItemWithVat = orderDetailsModel.getProductPriceBilledTaxIncl();

                // To-go rows use ratio 1.10 for dine-in and 1.15 for take-away; their gross price
                // stays fixed and the net price is derived from it.
                if (order.isDineIn()) {
                    orderDetailsModel.setTaxPstRate(1.10d);
                } else {
                    orderDetailsModel.setTaxPstRate(1.15d);
                }

                // VAT is gross × (rate − 1) / rate: 11000 at 1.10 gives 1000 and net 10000, while
                // at 1.15 it gives round(1434.78) = 1435 and net 9565.
                int taxValue = (int) Math.round((priceItemWithVat * (orderDetailsModel.getTaxPstRate() * 100d - 100d)) / (orderDetailsModel.getTaxPstRate() * 100d));
                int priceItemWithoutVat = priceItemWithVat - taxValue;
                orderDetailsModel.setProductPriceBilledTaxExcl(priceItemWithoutVat);
                orderDetailsModel.setProductPriceOriginalTaxExcl(priceItemWithoutVat);
                orderDetailsModel.setTotalTaxPst(taxValue);
                orderDetailSubject.onNext(orderDetailsModel);
            }

        }

        // These totals include the rounding row, unlike the calculation in applyRounding.
        final int totalValueWithVat = getTotalValueTaxIncl(true);
        final int totalValueWithoutVat = getTotalValueTaxExcl(true);
        final int totalValueVoucher = getTotalValueVoucherTaxIncl();

        order.setTotalPaidTaxIncl(totalValueWithVat);
        order.setTotalPaidTaxExcl(totalValueWithoutVat);
        order.setTotalCredits(getTotalCredits());
        order.setTotalPoints(getTotalPoints());

        // Voucher rows are excluded from the gross total but added back here, so totalPaidReal
        // covers them.
        order.setTotalPaidReal(totalValueVoucher + totalValueWithVat);

        order.setTotalTaxPst(getTotalVatCollected());

        // Counts rows, not units, so one row of three coffees counts 1; cancelled, rounding,
        // discount and isTypePoukazkaCerpani rows are not counted.
        int itemsCnt = 0;
        for (OrderDetailsModel orderDetailsModel : items) {
            if (orderDetailsModel.isCanceled()) {
                continue;
            }

            if (orderDetailsModel.isRoundingItem()) {
                continue;
            }
            if (orderDetailsModel.isDiscountItem()) {
                continue;
            }
            if (orderDetailsModel.isTypePoukazkaCerpani()) {
                continue;
            }

            itemsCnt++;
        }
        order.setTotalProducts(itemsCnt);
    }

    /**
     * Unknown ids are ignored. A row that forbids discounts keeps its discount, yet the order is
     * still recomputed and emitted.
     */
    public synchronized void updateOrderDetailDiscountPercent(long id,
                                                              double pct) {
        OrderDetailsModel item = findItemById(id);
        if (item == null)
            return;

        if (!item.isProductAttributeBitmask(ProductsModel.MASK_DISALLOW_DISCOUNT))
            item.setDiscountPct(pct);

        updateTotals();
        orderDetailSubject.onNext(item);
        orderSubject.onNext(order);
    }

    /**
     * A changed note clears the print date so the row goes to the kitchen again; an identical note
     * changes nothing. A null note throws at equals.
     */
    public synchronized void updateOrderDetailNote(long id, @NotNull String note) {
        OrderDetailsModel item = findItemById(id);
        if (item == null) {
            Timber.w("Could not find order to update note for %d", id);
            return;
        }

        if (!note.equals(item.getNote())) {
            // force to reprint
            item.setDateItemPrinted(null);

            item.setNote(note);
            orderDetailSubject.onNext(item);
            orderSubject.onNext(order);
        }
    }

    public synchronized void updateOrderDetailQuantity(long id, double quantity) {
        Timber.d("updateOrderDetailQuantity() %s for item #%d", quantity, id);

        OrderDetailsModel item = findItemById(id);
        if (item == null)
            return;

        // Setting the same quantity is a no-op, so the row is not marked for reprinting.
        if (quantity == item.getProductQuantity()) {
            return;
        }

        item.setProductQuantity(quantity);
        // force to reprint
        item.setDateItemPrinted(null);

        // A non-zero quantity clears the cancel date, while 0 leaves it as it was.
        if (quantity != 0d) {
            item.setDateCanceled(null);
        }

        updateTotals();

        orderDetailSubject.onNext(item);
        orderSubject.onNext(order);
    }

    /**
     * unitPrice is in whole units and is stored × 1000. In no-VAT mode, 100 at 1.21 gives net
     * 100000 and gross 121000; otherwise 121 gives gross 121000 and net 100000, with VAT 21000 in
     * both cases.
     */
    public synchronized void updateOrderDetailUnitPrice(long id, double unitPrice) {
        OrderDetailsModel item = findItemById(id);
        if (item == null) {
            return;
        }

        // isTypePoukazkaCerpani rows always store a negative price.
        if (item.isTypePoukazkaCerpani()) {
            unitPrice = Math.abs(unitPrice) * -1d;
        }

        if (PreferencesUtils.getInstance().isNoVatMode() || this.noVatMode) {
            item.setProductPriceBilledTaxIncl((int) Math.round(item.getTaxPstRate() * unitPrice * 1000d));
            item.setProductPriceBilledTaxExcl((int) Math.round(unitPrice * 1000d));
        } else {
            item.setProductPriceBilledTaxIncl((int) Math.round(unitPrice * 1000d));
            item.setProductPriceBilledTaxExcl((int) Math.round((unitPrice / item.getTaxPstRate()) * 1000d));
        }

        item.setProductPriceOriginalTaxExcl(item.getProductPriceBilledTaxExcl());
        item.setTotalTaxPst(item.getProductPriceBilledTaxIncl() - item.getProductPriceBilledTaxExcl());

        // The order-wide discount is reapplied, replacing any per-row discount set earlier.
        if (!item.isProductAttributeBitmask(ProductsModel.MASK_DISALLOW_DISCOUNT))
            item.setDiscountPct(totalDiscountPct);

        updateTotals();

        orderDetailSubject.onNext(item);
        orderSubject.onNext(order);
    }

    /**
     * Re-emits the order as it stands, for callers that changed the order object directly.
     */
    public void updateOrderPropagate() {
        orderSubject.onNext(order);
    }

    /**
     * Called once the cancelled order is saved, starts a new order
     */
    private Observable<Boolean> onOrderCancelled(Object o) {
        Timber.i("Cancelled Order #%d (Ser.No. %d). User: #%d",
                order.getId(),
                order.getOrderSerialNumber(),
                PreferencesUtils.getInstance().getCurrentEmployeeId());
        //Signal data update
        EventBus.getDefault().post(new SQLDataEvents.DaoChangeEvent(order));
        // reset runs after the event is posted, so the event carries the cancelled order and not
        // the new one.
        reset();
        return Observable.just(true);
    }

    /**
     * Saves unsynced rows one by one and then the order, blocking on the subscriber's thread. Any
     * exception is tracked, logged and returned as an error, which stops save before printing;
     * rows saved before the failure stay saved.
     */
    private Observable saveItems(List<OrderDetailsModel> items) {
        try {
            for (OrderDetailsModel item : items) {
                if (item.isSynced()) {
                    continue;
                }

                item.saveBlockingThrowable();
            }

            order.saveBlockingThrowable();
        } catch (SQLException e) {
            EETApp.getInstance().trackException(e);
            Timber.e(e, "Saving Orders Error (Z1)");
            return Observable.error(e);
        } catch (Exception e) {
            EETApp.getInstance().trackException(e);
            Timber.e(e, "Saving Orders Error (Z2)");
            return Observable.error(e);
        }

        return Observable.just(items);
    }

    /**
     * Prints only when kitchen printers exist and at least one row has no print date; the order is
     * cloned and given a copy of items, so edits made after this point do not change the printed
     * list.
     */
    private Observable printKitchenOrder(long nowMS, List<OrderDetailsModel> orderDetailsModels) {
        Timber.d("OrderDetails and Order #%d saved (B) in %dms", order.getId(), (System.currentTimeMillis() - nowMS));

        if (PreferencesUtils.getInstance().getKitchenPrinters().size() > 0) {
            boolean shouldPrintKitchen = false;

            for (OrderDetailsModel orderDetails : items) {
                if (orderDetails.getDateItemPrinted() == null) {
                    shouldPrintKitchen = true;
                }
            }

            if (shouldPrintKitchen) {
                OrdersModel orderToPrint = order.clone();
                orderToPrint.__details = new ArrayList<>(items);

                return getPrintOrderObservable(orderToPrint)
                        .subscribeOn(Schedulers.io());
            }
        }

        // Without printing, the live order object is emitted, and save clones it in the next step.
        return Observable.just(order);
    }

    /**
     * Callback that receives the saved order's id.
     */
    public interface OnOrderSavedListener {
        void onSave(long orderL);
    }
}
