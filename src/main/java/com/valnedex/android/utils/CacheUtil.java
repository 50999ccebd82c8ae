/*
 * Process-wide cache of synced records. getInstance lazily creates one shared object holding three
 * things: an LruCache of GenericSyncModel records keyed by id, a separate ordered list of products
 * and a map of per-category item counts. initProductCache fills the list and the LRU from the
 * database once, sorted by the stored preference, and attaches a price matrix.
 * getProductsByPLUByReference then searches that list and falls back to a database query. The put
 * methods, removeById and removeProductById each touch only one of the two product stores, so
 * updating both takes separate calls.
 */
package com.valnedex.android.utils;

import android.util.LruCache;

import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.StockHistoryModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.ProductsBase;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class CacheUtil {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly constructed object.
     */
    public static volatile CacheUtil instance;

    /**
     * The LruCache is built without overriding sizeOf, so each entry counts as 1 and maxCacheSize
     * caps the number of records, not bytes.
     */
    public LruCache<Long, GenericSyncModel> cache;
    /**
     * Product list in database sort order, filled only by initProductCache; its emptiness is what
     * tells initProductCache to reload. Searches copy it under its own monitor.
     */
    public ArrayList<ProductsModel> products = new ArrayList<>();
    /**
     * Category id to item count, set only through updateCategoryCount; a missing key reads as 0.
     */
    public HashMap<Long, Integer> categoryItemCounts = new HashMap<>();
    public final int maxCacheSize = 6291456;

    /**
     * The unsynchronized read avoids taking the class lock once the instance exists. The second
     * check inside the lock stops two racing threads from each creating one.
     */
    public static CacheUtil getInstance() {
        if (instance == null) {
            synchronized (CacheUtil.class) {
                if (instance == null) {
                    instance = new CacheUtil();
                }
            }
        }

        return instance;
    }

    public CacheUtil() {
        this.cache = new LruCache<>(maxCacheSize);
        Timber.i("CacheUtil Initialized with %dMB", 18);
    }

    /**
     * Empties the LRU and the product list but leaves categoryItemCounts untouched; the next
     * initProductCache call reloads products because the list is empty.
     */
    public void clear() {
        this.cache.evictAll();
        this.products.clear();
    }

    /**
     * Returns the record only when it is cached and is an instance of clazz. A miss gives null,
     * and a record of another type gives null plus an error log. Id 0 is only logged; the lookup
     * still runs.
     */
    public <T extends GenericSyncModel> T getById(long id, Class<T> clazz) {
        if (id == 0)
            Timber.e("Attempting to get record 0 from cache for %s", clazz.getSimpleName());

        GenericSyncModel record = cache.get(id);
        if (record == null)
            return null;

        if (clazz.isInstance(record)) {
            return (T) record;
        } else {
            Timber.e("Invalid cast of #%d to %s which is %s", id, clazz.getSimpleName(), record.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Runs getById on the computation scheduler when subscribed, emitting whatever it returns.
     */
    public <T extends GenericSyncModel> Observable<GenericSyncModel> getByIdObservable(final long id, final Class<T> clazz) {
        return Observable.fromCallable(new Callable<GenericSyncModel>() {
            @Override
            public GenericSyncModel call() throws Exception {
                return getById(id, clazz);
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Id 0 yields a fresh placeholder named "Not set" that is not put into the cache. Its three
     * permission masks are Integer.MAX_VALUE, which sets every bit except the sign bit. All other
     * ids end in the cache lookup.
     */
    public EmployeesModel getEmployeeById(long id) {
        if (id == 0) {
            EmployeesModel model = new EmployeesModel();
            model.setId(id);
            model.setName("Not set");
            model.setPermInventoryBitmask(Integer.MAX_VALUE);
            model.setPermCloudBitmask(Integer.MAX_VALUE);
            model.setPermBitmask(Integer.MAX_VALUE);
            return model;
        } else if (id == 1) {
            EmployeesModel model = new EmployeesModel();
            model.setId(id);
            model.setName("Administrator");
            model.setPermInventoryBitmask(Integer.MAX_VALUE);
            model.setPermCloudBitmask(Integer.MAX_VALUE);
            model.setPermBitmask(Integer.MAX_VALUE);
        }

        return getById(id, EmployeesModel.class);
    }

    /**
     * Id 1 is answered with a fixed name without consulting the cache. Any id with no cached
     * employee gives "Not Found".
     */
    public String getEmployeeName(long id) {
        if (id == 1)
            return "SuperUser";

        EmployeesModel user = getById(id, EmployeesModel.class);
        if (user != null) {
            return user.getName();
        }

        return "Not Found";
    }

    public int getCategoryItemCount(long id) {
        Integer count = categoryItemCounts.get(id);
        if (count == null) {
            return 0;
        }

        return count;
    }

    public void updateCategoryCount(long id, int count) {
        categoryItemCounts.put(id, count);
    }

    public boolean isCategoryCacheEmpty() {
        return categoryItemCounts.size() == 0;
    }

    /**
     * Finds a product by internal id, PLU or barcode, first in the cache and then in the database.
     * @param reference id, PLU or barcode to search for
     * @return the first matching product
     */
    public Observable<ProductsModel> getProductsByPLUByReference(@NotNull final String reference) {

        // When SimpleUtils.isEanWeightCode accepts the reference, only its first six characters
        // are kept and seven zeros are appended. This maps every weight of the same item to one
        // code, e.g. "2123451001234" becomes "2123450000000". Other references are only
        // upper-cased.
        final String searchCode;
        if (SimpleUtils.isEanWeightCode(reference))
            searchCode = reference.substring(0, 6) + "0000000";
        else
            searchCode = reference.toUpperCase();

        // Try to search by plu from cache
        return Observable
                .defer(new Func0<Observable<ProductsModel>>() {
                    @Override
                    public Observable<ProductsModel> call() {
                        // The list is copied under its monitor at subscription time. The filter
                        // therefore iterates a snapshot, and later additions by initProductCache
                        // cannot change it mid-scan.
                        synchronized (products) {
                            return Observable.from(new ArrayList<ProductsModel>(products));
                        }
                    }
                })
                .filter(new Func1<ProductsModel, Boolean>() {
                    @Override
                    public Boolean call(ProductsModel productsModel) {
                        if (productsModel == null) {
                            return false;
                        }

                        if (productsModel.isDeleted() || !productsModel.isVisible()) {
                            return false;
                        }

                        // Check if reference is internal id
                        if (productsModel.getId().toString().equals(reference)) {
                            return true;
                        }

                        // Check if reference is in search field
                        return productsModel.getSearchField().contains("," + searchCode + ",") || productsModel.getSearchField().contains(",0" + searchCode + ",");
                    }
                })
                .toList()
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<List<ProductsModel>, Observable<ProductsModel>>() {
                    @Override
                    public Observable<ProductsModel> call(List<ProductsModel> modelList) {
                        // Collecting all matches first lets the empty case fall back to the
                        // database; when there are matches, only the first in list order is used.
                        if (modelList.size() == 0) {
                            // Try to find directly with reference
                            Where<ProductsModel, Long> whereClause = ProductsModel.getQueryBuilder().where();
                            // The condition built from ORMLite's stacked clauses is _deleted =
                            // NOT_DELETED AND (_id IS NOT NULL AND (barcode, ean13 or upc equals
                            // searchCode)). A query-building error is only logged, and the query
                            // still runs.
                            try {
                                whereClause.eq("_deleted", GenericSyncModel.NOT_DELETED);
                                whereClause.and();
                                whereClause.and(
                                        whereClause.isNotNull("_id"),
                                        whereClause.or(
                                                whereClause.eq(ProductsBase._Fields.BARCODE.getFieldName(), searchCode),
                                                whereClause.eq(ProductsBase._Fields.EAN13.getFieldName(), searchCode),
                                                whereClause.eq(ProductsBase._Fields.UPC.getFieldName(), searchCode)
                                        )
                                );
                            } catch (SQLException e) {
                                Timber.e(e, "Query Error");
                            }

                            // Emits at most one product. A null first row is filtered out, so an
                            // unmatched reference completes without any item.
                            return OrmLiteRx.queryForFirstByWhere(whereClause)
                                    .filter(new Func1<ProductsModel, Boolean>() {
                                        @Override
                                        public Boolean call(ProductsModel productsModel) {
                                            return productsModel != null;
                                        }
                                    })
                                    .flatMap(new Func1<ProductsModel, Observable<ProductsModel>>() {
                                        @Override
                                        public Observable<ProductsModel> call(ProductsModel productsModel) {
                                            if (productsModel.__price_matrix_model == null) {
                                                // The price matrix is fetched synchronously and
                                                // stored on the model, blocking the thread that runs
                                                // this step. Models that already carry one are not
                                                // queried again.
                                                productsModel.__price_matrix_model = ProductPriceMatrixModel.getPriceForProductIdFromDB(productsModel.getId()).toBlocking().single();
                                            }

                                            return Observable.just(productsModel);
                                        }
                                    })
                                    .subscribeOn(Schedulers.io());
                        } else {
                            // Use first found product
                            ProductsModel productsModel = modelList.get(0);
                            // Products found here are the same objects held in the list and the
                            // LRU, so attaching the matrix also updates them for later lookups.
                            if (productsModel.__price_matrix_model == null) {
                                productsModel.__price_matrix_model = ProductPriceMatrixModel.getPriceForProductIdFromDB(productsModel.getId()).toBlocking().single();
                            }

                            return Observable.just(productsModel);
                        }
                    }
                });
    }

    /**
     * Returns true at once when the product list is already filled. Otherwise it queries every
     * non-deleted product ordered by the productOrderSort preference, caches them, then loads one
     * price matrix. The result is true when a price matrix was found and attached, and false when
     * there is none.
     */
    public Observable<Boolean> initProductCache() {
        if (products.size() != 0)
            return Observable.just(true);

        final String productOrderSort = PreferencesUtils.getInstance().getProductOrderSort();

        // Initialise list from database
        QueryBuilder<ProductsModel, Long> builder = ProductsModel.getDao().queryBuilder();

        try {
            builder.where().eq("_deleted", GenericSyncModel.NOT_DELETED);

            // Sort keys: "color" sorts by colour then case-insensitive name; "name", "id", "ean"
            // and "plu" sort by that single column; any other value sorts by node_sort then name.
            if ("color".equals(productOrderSort)) {
                builder.orderBy(ProductsBase._Fields.COLOR.getFieldName(), true);
                builder.orderByRaw("name COLLATE NOCASE ASC");
            } else if ("name".equals(productOrderSort)) {
                builder.orderByRaw("name COLLATE NOCASE ASC");
            } else if ("id".equals(productOrderSort)) {
                builder.orderBy("_id", true);
            } else if ("ean".equals(productOrderSort)) {
                builder.orderBy(ProductsBase._Fields.EAN13.getFieldName(), true);
            } else if ("plu".equals(productOrderSort)) {
                builder.orderBy(ProductsBase._Fields.BARCODE.getFieldName(), true);
            } else {
                // if node product is first
                builder.orderBy(ProductsBase._Fields.NODE_SORT.getFieldName(), true);
                builder.orderByRaw("name COLLATE NOCASE ASC");
            }
        } catch (SQLException e) {
            // A failure here only prints the stack trace; the query then runs with whatever
            // clauses were already added.
            e.printStackTrace();
        }

        // In either SQL client mode, purchase prices are not looked up.
        final boolean skipProfitCheck = (PreferencesUtils.getInstance().isSQLClientMode() || PreferencesUtils.getInstance().isSQLClientModeNoPay());

        return
                OrmLiteRx
                        .query(builder)
                        .flatMap(new Func1<List<ProductsModel>, Observable<List<ProductsModel>>>() {
                            @Override
                            public Observable<List<ProductsModel>> call(List<ProductsModel> productsModelList) {
                                for (ProductsModel productsModel : productsModelList) {

                                    // Profit-trackable products get their last purchase price
                                    // attached, with one blocking lookup per product. The price is
                                    // null when there is no purchase history.
                                    if (productsModel.isProfitTrackable() && !skipProfitCheck) {
                                        productsModel.__purchase_price_tax_excl =
                                                StockHistoryModel.findLastPurchasePrice(productsModel.getId())
                                                        .toBlocking().firstOrDefault(null);
                                    }
                                }

                                return Observable.just(productsModelList);
                            }
                        })
                        .flatMap(new Func1<List<ProductsModel>, Observable<ProductPriceMatrixModel>>() {
                            @Override
                            public Observable<ProductPriceMatrixModel> call(List<ProductsModel> productsModelList) {
                                // Every product goes into the LRU. The list is filled only if it
                                // is still empty under its lock, so two overlapping
                                // initialisations cannot append the products twice.
                                put(productsModelList);
                                synchronized (products) {
                                    if (products.isEmpty())
                                        products.addAll(productsModelList);
                                }

                                // Only the single newest non-deleted price matrix, by date_starts
                                // descending, is loaded here. So this method attaches a matrix to
                                // one product at most; others get theirs when
                                // getProductsByPLUByReference finds them.
                                QueryBuilder<ProductPriceMatrixModel, Long> query = ProductPriceMatrixModel.getDao().queryBuilder();
                                try {
                                    query.where().eq("_deleted", GenericSyncModel.NOT_DELETED);
                                    query.orderBy("date_starts", false);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                                return OrmLiteRx.queryForFirst(query);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                            }
                        })
                        .map(new Func1<ProductPriceMatrixModel, Boolean>() {
                            @Override
                            public Boolean call(ProductPriceMatrixModel matrixModel) {
                                // Null means no price matrix row exists. The products are already
                                // cached, so the emitted false only reports the missing matrix.
                                if (matrixModel == null)
                                    return false;

                                // Update price matrix in cache
                                put(matrixModel);

                                // Attach price matrix to its product
                                ProductsModel productsModel = CacheUtil.getInstance().getById(matrixModel.getIdProduct(), ProductsModel.class);
                                if (productsModel != null) {
                                    productsModel.__price_matrix_model = matrixModel;
                                    put(productsModel);
                                }

                                return true;
                            }
                        })
                        .subscribeOn(Schedulers.computation());
    }

    /**
     * Returns the record previously cached under the same id, or null if there was none; a null
     * argument is logged and ignored.
     */
    public GenericSyncModel put(GenericSyncModel object) {
        if (object == null) {
            Timber.wtf("Trying to cache NULL object!!");
            return null;
        }

        if (object.getId() != null) {
            long id = object.getId();
        }

        return this.cache.put(object.getId(), object);
    }

    /**
     * Ids below 9999 are never cached and are handed back unchanged. Otherwise the cache lock
     * makes the read-compare-write atomic: a record is stored only if absent or of higher version.
     * With version 3 cached, a new version 5 is stored and the old version-3 object is returned. A
     * new version 3 leaves the cache as it is and returns the cached object.
     */
    public GenericSyncModel putWithCheck(long id, GenericSyncModel theNewOne) {
        if (id < 9999)
            return theNewOne;

        synchronized (cache) {
            GenericSyncModel existingObject = cache.get(id);
            if (existingObject == null) {
                return cache.put(id, theNewOne);
            } else {
                if (existingObject.getVersion() < theNewOne.getVersion()) {
                    return cache.put(id, theNewOne);
                } else {
                    return existingObject;
                }
            }
        }
    }

    /**
     * Stores each record in list order; put logs and skips any null element.
     */
    public void put(List<? extends GenericSyncModel> objects) {
        for (GenericSyncModel object : objects) {
            put(object);
        }
    }

    /**
     * Removes from the LRU only; the product list keeps any matching entry.
     */
    public GenericSyncModel removeById(long id) {
        return this.cache.remove(id);
    }

    /**
     * Removes only the first product with this id from the list and leaves the LRU untouched.
     */
    public void removeProductById(long id) {
        Iterator<ProductsModel> it = products.iterator();
        while (it.hasNext()) {
            ProductsModel product = it.next();
            if (product.getId().equals(id)) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Replaces the last product in the list whose id matches, keeping its position in the sort
     * order. When none matches, the new one is appended at the end. The LRU is not updated.
     */
    public void replaceProduct(ProductsModel newProduct) {
        int index = -1;
        for (int i = 0; i < products.size(); i++) {
            ProductsModel product = products.get(i);
            if (product.getId().equals(newProduct.getId()))
                index = i;
        }

        if (index != -1) {
            products.set(index, newProduct);
        } else {
            products.add(newProduct);
        }
    }

    @Override
    public String toString() {
        // Reports the LRU size, hit, miss, put and create counters, followed by the product list
        // length.
        if (cache != null)
            return "CacheUtil (size/hits/miss/put/create) " + cache.size() + "/" + cache.hitCount() + "/" + cache.missCount() + "/" + cache.putCount() + "/" + cache.createCount() + " products: " + products.size() ;
        else
            return "CacheUtil not initialized";
    }
}
