/*
 * Maps product_price_matrix rows, fetches a product's price, computes prices for a price level,
 * and carries a row through an Android Parcel. getByProductIdFromServer uses the REST API when the
 * network is up and falls back to getPriceForProductIdFromDB when it is down or the request fails.
 * Every non-null price found is put into CacheUtil. writeToParcel and the Parcel constructor must
 * handle the fields in the same order.
 */
package com.valnedex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.modelsbase.ProductPriceMatrixBase;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.SimpleUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@DatabaseTable(tableName = "product_price_matrix")
public class ProductPriceMatrixModel extends ProductPriceMatrixBase implements Parcelable {

    public static final short TABLE_SYNC_ID = 11;

    public ProductPriceMatrixModel() {
        super(ProductPriceMatrixModel.class);
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

    public static Dao<ProductPriceMatrixModel, Long> getDao() {
        return DBHelper.getInstance().getDaoCached(ProductPriceMatrixModel.class);
    }

    /**
     * When offline, the database path is returned directly and caches its own result. When online,
     * the first element of the server list is taken, and errors resume with the database lookup.
     */
    public static Observable<ProductPriceMatrixModel> getByProductIdFromServer(final long id_product) {

        return !SimpleUtils.isNetworkAvailable(EETApp.getInstance())
                ?
                getPriceForProductIdFromDB(id_product)
                :
                RestClient.get().getApiService().getPriceByProductId(id_product).subscribeOn(Schedulers.io())
                        .map(new Func1<List<ProductPriceMatrixModel>, ProductPriceMatrixModel>() {
                            @Override
                            public ProductPriceMatrixModel call(List<ProductPriceMatrixModel> pricesMatrix) {
                                // An empty server list emits null rather than an error; the final
                                // map skips caching it.
                                return pricesMatrix.size() > 0 ? pricesMatrix.get(0) : null;
                            }
                        })
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends ProductPriceMatrixModel>>() {
                            @Override
                            public Observable<? extends ProductPriceMatrixModel> call(Throwable throwable) {
                                Timber.e(throwable, "Fetching error");
                                // The database result then also passes through the final map, so
                                // it is put into the cache a second time.
                                return getPriceForProductIdFromDB(id_product);
                            }
                        }).map(new Func1<ProductPriceMatrixModel, ProductPriceMatrixModel>() {
                    @Override
                    public ProductPriceMatrixModel call(ProductPriceMatrixModel ppm) {
                        if (ppm != null) {
                            CacheUtil.getInstance().put(ppm);
                        }
                        return ppm;
                    }
                });
    }

    /**
     * Selects the non-deleted row for the product with the highest _version. If the query cannot
     * be built, it returns an empty observable that completes without emitting.
     */
    public static Observable<ProductPriceMatrixModel> getPriceForProductIdFromDB(long id_product) {

        QueryBuilder<ProductPriceMatrixModel, Long> queryBuilder = ProductPriceMatrixModel.getDao().queryBuilder();
        try {
            Where<ProductPriceMatrixModel, Long> where = queryBuilder.where();
            where.eq(ProductPriceMatrixBase._Fields.ID_PRODUCT.getFieldName(), id_product)
                    .and().eq("_deleted", NOT_DELETED);
            queryBuilder.orderBy("_version", false);
            // Together with the descending _version order, this keeps only the newest row.
            queryBuilder.limit((long) 1);

            return OrmLiteRx.queryForFirst(queryBuilder).map(new Func1<ProductPriceMatrixModel, ProductPriceMatrixModel>() {
                @Override
                public ProductPriceMatrixModel call(ProductPriceMatrixModel pricesMatrix) {
                    if (pricesMatrix != null) {
                        CacheUtil.getInstance().put(pricesMatrix);
                    }
                    return pricesMatrix;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
            return Observable.empty();
        }
    }

    /**
     * Products whose cached copy already holds a price matrix get that matrix copied over. The
     * method always returns an empty observable.
     */
    @Deprecated
    public static Observable<List<ProductsModel>> injectIntoProducts(List<ProductsModel> products) {

        long[] ids = new long[products.size()];
        int idIdx = 0;

        for (ProductsModel product : products) {
            final ProductsModel cachedProduct = CacheUtil.getInstance().getById(product.getId(), ProductsModel.class);
            if (cachedProduct == null || cachedProduct.__price_matrix_model == null) {
                ids[idIdx++] = product.getId();
            } else {
                product.__price_matrix_model = cachedProduct.__price_matrix_model;
            }
        }

        Timber.d("IDs: %s", Arrays.toString(ids));

        QueryBuilder<ProductPriceMatrixModel, Long> queryBuilder = ProductPriceMatrixModel.getDao().queryBuilder();
        try {
            Where<ProductPriceMatrixModel, Long> where = queryBuilder.where();
            where.in(ProductPriceMatrixBase._Fields.ID_PRODUCT.getFieldName(), ids);

            OrmLiteRx.query(queryBuilder).map(new Func1<List<ProductPriceMatrixModel>, ProductsModel>() {
                @Override
                public ProductsModel call(List<ProductPriceMatrixModel> prices) {

                    final CacheUtil instance = CacheUtil.getInstance();
                    for (ProductPriceMatrixModel ppm : prices) {
                        instance.put(ppm);
                        final ProductsModel product = instance.getById(ppm.getIdProduct(), ProductsModel.class);
                        if (product != null) {
                            product.__price_matrix_model = ppm;
                        }
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return Observable.empty();
    }

    /**
     * The checks run in order. "A" with a non-zero base price returns base times 1000, so 0.45
     * gives 450. Otherwise "A" returns the regular price. "B" and "C" return their own price when
     * it is set, and fall through to the regular price when it is null. "N" throws. Any other
     * level, including null, returns the regular price.
     */
    public double getPriceCurrentTaxExcl(String stoogePriceLevel) {
        if (unit_price_base_tax_excl != null && !unit_price_base_tax_excl.equals(0d) && "A".equals(stoogePriceLevel)) {
            return unit_price_base_tax_excl * 1000;
        }

        if ("A".equals(stoogePriceLevel)) {
            return unitPriceRegularTaxExcl;
        }

        if ("B".equals(stoogePriceLevel) && unitPriceBTaxExcl != null) {
            return unitPriceBTaxExcl.doubleValue();
        }

        if ("C".equals(stoogePriceLevel) && unitPriceCTaxExcl != null) {
            return unitPriceCTaxExcl.doubleValue();
        }

        if ("N".equals(stoogePriceLevel)) {
            throw new IllegalArgumentException("Don't call this with N price group");
        }

        return unitPriceRegularTaxExcl;
    }

    /**
     * For "A" with a non-zero base price, the result ignores amtMeasuredUnits and is base times
     * 1000, rounded via SimpleUtils.round(..., 2). The other levels multiply the level price by
     * amtMeasuredUnits: 2.5 units at a regular price of 120 gives 300. Only the final fallback is
     * rounded. "N" throws.
     */
    public double getPriceCurrentTaxIncl(String stoogePriceLevel, double amtMeasuredUnits) {
        if (unit_price_base_tax_incl != null && !unit_price_base_tax_incl.equals(0d) && "A".equals(stoogePriceLevel)) {
            return SimpleUtils.round(unit_price_base_tax_incl * 1000, 2);
        }

        if ("A".equals(stoogePriceLevel)) {
            return amtMeasuredUnits * unitPriceRegularTaxExcl;
        }

        if ("B".equals(stoogePriceLevel) && unitPriceBTaxExcl != null) {
            return amtMeasuredUnits * unitPriceBTaxExcl.doubleValue();
        }

        if ("C".equals(stoogePriceLevel) && unitPriceCTaxExcl != null) {
            return amtMeasuredUnits * unitPriceCTaxExcl.doubleValue();
        }

        if ("N".equals(stoogePriceLevel)) {
            throw new IllegalArgumentException("Don't call this with N price group");
        }

        return SimpleUtils.round(amtMeasuredUnits * unitPriceRegularTaxExcl, 2);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(unit_price_base_tax_excl);
        dest.writeValue(unit_price_base_tax_incl);

        Date dateStarts = this.dateStarts;
        dest.writeLong(dateStarts != null ? dateStarts.getTime() : -1);

        dest.writeInt(unitPriceRegularTaxExcl);
        dest.writeValue(unitPriceCTaxExcl);
        dest.writeValue(pointsDeduct);
        dest.writeValue(creditsDeduct);
        dest.writeInt(hourBitmask);
        dest.writeValue(reductionAmountATaxExcl);
        dest.writeValue(idProduct);
        dest.writeValue(idExecRule);
        dest.writeValue(unitPriceBTaxExcl);
        dest.writeInt(priceBitmask);
        dest.writeInt(dowBitmask);
        dest.writeValue(idShop);
        dest.writeString(currency);

        Date dateExpires = this.dateExpires;
        dest.writeLong(dateExpires != null ? dateExpires.getTime() : -1);

        dest.writeValue(unitPriceATaxExcl);
        dest.writeValue(idWarehouse);
        dest.writeValue(_id);
        dest.writeInt(_deleted);
        dest.writeLong(_version);
    }

    public ProductPriceMatrixModel(Parcel in) {
        super(ProductPriceMatrixModel.class);

        // Reads fields in the same order writeToParcel writes them. A mismatch would shift every
        // later value.
        unit_price_base_tax_excl = (Double) in.readValue(Double.class.getClassLoader());
        unit_price_base_tax_incl = (Double) in.readValue(Double.class.getClassLoader());

        final long dateStartsValue = in.readLong();
        // -1 is the null marker written by writeToParcel.
        dateStarts = dateStartsValue != -1 ? new Date(dateStartsValue) : null;

        unitPriceRegularTaxExcl = in.readInt();
        unitPriceCTaxExcl = (Integer) in.readValue(Integer.class.getClassLoader());
        pointsDeduct = (Double) in.readValue(Double.class.getClassLoader());
        creditsDeduct = (Double) in.readValue(Double.class.getClassLoader());
        hourBitmask = in.readInt();
        reductionAmountATaxExcl = (Integer) in.readValue(Integer.class.getClassLoader());
        idProduct = (Long) in.readValue(Long.class.getClassLoader());
        idExecRule = (Long) in.readValue(Long.class.getClassLoader());
        unitPriceBTaxExcl = (Integer) in.readValue(Integer.class.getClassLoader());
        priceBitmask = in.readInt();
        dowBitmask = in.readInt();
        idShop = (Long) in.readValue(Long.class.getClassLoader());
        currency = in.readString();

        final long dateExpiresValue = in.readLong();
        dateExpires = dateExpiresValue != -1 ? new Date(dateExpiresValue) : null;

        unitPriceATaxExcl = (Integer) in.readValue(Integer.class.getClassLoader());
        idWarehouse = (Long) in.readValue(Long.class.getClassLoader());
        _id = (Long) in.readValue(Long.class.getClassLoader());
        _deleted = in.readInt();
        _version = in.readLong();
    }

    @Override
    public String toString() {
        // Adds no fields of its own and relies on the superclass text.
        return "ProductPriceMatrixModel{" +
                "} " + super.toString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<ProductPriceMatrixModel> CREATOR = new Parcelable.Creator<ProductPriceMatrixModel>() {
        public ProductPriceMatrixModel createFromParcel(Parcel in) {
            return new ProductPriceMatrixModel(in);
        }

        public ProductPriceMatrixModel[] newArray(int size) {
            return new ProductPriceMatrixModel[size];
        }
    };
}
