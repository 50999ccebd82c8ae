/*
 * Builds and queries an on-disk SQLite FTS3 table of visible products for one organization, so
 * products can be found quickly by name, tags, barcode, EAN, category or recent sales. A single
 * shared helper comes from getInstance and is released with destroy. insertProducts fills the
 * table from the ORMLite products and price-matrix tables, and update and delete keep single rows
 * in step with it. Search methods return raw cursors, which readProduct turns into ProductsModel
 * objects by column position, so every query must select productColumns in that order. The
 * Observable wrappers defer their work until subscription; only the non-top-selling category path
 * moves itself to the io scheduler.
 */
package com.valnedex.android.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.SparseLongArray;

import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.StockHistoryModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.OrderDetailsBase;
import com.valnedex.android.modelsbase.OrdersBase;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class DBMemoryProductSearchHelper extends SQLiteOpenHelper {
    public static final String TAG = DBMemoryProductSearchHelper.class.getSimpleName();
    /**
     * Appears both as the SQLiteOpenHelper schema version and inside the file name from getDBName,
     * so raising it also points the helper at a new file.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * Running total kept across calls: insertProducts adds each successful insert, update
     * subtracts one before it reinserts, and deleteFTS3Data sets it back to 0. isDataInserted
     * reads it.
     */
    public long insertedRowCount = 0;

    public static DBMemoryProductSearchHelper instance;
    /**
     * Organization id of the shared instance. A value of 0 means none, which lets getInstance
     * build a new helper.
     */
    public static long cachedId = 0;

    /**
     * Product ids from the last top-selling query. delete sets it back to null so that the next
     * loadTopSellingProducts runs the order query again.
     */
    public String cachedProductIds[];

    /**
     * The order of these columns is the contract with readProduct, which reads by index: 1 is _id,
     * 4 and 5 are the prices, 14 is the purchase price. rowid is the FTS3 table's implicit row
     * key.
     */
    public static final String productColumns[] = new String[]{
        "rowid",
        "_id",
        "product_name",
        "id_category",
        "price_with_vat",
        "price_without_vat",
        "bitmask",
        "vat",
        "color",
        "image_url",
        "note",
        "tags",
        "ean",
        "barcode",
        "purchase_price_without_vat",
    };

    public DBMemoryProductSearchHelper(Context context, long id) {
        super(context, getDBName(id), null, DATABASE_VERSION);
    }

    /**
     * Closes the shared helper and resets cachedId to 0, so the next getInstance call for any
     * non-zero organization builds a new helper.
     */
    public static void destroy() {
        if(instance != null) {
            instance.close();
            instance = null;
        }

        cachedId = 0;
        Timber.d("Database destroyed");
    }

    /**
     * For example, version 4 and id 17 give the fixed prefix followed by
     * "_4_ver_cache_17.sqlite3", so each organization and schema version has its own file.
     */
    public static String getDBName(long id) {
        return String.format(Locale.ENGLISH, "%s_%d_ver_cache_%d.sqlite3", "fik05fts", DBMemoryProductSearchHelper.DATABASE_VERSION, id);
    }

    /**
     * A helper is built only when none exists and the requested id differs from cachedId. In every
     * other case the current field is returned unchanged, including a helper opened for another
     * organization.
     */
    public synchronized static DBMemoryProductSearchHelper getInstance(Context context, long organizationId) {
        if (instance == null && cachedId != organizationId) {
            instance = new DBMemoryProductSearchHelper(context, organizationId);
            cachedId = organizationId;
        }
        return instance;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE fts_product_virt");
            Timber.d("Table %s dropped", "fts_product_virt");
        } catch (Exception exc) {
            Timber.e(exc, "Upgrade error");
        }

        createFtsTable(db);
    }

    public final void createFtsTable(SQLiteDatabase db) {
        // FTS3 columns have no declared types. Values are kept as the ContentValues put them, and
        // they are compared as stored, which is why ean, barcode and unit are written with comma
        // wrappers.
        db.execSQL("CREATE VIRTUAL TABLE " +
                "fts_product_virt USING fts3 (" +
                " _id,content, tags, product_name, category_name, bitmask, note, vat, color, barcode, ean, node_sort, image_url, id_category, id_category_parent, price_without_vat, unit, purchase_price_without_vat, price_with_vat )");
        Timber.d("Table `fts_product_virt` created");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createFtsTable(db);
    }

    /**
     * Expects a cursor positioned on a row selected with productColumns. Column 10 (note) is not
     * read. The purchase price is read as an int, and the two prices go into a new price matrix
     * that is tied to the product id.
     */
    public final ProductsModel readProduct(Cursor dataCursor) {
        ProductsModel product = new ProductsModel();
        product.setId(dataCursor.getLong(1));
        product.setName(dataCursor.getString(2));
        product.setTaxPstRate(dataCursor.getDouble(7));
        product.setIdCategory(dataCursor.getLong(3));
        product.setAttributesBitmask(dataCursor.getInt(6));
        product.setColor(dataCursor.getInt(8));
        product.setImageUrl(dataCursor.getString(9));
        product.setTags(dataCursor.getString(11));
        product.setEan13(dataCursor.getString(12));
        product.setBarcode(dataCursor.getString(13));
        product.__purchase_price_tax_excl = dataCursor.getInt(14);

        product.__price_matrix_model = new ProductPriceMatrixModel();
        product.__price_matrix_model.setUnitPriceBaseTaxIncl(dataCursor.getDouble(4));
        product.__price_matrix_model.setUnitPriceBaseTaxExcl(dataCursor.getDouble(5));
        product.__price_matrix_model.setIdProduct(product.getId());
        return product;
    }

    /**
     * Turns the stored sort preference into raw ORDER BY text for the FTS table. A null or unknown
     * preference falls back to product_name. searchFTS3ByCategory adds a collation to the end of
     * this text.
     */
    public final String getSortOrder() {
        String sortOrder;
        String defaultSortOrder = "product_name";
        String preferenceOrder = PreferencesUtils.getInstance().getProductOrderSort();
        if ("color".equals(preferenceOrder)) {
            sortOrder = "color ASC, product_name";
        } else if ("name".equals(preferenceOrder)) {
            sortOrder = "product_name";
        } else if ("id".equals(preferenceOrder)) {
            sortOrder = "_id";
        } else if ("plu".equals(preferenceOrder)) {
            sortOrder = "barcode, product_name";
        } else if ("ean".equals(preferenceOrder)) {
            sortOrder = "ean, product_name";
        } else if ("node".equals(preferenceOrder)) {
            sortOrder = "node_sort";
        } else {
            sortOrder = defaultSortOrder;
        }
        return sortOrder;
    }

    /**
     * Refills the FTS table from the products tables, either for all rows when the argument is
     * null or for the single product given. It returns the running insertedRowCount, not the
     * number of rows added by this call.
     */
    public final synchronized long insertProducts(@Nullable final ProductsModel optionalProduct) {
        final long currentTime = new Date().getTime();
        final boolean isSqlClientMode = PreferencesUtils.getInstance().isSQLClientMode();
        // The first SELECT takes products without bitmask 4 that have a price-matrix row valid at
        // currentTime. Outside SQL client mode it keeps one row per product through GROUP BY and
        // MAX(_version). The UNION ALL half adds products with bitmask 4 and zeroed prices. Result
        // indexes used below: 2 name, 3 tax rate, 6 and 20 regular price, 8 tags, 9 and 10 base
        // prices, 11 price A, 14 category, 15 bitmask, 16 color, 17 node_sort, 18 ean13, 19
        // barcode, 21 unit.
        final String sqlQueryString = String.format(Locale.US,
                "SELECT products._id,  products.visible,  products.name,  products.tax_pst_rate,  products.image_url,  products._s,  " +
                        "product_price_matrix.unit_price_regular_tax_excl,  description_short,  tags/* 8 */,  " +
                        "product_price_matrix.unit_price_base_tax_excl,  product_price_matrix.unit_price_base_tax_incl,  " +
                        "product_price_matrix.unit_price_a_tax_excl,  product_price_matrix.unit_price_b_tax_excl,  product_price_matrix.unit_price_c_tax_excl,  " +
                        "products.id_category,  products.attributes_bitmask,  products.color,  products.node_sort,  products.ean13,  products.barcode,   " +
                        "product_price_matrix.unit_price_regular_tax_excl,   products.unit" +
                        " FROM products " +
                        " LEFT JOIN " +
                        " product_price_matrix AS product_price_matrix ON (products._id = product_price_matrix.id_product) " +
                        " WHERE products.visible = " + 1 +
                        " AND   product_price_matrix.date_starts < %d" +
                        " AND   (product_price_matrix.date_expires > %d OR  " +
                        "  product_price_matrix.date_expires IS NULL)" +
                        " AND   (products.attributes_bitmask & " + 4 + ") != " + 4 +
                        " AND  product_price_matrix._deleted = 0" +
                        " AND   products._deleted = 0 " +
                        (optionalProduct != null ? " AND products._id = " + optionalProduct.getId() : "") +
                        (!isSqlClientMode ? "  GROUP BY products._id HAVING MAX(product_price_matrix._version)  " : "") +
                        " UNION ALL " +
                        " SELECT products._id,  products.visible,  products.name,  products.tax_pst_rate,  products.image_url,  products._s,  " +
                        "0,  description_short,  tags/* 8 */,  " +
                        "0,  0,  " +
                        "0,  0,  0,  " +
                        "products.id_category,  products.attributes_bitmask,  products.color,  products.node_sort,  products.ean13,  products.barcode, " +
                        "0,  products.unit " +
                        " FROM products WHERE products.visible = " + 1 +
                        " AND   products._deleted = 0 AND " +
                        " (products.attributes_bitmask & " + 4 + ") = " + 4 +
                        (optionalProduct != null ? " AND products._id = " + optionalProduct.getId() : ""),
                currentTime, currentTime);

        final String cloudTag = PreferencesUtils.getInstance().getCloudSyncTagFilter();

        Dao<ProductsModel, Long> productsModelLongDao = ProductsModel.getDao();
        GenericRawResults<String[]> rawQuery = null;

        SQLiteDatabase db1 = getWritableDatabase();

        // All inserts share one transaction. It is committed in the finally block only if the loop
        // ran through to setTransactionSuccessful; otherwise it is rolled back.
        db1.beginTransaction();

        try {
            rawQuery = productsModelLongDao.queryRaw(sqlQueryString);

            for(String[] results : rawQuery) {
                if (results.length == 0)
                    continue;

                // When a cloud tag filter is set, a tagged product is kept only if one of its
                // comma-split tags equals the filter exactly. Products with no tags always pass.
                if (!TextUtils.isEmpty(cloudTag) && !TextUtils.isEmpty(results[8])) {
                    String[] _tags = results[8].split(",");
                    HashSet<String> tags = new HashSet<>(Arrays.asList(_tags));
                    if (!tags.contains(cloudTag))
                        continue;
                }

                long productId = Long.parseLong(results[0]);
                int productAttributes = Integer.parseInt(results[15]);

                ContentValues contentValues = new ContentValues();
                contentValues.put("_id", productId);
                contentValues.put("product_name", results[2]);
                contentValues.put("image_url", results[4]);

                contentValues.put("node_sort", Long.parseLong(results[17]));
                contentValues.put("color", Integer.parseInt(results[16]));
                contentValues.put("bitmask", productAttributes);
                contentValues.put("vat", Double.parseDouble(results[3]));

                // The comma wrappers let a query match a whole entry: equality with ",123," in
                // searchFTS3, or LIKE "%,123,%" in searchFTS3ByBarcodeOrPlu.
                contentValues.put("ean", "," + results[18] + ",");
                contentValues.put("barcode", "," + results[19] + ",");
                contentValues.put("unit", "," + results[21] + ",");

                if (results[14] != null) {
                    contentValues.put("id_category", Long.parseLong(results[14]));
                } else {
                    contentValues.put("id_category", 0L);
                }

                if (!TextUtils.isEmpty(results[8]))
                    contentValues.put("tags", results[8].toLowerCase());


                // Price fallback: a non-zero base price excluding tax is used as it is. Otherwise
                // the regular price, then price A, then column 20 are divided by 1000 and
                // multiplied by the tax rate. For example, regular 12500 at rate 1.2 gives 12.5
                // and 15.0. Rows from the UNION half carry "0" and end at the last branch, which
                // gives 0 and 0.
                if (results[9] != null && Double.parseDouble(results[9]) != 0) {
                    contentValues.put("price_without_vat", Double.parseDouble(results[9]));
                } else if (results[6] != null && Double.parseDouble(results[6]) != 0) {
                    contentValues.put("price_without_vat", Double.parseDouble(results[6]) / 1000);
                    contentValues.put("price_with_vat", Double.parseDouble(results[6]) / 1000 * Double.parseDouble(results[3]));
                } else if (results[11] != null && Double.parseDouble(results[11]) != 0) {
                    contentValues.put("price_without_vat", Double.parseDouble(results[11]) / 1000);
                    contentValues.put("price_with_vat", Double.parseDouble(results[11]) / 1000 * Double.parseDouble(results[3]));
                } else if (results[20] != null) {
                    contentValues.put("price_without_vat", Double.parseDouble(results[20]) / 1000);
                    contentValues.put("price_with_vat", Double.parseDouble(results[20]) / 1000 * Double.parseDouble(results[3]));
                }

                // A non-zero base price including tax replaces whatever price_with_vat the
                // fallback above computed.
                if (results[10] != null && Double.parseDouble(results[10]) != 0) {
                    contentValues.put("price_with_vat", Double.parseDouble(results[10]));
                }

                // The purchase price is looked up only outside both SQL client modes. The lookup
                // blocks on the observable for each row, and a missing or non-positive result is
                // stored as NULL.
                if (!PreferencesUtils.getInstance().isSQLClientMode() && !PreferencesUtils.getInstance().isSQLClientModeNoPay()) {
                    Integer purchasePrice = StockHistoryModel
                            .findLastPurchasePrice(productId)
                            .toBlocking()
                            .firstOrDefault(null);

                    if (purchasePrice != null && purchasePrice > 0) {
                        Timber.d("Found purchase price %d for #%d", purchasePrice, productId);
                        contentValues.put("purchase_price_without_vat", purchasePrice);
                    } else {
                        contentValues.putNull("purchase_price_without_vat");
                    }
                } else {
                    contentValues.putNull("purchase_price_without_vat");
                }

                // content holds the ASCII form of the name followed by the tags. This is the
                // column that searchFTS3 runs LIKE and MATCH against.
                contentValues.put("content", SimpleUtils.toAsciiString(String.format(Locale.ENGLISH, "%s %s", results[2], (!TextUtils.isEmpty(results[8]) ? results[8] : ""))));
                long res = db1.insert("fts_product_virt", null, contentValues);
                if (res != -1) {
                    insertedRowCount++;
                    Timber.d("ROWS INSERTED A: %d res=%d", insertedRowCount, res);
                } else {
                    Timber.e("ROWS INSERT ERROR for #%sd", productId);
                }
            }

            // Exceptions other than SQLException, such as a NumberFormatException from the parsing
            // above, skip this line and leave the method after the finally block has rolled the
            // transaction back.
            db1.setTransactionSuccessful();
            rawQuery.close();
        } catch (SQLException e) {
            Timber.e(e, "SQL Error");
        } finally {
            Timber.d("ROWS INSERTED B: %d", insertedRowCount);

            if(db1.isOpen())
                db1.endTransaction();
            try {
                if(rawQuery != null)
                    rawQuery.close();
            } catch (SQLException e) {
                Timber.e(e, "Closing cursor error");
            }
        }

        return insertedRowCount;
    }

    /**
     * Removes the product's row by _id and clears the top-selling id cache. insertedRowCount is
     * left unchanged here.
     */
    public void delete(@NotNull final ProductsModel product) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM fts_product_virt WHERE _id = " + product.getId());
        cachedProductIds = null;
    }

    /**
     * Balances the counter: the decrement makes up for the increment that the reinsert adds. A
     * product that no longer passes the insert query is only removed.
     */
    public synchronized void update(@NotNull final ProductsModel product) {
        delete(product);
        insertedRowCount--;
        insertProducts(product);
    }

    public void deleteFTS3Data() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("fts_product_virt", null, null);
        insertedRowCount = 0;
    }

    /**
     * The LIMIT 1 means this returns only 0 or 1, which makes it an emptiness check rather than a
     * row count.
     */
    public int getCount() {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM fts_product_virt LIMIT 1", new String[0]);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public boolean isDataInserted() {
        return insertedRowCount > 0;
    }

    /**
     * Fills the whole table when subscribed, on the subscriber's thread, and emits the running row
     * count.
     */
    public Observable<Long> insertFTS3DataObservable() {
        return Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                return insertProductViaHelper(DBMemoryProductSearchHelper.this, null);
            }
        });
    }

    public void insertFTS3Data() {
        insertProducts(null);
    }

    /**
     * Returns at most 200 rows in the preferred sort order, and the caller must close the cursor.
     * An input that becomes empty after ASCII conversion lists the first 200 products.
     */
    public Cursor searchFTS3(CharSequence str) {
        Timber.d("searchFTS3 > `%s`", str);
        String asciiStr = SimpleUtils.toAsciiString(String.valueOf(str));

        String sortOrder = getSortOrder();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor;
        if (asciiStr.length() <= 0) {
            cursor = db.query("fts_product_virt", productColumns, null,
                    new String[0], null, null, sortOrder, "200");
        } else {
            // An all-digit input is tried first as an exact barcode or EAN. If that finds nothing,
            // the cursor is closed and the text searches below run.
            if (TextUtils.isDigitsOnly(str)) {
                cursor = db.query("fts_product_virt", productColumns,
                        "barcode = ? OR " +
                                "ean = ?",
                        new String[]{
                                "," + asciiStr + ",",
                                "," + asciiStr + ",",
                        },
                        null, null, sortOrder, "200");

                if (cursor.getCount() > 0) {
                    return cursor;
                }
                cursor.close();
            }

            // Name prefix first, then full-text match, then exact barcode or EAN

            cursor = db.query("fts_product_virt", productColumns,
                    "content LIKE ?",
                    new String[]{
                            asciiStr + "%"
                    },
                    null, null, sortOrder, "200");

            if (cursor.getCount() == 0) {
                cursor.close();
                cursor = db.query("fts_product_virt", productColumns,
                        "content MATCH ?",
                        new String[]{
                                asciiStr + "%"
                        },
                        null, null, sortOrder, "200");
            }


            if (cursor.getCount() == 0) {
                cursor.close();
                cursor = db.query("fts_product_virt", productColumns,
                        "barcode = ? OR " +
                                "ean = ?",
                        new String[]{
                                "," + asciiStr + ",",
                                "," + asciiStr + ",",
                        },
                        null, null, sortOrder, "200");
            }
        }
        return cursor;
    }

    /**
     * Emits at most one item: the full product from the cache or database for the first matching
     * row, or null when nothing matches. An empty keyword completes without emitting.
     */
    public Observable<ProductsModel> searchFTS3ByBarcodeOrPlu(String keyword) {


        if (TextUtils.isEmpty(keyword)) {
            return Observable.empty();
        }

        final String sortOrder = getSortOrder();

        return Observable.fromCallable(new Callable<List<ProductsModel>>() {
            @Override
            public List<ProductsModel> call() throws Exception {
                SQLiteDatabase db = getReadableDatabase();
                Cursor cursor;

                String val = keyword;
                // Weight-embedded EAN: match on the six-digit prefix only
                if (SimpleUtils.isEanWeightCode(keyword)) {
                    // Each underscore is a single-character LIKE wildcard, so the pattern matches
                    // any 13-character code that shares the first six characters. The same value
                    // is also compared with _id.
                    val = String.format("%s_______", keyword.substring(0, 6));
                }

                cursor = db.query("fts_product_virt", getProductColumns(),
                        "barcode LIKE ? OR " +
                                "ean LIKE ? OR " +
                                "_id = ?",
                        new String[]{
                                "%," + val + ",%",
                                "%," + val + ",%",
                                val,
                        },
                        null, null, sortOrder, "5");

                List<ProductsModel> resultsList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    ProductsModel productsModel = cursorToProductViaHelper(DBMemoryProductSearchHelper.this, cursor);
                    Timber.d("Product Barcode Found: %s", productsModel);
                    resultsList.add(productsModel);
                }
                cursor.close();
                return resultsList;
            }
        })
                .flatMap(new Func1<List<ProductsModel>, Observable<ProductsModel>>() {
                    @Override
                    public Observable<ProductsModel> call(List<ProductsModel> q) {
                        return Observable.from(q);
                    }
                })
                .defaultIfEmpty(null)
                .first()
                .flatMap(new Func1<ProductsModel, Observable<ProductsModel>>() {
                    @Override
                    public Observable<ProductsModel> call(ProductsModel product) {
                        if (product == null) {
                            return Observable.just(null);
                        }
                        return ProductsModel.getByIdFromCacheOrDbInclPriceMatrix(product.getId());
                    }
                });
    }

    /**
     * A negative id selects every row with id_category above -1. Id 3 selects rows with bitmask
     * 4096 set instead of a category. At most 200 rows are returned, and the caller must close the
     * cursor.
     */
    public Cursor searchFTS3ByCategory(long categoryId) {
        String idCat = " = " + categoryId;
        if (categoryId < 0) {
            idCat = " > " + -1;
        }

        final String sortOrder = getSortOrder();
        System.currentTimeMillis();

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor;
        if (categoryId == 3) {
            cursor = db.query("fts_product_virt", productColumns,
                    "(bitmask & 4096) = 4096 ",
                    new String[]{

                    },
                    null, null, sortOrder + " COLLATE NOCASE ASC", "200");
        } else {
            cursor = db.query("fts_product_virt", productColumns,
                    "id_category" + idCat,
                    new String[]{

                    },
                    null, null, sortOrder + " COLLATE NOCASE ASC", "200");
        }

        return cursor;
    }

    public Observable<List<ProductsModel>> searchFTS3ByCategoryObservable(final long categoryId) {
        if(categoryId == 2) {
            // Top Selling
            return loadTopSellingProductsObservable();
        } else {
            // Reads every row from the category cursor into models and closes the cursor.
            // Subscription is moved to the io scheduler.
            return Observable.fromCallable(new Func0<List<ProductsModel>>() {
                @Override
                public List<ProductsModel> call() {
                    Cursor cursor = searchFTS3ByCategory(categoryId);
                    List<ProductsModel> resultsList = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        resultsList.add(cursorToProductViaHelper(DBMemoryProductSearchHelper.this, cursor));
                    }
                    cursor.close();
                    return resultsList;
                }
            }).subscribeOn(Schedulers.io());
        }
    }

    /**
     * Sends each category's row count from the FTS table to CacheUtil. Categories with no rows get
     * no update, so their earlier count stays as it was.
     */
    public void updateCategoryItemCount() {

        final String query = String.format(Locale.US,
                "SELECT %s, count(*) FROM %s GROUP BY %s",
                "id_category",
                "fts_product_virt",
                "id_category"
        );

        getWritableDatabase();
        SQLiteDatabase readableDatabase   = getReadableDatabase();
        Cursor         rawQuery           = readableDatabase.rawQuery(query, null);
        new SparseLongArray();

        while (rawQuery.moveToNext()) {
            long idCategory = rawQuery.getLong(0);
            int itemCount = rawQuery.getInt(1);
            CacheUtil.getInstance().updateCategoryCount(idCategory, itemCount);
        }

        rawQuery.close();
    }

    /**
     * Runs update when subscribed, on the subscriber's thread, and then emits the same model.
     */
    public Observable<ProductsModel> updateObservable(final ProductsModel productsModel) {
        return Observable.fromCallable(new Callable<ProductsModel>() {
            @Override
            public ProductsModel call() throws Exception {
                update(productsModel);
                return productsModel;
            }
        });
    }

    public static long insertProductViaHelper(DBMemoryProductSearchHelper startOnlyReplacer, ProductsModel product) {
        return startOnlyReplacer.insertProducts(product);
    }

    public static String[] getProductColumns() {
        return productColumns;
    }

    public static ProductsModel cursorToProductViaHelper(DBMemoryProductSearchHelper startOnlyReplacer, Cursor cursor) {
        return startOnlyReplacer.readProduct(cursor);

    }

    public final Observable<List<ProductsModel>> loadTopSellingProductsObservable() {

        return Observable.fromCallable(() -> loadTopSellingProducts());
    }

    /**
     * Finds up to 40 product ids by summed quantity on paid, non-deleted, non-canceled order lines
     * whose order was paid within the last month. The ids are cached in cachedProductIds until
     * delete clears them.
     */
    private List loadTopSellingProducts() throws Exception {

        if (cachedProductIds == null) {
            final QueryBuilder<OrderDetailsModel, Long> orderDetailsQb;
            orderDetailsQb = OrderDetailsModel.getQueryBuilder();
            orderDetailsQb.selectRaw("id_product",
                    "sum(product_quantity) as quantity",
                    "sum(product_price_billed_tax_incl * product_quantity) as total_tax_incl",
                    "group_concat(DISTINCT product_name)",
                    "group_concat(DISTINCT product_barcode) as product_barcode",
                    "group_concat(DISTINCT product_upc) as product_upc",
                    "group_concat(DISTINCT product_ean13) as product_ean13");


            Calendar maxDate = Calendar.getInstance();
            maxDate.add(Calendar.MONTH, -1);

            Where<OrderDetailsModel, Long> where = orderDetailsQb.where();
            where.isNotNull(OrderDetailsBase._Fields.DATE_PAID.getFieldName());
            where.and().eq("_deleted", GenericSyncModel.NOT_DELETED);
            where.and().isNull(OrderDetailsBase._Fields.DATE_CANCELED.getFieldName());

            QueryBuilder<OrdersModel, Long> ordersModelLongQueryBuilder = OrdersModel.getDao().queryBuilder();
            ordersModelLongQueryBuilder.selectColumns(OrdersBase._Fields.ID.getFieldName());
            // Limits the subquery to order ids whose paid date falls between one month ago and
            // now.
            ordersModelLongQueryBuilder.where().between(OrderDetailsBase._Fields.DATE_PAID.getFieldName(),
                    maxDate.getTime(), new Date()
            );

            where
                    .and()
                    .in(OrderDetailsBase._Fields.ID_ORDER.getFieldName(),
                            ordersModelLongQueryBuilder);

            orderDetailsQb.groupBy(OrderDetailsBase._Fields.ID_PRODUCT.getFieldName());
            orderDetailsQb.orderByRaw("quantity DESC");
            orderDetailsQb.limit(40L);

            GenericRawResults<String[]> rawQuery = orderDetailsQb.queryRaw();

            List<String[]> orderDetailsCursor = rawQuery.getResults();
            rawQuery.close();

            cachedProductIds = new String[orderDetailsCursor.size()];

            for (int i = 0; i < orderDetailsCursor.size(); i++) {
                String productId = orderDetailsCursor.get(i)[0];
                cachedProductIds[i] = productId;
            }
        }

        SQLiteDatabase readableDatabase = getReadableDatabase();
        // Takes the cached ids from the FTS table but orders them by the sort preference, not by
        // quantity sold. Ids that no longer have an FTS row are left out.
        Cursor cursor = readableDatabase.query("fts_product_virt", getProductColumns(),
                "_id IN (" + TextUtils.join(",", cachedProductIds) + ")",
                new String[0],
                null, null, getSortOrder(), "50");

        List<ProductsModel> resultsList = new ArrayList<>();
        while (cursor.moveToNext()) {
            ProductsModel p = cursorToProductViaHelper(this, cursor);
            resultsList.add(p);
        }
        cursor.close();

        return resultsList;
    }
}
