/*
 * Holds one product row from the "products" table, along with its item-type codes, its attribute
 * bit flags and the fixed ids of special products. Static lookups check the in-memory cache first,
 * then fall back to the database or the REST service, fill the transient price fields and put the
 * result into the cache. Stock deduction writes one StockHistoryModel row for the product and one
 * for each sub-item parsed from internalExtra. That string holds rows of the form
 * "id:value[:type]" separated by ";", and getSubInventoryDeduct and getSuplementalSale read
 * different rows from it. Parcel writing and reading must keep the same field order, because clone
 * copies the product through a Parcel round trip.
 */
package com.valnedex.android.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.modelsbase.ProductsBase;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * ORMLite maps this class to the "products" table, and the column fields themselves are declared
 * in ProductsBase.
 */
@DatabaseTable(tableName = "products")
public class ProductsModel extends ProductsBase implements Parcelable, UniversalAdapter.IRecordListable {

    /**
     * Tag strings stored in the comma-separated tags column. They are already lower case, so they
     * match hasTag and addTag, which both lower-case their input.
     */
    public static final String TAG_ROUNDING = "_rounding";
    public static final String TAG_DISCOUNT_ITEM = "_discount";
    public static final String TAG_QUICK_SALE = "_quicksale";
    public static final String TAG_QTY_RECALC = "_recalc";
    public static final String TAG_SID_INVOICE = "_sid";
    public static final String TAG_LINKED_PLU = "_linked_plu";

    /**
     * Codes compared against itemType by the isType... predicates. The private codes are read only
     * inside this class, through those predicates.
     */
    public static final int PRODUCT_TYPE_PRODUCT = 0; // Bezny <0> produkt
    private static final int PRODUCT_TYPE_INGREDIENCE = 2; // Ingrediencia
    public static final int PRODUCT_TYPE_MESSAGE = 3; // Sprava <3>
    private static final int PRODUCT_TYPE_VARIANT = 4; // Produkt, ktory ma varianty <4>
    private static final int PRODUCT_TYPE_DEPOSIT_GOODS = 5; // Poukazka na vklad tovaru <5>
    private static final int PRODUCT_TYPE_DEPOSIT_SERVICES = 6; // Poukazka na vklad služieb <6>
    private static final int PRODUCT_TYPE_SALE_GROUP = 7; // Podľa pravidiel sa tieto položky navzájom vylučujú (napr. venčeky namáčané v cukríkoch a karamele) <7>
    public static final int PRODUCT_TYPE_VOUCHER_REDEEM = 8; // Poukazka na čerpanie <8>, d.vouchers viditelne pri pokladni
    public static final int PRODUCT_TYPE_DISCOUNT = 9; // Sleva, pozadavek na slevy <9>
    public static final int PRODUCT_TYPE_DEPOSIT_PACKAGING = 10; // Poukazka na vklad zalohovaneho obalu <10>
    public static final int PRODUCT_TYPE_COMMISION_ITEM = 11;
    public static final int PRODUCT_TYPE_SHORTCUT = 12;
    public static final int PRODUCT_TYPE_TIMED = 13; // Časová položka <13>
    public static final int PRODUCT_TYPE_FUND_CREDIT = 14; // OSV2 kredita <14>
    public static final int PRODUCT_TYPE_CASHBACK = 15; // OSV2 cashback <15>

    /**
     * Compared against conditionType, not itemType. It shares the value 2 with
     * PRODUCT_TYPE_INGREDIENCE, but the two are never compared with each other.
     */
    public static final int PRODUCT_TYPE_CONDITION_USED = 2;
    /**
     * Flags for attributesBitmask, read by isAttributesBitmask and changed by
     * setAttributesBitmask. The declarations are not in shift order (1 << 3 and 1 << 11 sit out of
     * sequence), yet shifts 0 to 15 each appear exactly once, so check the shift values before
     * adding a flag.
     */
    public static final int MASK_ATTR_WEIGHTED = 1 << 0; // Vazena polozka
    public static final int MASK_ATTR_ON_SALE = 1 << 1; // In-sale
    public static final int MASK_ATTR_REQ_PRICE_ENTRY = 1 << 2; // Vyzaduje zadani ceny pri uctovani
    public static final int MASK_ATTR_ALLOW_PRICE_CHANGE = 1 << 4;
    public static final int MASK_ATTR_SUB_DEDUCT = 1 << 5; // odtezovani sub polozek
    public static final int MASK_ATTR_VAT_EXEMPT = 1 << 6; // Osvobozeno od DPH (overwrites category)
    public static final int MASK_ATTR_EET_EXEMPT = 1 << 7;
    public static final int MASK_DISALLOW_DISCOUNT = 1 << 3; // Nebrat zadnou slevu z oborove kategorie
    public static final int MASK_ATTR_VOUCHER_REDEEM = 1 << 8; // Polozka vytvari poukazku na slevu
    public static final int MASK_ATTR_ROUNDING_ITEM = 1 << 9; // Polozka zaokrouhleni
    public static final int MASK_ATTR_DISCOUNT_ITEM = 1 << 10; // Polozka slevy
    public static final int MASK_ATTR_FAVORITE = 1 << 12; // Bude zobrazena v pass menu jako oblibena polozka/upresnujici modifikator atributu itemType=VARIANT
    public static final int MASK_ATTR_DAILY_PRICE = 1 << 11; // Polozka se ridi cenikem daneho dne v tydnu (je pouzita prvni schodna sablona)
    public static final int MASK_ATTR_ESHOP = 1 << 13; // Polozka je e-shop (napr. bude zobrazena bokem v tabu)
    public static final int MASK_ATTR_TOGO_STANDARD_VAT = 1 << 14; // Standard TOGO produkt
    public static final int MASK_ATTR_PROFIT_CALCULATE = 1 << 15;

    /**
     * Parcelable factory that rebuilds a product with the Parcel constructor.
     */
    public static final Creator<ProductsModel> CREATOR = new Creator<ProductsModel>() {
        public ProductsModel createFromParcel(Parcel source) {
            return new ProductsModel(source);
        }

        public ProductsModel[] newArray(int size) {
            return new ProductsModel[size];
        }
    };
    /**
     * Returned by getInternalTableId; the special ids that follow name fixed product rows.
     */
    public static final short TABLE_SYNC_ID = 12;
    public static final long CASH_PRODUCT_ID = 121L;
    public static final long DISCOUNT_PRODUCT_ID = 122L;
    public static final long COMMISION_PRODUCT_ID = 124L;
    public static final long SURCHARGE_PRODUCT_ID = 123L;
    public static final long CASH_PRODUCT_FIXED1_ID = 127L;
    public static final long CASH_PRODUCT_FIXED2_ID = 128L;
    public static final long CASH_PRODUCT_FIXED3_ID = 129L;
    public static final long CASH_PRODUCT_FIXED4_ID = 130L;
    public static final long ROUDING_PRODUCT_ID = 125L;
    public static final long DIVIDER_PRODUCT_ID = 126L;
    /**
     * Lookup helpers fill these fields, they are never stored in a column, and the Parcel methods
     * carry them so that clone keeps them. __purchase_price_tax_excl is the only one that is not
     * transient; getByIdFromCacheOrDb sets it from the last stock purchase price.
     */
    @Expose(serialize = false)
    public transient ProductPriceMatrixModel __price_matrix_model;
    @Expose(serialize = false)
    public transient Double __price_without_vat = null;
    /*
     * To by nikdy nemelo byt serializovano, takze skip
     */
    @Expose(serialize = false)
    public transient StockModel __stock_model;
    @Expose(serialize = false)
    public Integer __purchase_price_tax_excl;

    public ProductsModel() {
        super(ProductsModel.class);
    }

    /**
     * Blocks the calling thread on the cache or database lookup and on every save. The stored
     * quantity is the order quantity times the sign times the stock multiple; for example,
     * quantity 2 with multiple 0.5 gives 1.0, or -1.0 when isInverse is true.
     */
    public static void deductFromStockBlocking(OrdersModel order, OrderDetailsModel order_detail, boolean isInverse) {

        // Ignoruj specialne polozky
        if (order_detail.getIdProduct() == ProductsModel.CASH_PRODUCT_ID ||
                order_detail.getIdProduct() == ProductsModel.ROUDING_PRODUCT_ID) {
            return;
        }

        // Ziskej produktovy model
        final ProductsModel item = ProductsModel.getByIdFromCacheOrDb(order_detail.getIdProduct()).toBlocking().first();
        // No history row is written when the product cannot be found, not even for its sub-items.
        if (item == null) {
            Timber.w("Could not find item #%d", order_detail.getIdProduct());
            return;
        }

        /// INVENTORY MANAGEMENT
        {

            // The product gets its own row only when inventory management is on and its multiple
            // is non-zero. Sub-items below are processed even when this check fails.
            final boolean isInv = item.isInventoryManagement() && item.getQuantityStockMultiple() != 0;
            if (isInv) {
                final StockHistoryModel stock_history = new StockHistoryModel();
                stock_history.setId(SimpleUtils.getRandomId(StockHistoryModel.TABLE_SYNC_ID));
                stock_history.setIdCashRegister(PreferencesUtils.getInstance().getCashRegisterId());
                stock_history.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
                stock_history.setIdOrder(order.getId());
                stock_history.setIdShop(PreferencesUtils.getInstance().getShopId());
                stock_history.setIdWarehouse(PreferencesUtils.getInstance().getWarehouseId());
                stock_history.setQuantity(
                        order_detail.getProductQuantity() * (isInverse ? -1 : 1) * item.getQuantityStockMultiple());
                stock_history.setIdRecord(order_detail.getIdProduct());
                stock_history.setNote(String.format(Locale.ENGLISH, "#%d", order.getInvoiceNumber()));
                stock_history.setStockHistoryType(2);
                stock_history.setStockType(1);
                stock_history.setSupplierSku(item.getSku());
                stock_history.setVersion(item.getVersion());

                // Waiting on first() makes each row finish saving before the next one is built.
                final Dao.CreateOrUpdateStatus stat_objs = stock_history.save().toBlocking().first();
            }

            // These sub-items come from internalExtra and carry only an id and a multiple. For
            // that reason no supplier SKU is set, and the version is taken from the parent item.
            for (ProductsModel sub_item : item.getSubInventoryDeduct()) {

                final StockHistoryModel stock_history = new StockHistoryModel();
                stock_history.setId(SimpleUtils.getRandomId(StockHistoryModel.TABLE_SYNC_ID));
                stock_history.setIdCashRegister(PreferencesUtils.getInstance().getCashRegisterId());
                stock_history.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
                stock_history.setIdOrder(order.getId());
                stock_history.setIdShop(PreferencesUtils.getInstance().getShopId());
                stock_history.setIdWarehouse(PreferencesUtils.getInstance().getWarehouseId());
                stock_history.setQuantity(
                        order_detail.getProductQuantity() * (isInverse ? -1 : 1) * sub_item.getQuantityStockMultiple());
                stock_history.setIdRecord(sub_item.getId());
                stock_history.setNote(String.format(Locale.ENGLISH, "#%d", order.getInvoiceNumber()));
                stock_history.setStockHistoryType(2);
                stock_history.setStockType(1);
                stock_history.setVersion(item.getVersion());

                final Dao.CreateOrUpdateStatus stat_objs = stock_history.save().toBlocking().first();
            }
        }


    }

    /**
     * A cache hit returns right away. On a miss, the product is read from the database, the last
     * purchase price is attached, and any non-null result is cached. A missing row passes through
     * as null and is not cached.
     */
    public static Observable<ProductsModel> getByIdFromCacheOrDb(long id) {

        // Read once per call, before subscription, so a later change of mode does not affect an
        // observable that was already built.
        final boolean isSqlClient =
            PreferencesUtils.getInstance().isSQLClientMode() || PreferencesUtils.getInstance().isSQLClientModeNoPay();
        final ProductsModel cache_id =
            CacheUtil.getInstance().getById(id, ProductsModel.class);
        if (cache_id != null) return Observable.just(cache_id);

        return OrmLiteRx.queryForId(ProductsModel.getDao(), id).flatMap(new Func1<ProductsModel, Observable<ProductsModel>>() {
            @Override
            public Observable<ProductsModel> call(final ProductsModel productsModel) {
                // Ziskej cenu zo skladovej polozky && nie sme v sql clencim mode
                if (!isSqlClient && productsModel != null) {
                    // Copies the last purchase price found in stock history onto the product
                    // before it is cached. This step is skipped in both SQL client modes.
                    return StockHistoryModel.findLastPurchasePrice(productsModel._id).map(new Func1<Integer, ProductsModel>() {
                        @Override
                        public ProductsModel call(Integer integer) {
                            productsModel.__purchase_price_tax_excl = integer;
                            return productsModel;
                        }
                    });
                }

                return Observable.just(productsModel);
            }
        }).
            map(new Func1<ProductsModel, ProductsModel>() {
                @Override
                public ProductsModel call(ProductsModel productsModel) {
                    if (productsModel != null) CacheUtil.getInstance().put(productsModel);
                    return productsModel;
                }
            });
    }

    /**
     * Uses the same cache-or-database lookup and then blocks on the price matrix query inside map.
     * A null matrix leaves any existing __price_matrix_model as it was.
     */
    public static Observable<ProductsModel> getByIdFromCacheOrDbInclPriceMatrix(long id) {
        return getByIdFromCacheOrDb(id).map(new Func1<ProductsModel, ProductsModel>() {
            @Override
            public ProductsModel call(ProductsModel productsModel) {
                if (productsModel == null) return null;

                // Ziskaj cenovu sablonu
                final ProductPriceMatrixModel product_price_model = ProductPriceMatrixModel
                    .getPriceForProductIdFromDB(productsModel.getId()).toBlocking().single();
                if (product_price_model != null) productsModel.__price_matrix_model = product_price_model;

                return productsModel;
            }
        });
    }

    // Ziskaj cachovany produkt alebo z REST API
    public static Observable<ProductsModel> getByIdFromCacheOrServer(long id) {

        final ProductsModel records_array = CacheUtil.getInstance().getById(id, ProductsModel.class);
        if (records_array != null) return Observable.just(records_array);

        // Daj request do backendu na zistenie ci mame takyto zaznam
        return getByIdFromServer(id);
    }

    /**
     * Runs the product query and the price matrix query in parallel on the io scheduler and joins
     * their results. Unlike getByIdFromCacheOrDbInclPriceMatrix, it assigns the matrix even when
     * it is null, and it skips the cache and the purchase price.
     */
    public static Observable<ProductsModel> getByIdFromDbInclPrice(long id) {
        return Observable.zip(
            OrmLiteRx.queryForId(ProductsModel.getDao(), id).subscribeOn(Schedulers.io()),
            ProductPriceMatrixModel.getPriceForProductIdFromDB(id).subscribeOn(Schedulers.io()),
            new Func2<ProductsModel, ProductPriceMatrixModel, ProductsModel>() {

                @Override
                public ProductsModel call(ProductsModel product_model, ProductPriceMatrixModel product_price_matrix_model) {
                    if (product_model == null) return null;

                    // Nastav novu cenu
                    product_model.__price_matrix_model = product_price_matrix_model;

                    return product_model;
                }
            });

    }

    // Daj request do backendu na zistenie ci mame takyto zaznam
    public static Observable<ProductsModel> getByIdFromServer(final long id) {

        if (!SimpleUtils.isNetworkAvailable(EETApp.getInstance()))
            return OrmLiteRx.queryForId(ProductsModel.getDao(), id);

        return RestClient.get().getApiService().getProductById(id).subscribeOn(Schedulers.io())
            .onErrorResumeNext(new Func1<Throwable, Observable<? extends ProductsModel>>() {
                @Override
                public Observable<? extends ProductsModel> call(Throwable throwable) {
                    Timber.e(throwable, "Fetching error");
                    return OrmLiteRx.queryForId(ProductsModel.getDao(), id);
                }
            })
            .map(new Func1<ProductsModel, ProductsModel>() {
                @Override
                public ProductsModel call(ProductsModel productsModel) {

                    if (productsModel != null) CacheUtil.getInstance().put(productsModel);
                    return productsModel;
                }
            });
    }

    public static Dao<ProductsModel, Long> getDao() {
        return DBHelper.getInstance().getDaoCached(ProductsModel.class);
    }

    /**
     * Reads distinct raw tags strings from visible products and merges their split, lower-cased
     * tags into one set; for example, "a,b" and "B,c" give {a, b, c}. An SQLException is logged,
     * and whatever was collected before it is returned.
     */
    public static Observable<Set<String>> getDistinctTags() {
        return Observable.fromCallable(new Func0<Set<String>>() {
            @Override
            public Set<String> call() {
                Set<String> ret = new HashSet<>();
                try {
                    QueryBuilder<ProductsModel, Long> prod_qb = ProductsModel.getQueryBuilder().distinct().selectColumns(ProductsModel._Fields.TAGS.getFieldName());
                    Where<ProductsModel, Long> prod_qb_where = prod_qb.where();
                    prod_qb_where.eq(ProductsModel._Fields.VISIBLE.getFieldName(), true);

                    for (ProductsModel product_info : prod_qb.query())
                        ret.addAll(product_info.getTagsCollection());
                } catch (SQLException e) {
                    Timber.e(e);
                }
                return ret;
            }
        });
    }

    /**
     * Collects the distinct UPC values of visible products, leaving out null or empty ones. On an
     * SQLException it logs the error and returns what it has so far.
     */
    public static Observable<Set<String>> getDistinctUpc() {
        return Observable.fromCallable(new Func0<Set<String>>() {
            @Override
            public Set<String> call() {
                Set<String> ret = new HashSet<>();
                try {
                    QueryBuilder<ProductsModel, Long> prod_qb = ProductsModel.getQueryBuilder().distinct().selectColumns(ProductsModel._Fields.UPC.getFieldName());
                    Where<ProductsModel, Long> prod_qb_where = prod_qb.where();
                    prod_qb_where.eq(ProductsModel._Fields.VISIBLE.getFieldName(), true);
                    for (ProductsModel product_info : prod_qb.query()) {

                        if (!TextUtils.isEmpty(product_info.getUpc())) {
                            ret.add(product_info.getUpc());
                        }
                    }
                } catch (SQLException e) {
                    Timber.e(e);
                }
                return ret;
            }
        });
    }

    public static QueryBuilder<ProductsModel, Long> getQueryBuilder() {
        return getDao().queryBuilder();
    }

    /**
     * Lower-cases only the new tag and skips it when a case-insensitive match already exists; for
     * example, tags "x" followed by addTag("Y") gives "x,y", and a second addTag("y") changes
     * nothing.
     */
    public void addTag(@NotNull String tag_name) {
        if (TextUtils.isEmpty(tags)) tags = tag_name.toLowerCase();
        else if (!hasTag(tag_name)) tags = String.format("%s,%s", tags, tag_name.toLowerCase());
    }

    /**
     * Filters a fresh list from getSubInventoryDeduct, keeping only the rows marked with type "i",
     * which that method tags TAG_LINKED_PLU.
     */
    @NotNull
    public List<ProductsModel> getLinkedPLUList() {
        final List<ProductsModel> ret = getSubInventoryDeduct();
        final Iterator<ProductsModel> it;
        for (it = ret.iterator(); it.hasNext(); ) if (!it.next().hasTag(TAG_LINKED_PLU)) it.remove();
        return ret;
    }

    @Override
    public String getListFirstLine() {
        return getName();
    }

    @Override
    public String getListSecondLine() {
        return getNameAlternative();
    }

    @Override
    public int getListImageResource() {
        return 0;
    }

    @Override
    public int getListItemType() {
        return 0;
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

    /**
     * Joins barcode, UPC, SKU and EAN13 in that order, each preceded by a comma, with null fields
     * left empty, and upper-cases the result. For example, barcode "ab", UPC null, SKU "s1" and
     * EAN13 null give ",AB,,S1,".
     */
    @Override
    public String getSearchField() {
        StringBuilder stb = new StringBuilder();
        stb.append(",").append(getBarcode() != null ? getBarcode() : "").append(",").append(getUpc() != null ? getUpc() : "").append(",").append(getSku() != null ? getSku() : "").append(",").append(getEan13() != null ? getEan13() : "");
        return stb.toString().toUpperCase();
    }

    /**
     * Parses the ";" rows of internalExtra as "id:multiple[:type]" into placeholder products that
     * hold only an id and a stock multiple. A row counts only when its first part is all digits.
     * With exactly two parts it is always added; with more, only type "i" is added, tagged
     * TAG_LINKED_PLU. For example, "15:2;16:0.5:i;drinks:1:t" yields id 15 with multiple 2 and a
     * linked id 16 with multiple 0.5. The third row is skipped, so getSuplementalSale handles it
     * instead.
     */
    @NotNull
    public List<ProductsModel> getSubInventoryDeduct() {
        final List<ProductsModel> ret = new ArrayList<>();
        if (TextUtils.isEmpty(internalExtra)) return ret;

        String[] parts, rows = internalExtra.split(";");
        for (int i = 0; i < rows.length; i++) {
            parts = rows[i].split(":");

            if (parts.length >= 2 && TextUtils.isDigitsOnly(parts[0])) {
                final ProductsModel itm = new ProductsModel();
                itm.setId(Long.valueOf(parts[0]));
                // 0.0 is the fallback passed to parseAsDouble when the multiple cannot be read.
                itm.setQuantityStockMultiple(SimpleUtils.parseAsDouble(parts[1], 0.0d));

                if (parts.length == 2) {
                    // Add every elements
                    ret.add(itm);
                } else if (parts.length >= 3) {
                    // Add specific elements
                    if (parts[2].equals("i")) {
                        itm.setTags(TAG_LINKED_PLU);
                        ret.add(itm);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Urcuj sales mod (to aky typ DB querry mame pouzit pre nacitanie produktov
     *
     * @return [0] = TAG, UPC, CATEGORY [1] = VALUE
     */
    @Nullable
    public Pair<String, String> getSuplementalSale() {
        if (TextUtils.isEmpty(internalExtra)) return null;

        String[] parts;
        String[] rows = internalExtra.split(";");
        for (int i = 0; i < rows.length; i++) {
            parts = rows[i].split(":");

            // ID:VALUE:TYPE
            if (parts.length >= 3) {
                if (parts[2].equals("t")) return Pair.create("TAG", parts[0]);
                else if (parts[2].equals("u")) return Pair.create("UPC", parts[0]);
                else if (parts[2].equals("c")) return Pair.create("CATEGORY", parts[0]);
            }
        }

        return null;
    }

    /**
     * Splits on commas without trimming, so "a, b" produces " b" with its leading space.
     */
    @NotNull
    public Set<String> getTagsCollection() {
        return tags == null ? Collections.<String>emptySet() : new HashSet<>(Arrays.asList(tags.toLowerCase().split
            (",")));
    }

    public boolean hasImage() {
        return !TextUtils.isEmpty(getImageUrl());
    }

    public boolean hasQuickNotes() {
        return !TextUtils.isEmpty(notesQuick);
    }

    /**
     * Compares the lower-cased name against the lower-cased tag set, and returns false when either
     * side is empty.
     */
    public boolean hasTag(String tag_name) {
        if (TextUtils.isEmpty(tags) || TextUtils.isEmpty(tag_name)) return false;
        return getTagsCollection().contains(tag_name.toLowerCase());
    }

    /**
     * True when any bit of the mask is set, so a combined mask such as MASK_ATTR_WEIGHTED |
     * MASK_ATTR_ON_SALE matches if either flag is present.
     */
    public boolean isAttributesBitmask(int mask) {
        return (attributesBitmask & mask) > 0;
    }

    public boolean isConditionUsed() {
        return getConditionType() == PRODUCT_TYPE_CONDITION_USED;
    }

    public boolean isDiscountItem() {
        return itemType == PRODUCT_TYPE_DISCOUNT;
    }

    public boolean isFavoriteItem() {
        return isAttributesBitmask(ProductsModel.MASK_ATTR_FAVORITE);
    }

    public boolean isOdtezovaniEnabled() {
        return isAttributesBitmask(MASK_ATTR_SUB_DEDUCT);
    }

    public boolean isProfitTrackable() {
        return isAttributesBitmask(ProductsModel.MASK_ATTR_PROFIT_CALCULATE);
    }

    public boolean isTypeCashback() {
        return getItemType() == PRODUCT_TYPE_CASHBACK;
    }

    public boolean isTypeCommisioned() {
        return getItemType() == PRODUCT_TYPE_COMMISION_ITEM;
    }

    public boolean isTypeDeposit() {
        return itemType == PRODUCT_TYPE_DEPOSIT_GOODS || itemType == PRODUCT_TYPE_DEPOSIT_SERVICES;
    }

    public boolean isTypeDepositPackaging() {
        return getItemType() == PRODUCT_TYPE_DEPOSIT_PACKAGING;
    }

    public boolean isTypeFundCredit() {
        return getItemType() == PRODUCT_TYPE_FUND_CREDIT;
    }

    public boolean isTypeIngredience() {
        return getItemType() == PRODUCT_TYPE_INGREDIENCE;
    }

    public boolean isTypeMessage() {
        return getItemType() == PRODUCT_TYPE_MESSAGE;
    }

    public boolean isTypePoukazkaCerpani() {
        return itemType == PRODUCT_TYPE_VOUCHER_REDEEM;
    }

    public boolean isTypeProduct() {
        return getItemType() == PRODUCT_TYPE_PRODUCT;
    }

    public boolean isTypeShortcut() {
        return getItemType() == PRODUCT_TYPE_SHORTCUT;
    }

    public boolean isTypeVariant() {
        return getItemType() == PRODUCT_TYPE_VARIANT;
    }

    public boolean isVATExemptType() {
        return isAttributesBitmask(MASK_ATTR_VAT_EXEMPT);
    }

    /**
     * Hides the product first, so the visible filters in getDistinctTags and getDistinctUpc leave
     * it out, and then runs the base delete logic.
     */
    @Override
    public boolean onBeforeDelete() {
        setVisible(false);
        return super.onBeforeDelete();
    }

    /**
     * Sets or clears only the given bits and then reports the new value for the
     * "attributes_bitmask" column through onItemSet. For example, 0x1 with MASK_ATTR_FAVORITE set
     * becomes 0x1001, and clearing MASK_ATTR_WEIGHTED then leaves 0x1000.
     */
    public void setAttributesBitmask(int attr, boolean value) {
        if (value) attributesBitmask |= attr;
        else attributesBitmask &= ~attr;
        onItemSet("attributes_bitmask", attributesBitmask);
    }

    @Override
    public String toString() {
        // Prints the two price fields first, then the base class text.
        final StringBuffer sb = new StringBuffer("ProductsModel{");
        sb.append("__price_matrix_model=").append(__price_matrix_model);
        sb.append(", __price_without_vat=").append(__price_without_vat);
        sb.append(super.toString());
        sb.append('}');
        return sb.toString();
    }

    @Override
    public ProductsModel getObj() {
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field for field, or every later field is
     * read from the wrong place. A null dateUpdated is written as -1. Nullable boxed fields go
     * through writeValue, and iconCode and unit are written as int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.imageDimension);
        dest.writeString(this.notesQuick);
        dest.writeDouble(this.quantityStockMultiple);
        dest.writeDouble(this.quantityMinimal);
        dest.writeDouble(this.additionalShippingCost);
        dest.writeLong(this.dateUpdated != null ? this.dateUpdated.getTime() : -1);
        dest.writeByte(this.inventoryManagement ? (byte) 1 : (byte) 0);
        dest.writeInt(this.color);
        dest.writeInt(this.itemType);
        dest.writeValue(this.idCategory);
        dest.writeDouble(this.taxLuxury);
        dest.writeString(this.ean13);
        dest.writeLong(this.idTaxRulesGroup);
        dest.writeString(this.nameAlternative);
        dest.writeString(this.sku);
        dest.writeDouble(this.taxEco);
        dest.writeString(this.barcode);
        dest.writeValue(this.height);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeString(this.imageUrl);
        dest.writeValue(this.warrantyLength);
        dest.writeInt(this.conditionType);
        dest.writeDouble(this.taxPstRate);
        dest.writeString(this.upc);
        dest.writeValue(this.alcoholTax);
        dest.writeInt(this.iconCode);
        dest.writeString(this.detailsUrl);
        dest.writeInt(this.warrantyType);
        dest.writeString(this.tags);
        dest.writeString(this.descriptionShort);
        dest.writeInt(this.unit);
        dest.writeLong(this.idExecRule);
        dest.writeValue(this.depth);
        dest.writeInt(this.saleGroupType);
        dest.writeValue(this.idGlobalProductCode);
        dest.writeInt(this.accountingGroup);
        dest.writeString(this.name);
        dest.writeValue(this.width);
        dest.writeLong(this.nodeSort);
        dest.writeInt(this.attributesBitmask);
        dest.writeInt(this.inventoryType);
        dest.writeString(this.internalExtra);
        dest.writeValue(this._id);
        dest.writeInt(this._deleted);
        dest.writeLong(this._version);
        dest.writeParcelable(this.__price_matrix_model, 0);
        dest.writeValue(this.__price_without_vat);
        dest.writeParcelable(this.__stock_model, 0);
        dest.writeValue(this.__purchase_price_tax_excl);
    }

    /**
     * Makes a copy by writing to a Parcel, rewinding to position 0 and reading it back. The nested
     * price matrix and stock models are rebuilt from the Parcel rather than shared, and the Parcel
     * is recycled once it has been read.
     */
    @Override
    public ProductsModel clone() {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ProductsModel ret = new ProductsModel(parcel);
        parcel.recycle();
        return ret;
    }

    /**
     * Reads in exactly the order writeToParcel writes. A stored -1 comes back as a null
     * dateUpdated, and iconCode and unit are narrowed back to short.
     */
    public ProductsModel(Parcel in) {
        super(ProductsModel.class);
        this.imageDimension = (Integer) in.readValue(Integer.class.getClassLoader());
        this.notesQuick = in.readString();
        this.quantityStockMultiple = in.readDouble();
        this.quantityMinimal = in.readDouble();
        this.additionalShippingCost = in.readDouble();
        long tmpDateUpdated = in.readLong();
        this.dateUpdated = tmpDateUpdated == -1 ? null : new Date(tmpDateUpdated);
        this.inventoryManagement = in.readByte() != 0;
        this.color = in.readInt();
        this.itemType = in.readInt();
        this.idCategory = (Long) in.readValue(Long.class.getClassLoader());
        this.taxLuxury = in.readDouble();
        this.ean13 = in.readString();
        this.idTaxRulesGroup = in.readLong();
        this.nameAlternative = in.readString();
        this.sku = in.readString();
        this.taxEco = in.readDouble();
        this.barcode = in.readString();
        this.height = (Double) in.readValue(Double.class.getClassLoader());
        this.visible = in.readByte() != 0;
        this.imageUrl = in.readString();
        this.warrantyLength = (Short) in.readValue(Short.class.getClassLoader());
        this.conditionType = in.readInt();
        this.taxPstRate = in.readDouble();
        this.upc = in.readString();
        this.alcoholTax = (Double) in.readValue(Double.class.getClassLoader());
        this.iconCode = (short) in.readInt();
        this.detailsUrl = in.readString();
        this.warrantyType = in.readInt();
        this.tags = in.readString();
        this.descriptionShort = in.readString();
        this.unit = (short) in.readInt();
        this.idExecRule = in.readLong();
        this.depth = (Double) in.readValue(Double.class.getClassLoader());
        this.saleGroupType = in.readInt();
        this.idGlobalProductCode = (Long) in.readValue(Long.class.getClassLoader());
        this.accountingGroup = in.readInt();
        this.name = in.readString();
        this.width = (Double) in.readValue(Double.class.getClassLoader());
        this.nodeSort = in.readLong();
        this.attributesBitmask = in.readInt();
        this.inventoryType = in.readInt();
        this.internalExtra = in.readString();
        this._id = (Long) in.readValue(Long.class.getClassLoader());
        this._deleted = in.readInt();
        this._version = in.readLong();
        this.__price_matrix_model = in.readParcelable(ProductPriceMatrixModel.class.getClassLoader());
        this.__price_without_vat = (Double) in.readValue(Double.class.getClassLoader());
        this.__stock_model = in.readParcelable(StockModel.class.getClassLoader());
        this.__purchase_price_tax_excl = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * A VAT rate entry whose toString returns display, so list widgets that show items through
     * toString show that text.
     */
    public static class VAT_RATE {
        public String display;
        public double rate;
        public String short_code;

        @Override
        public String toString() {
            return display;
        }
    }
}
