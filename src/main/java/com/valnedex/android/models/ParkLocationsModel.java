/*
 * Maps rows of the park_locations table and loads them as Rx observables. getAvailableTables
 * builds a query for visible, non-deleted rows, sorted by area group and then by name.
 * getAvailableTablesWithOrders pairs that list with a saved-orders query and attaches each
 * location's orders in memory. getByIdFromCacheOrDb checks CacheUtil first and only reads the
 * database on a miss, caching what it finds.
 */
package com.valnedex.android.models;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.ParkLocationsBase;
import com.valnedex.android.utils.CacheUtil;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

import timber.log.Timber;

@DatabaseTable(tableName = "park_locations")
public class ParkLocationsModel extends ParkLocationsBase implements Serializable {

    /**
     * Returned by getInternalTableId to identify this table to the sync layer.
     */
    public static final short TABLE_SYNC_ID = 26;

    /**
     * The values 1 and 2 occupy separate bits, so both flags can be set in one int.
     */
    public static final int MASK_STATUS_OCCUPIED = 1;
    public static final int MASK_STATUS_OCCUPIED_MULTI = 2;

    public ParkLocationsModel() {
        super(ParkLocationsModel.class);
    }

    /**
     * Filled only by getAvailableTablesWithOrders; transient and excluded from Gson in both
     * directions, so it is never written out with the row.
     */
    @Expose(serialize = false, deserialize = false)
    public transient ArrayList<OrdersModel> __orders;

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

    public float getScaleAsFloat() {
        // A null scale counts as 1, and values above 10 are capped: 25 gives 10, 3.5 stays 3.5.
        // There is no lower bound.
        return Math.min(10, getScale() != null ? getScale().floatValue() : 1);
    }

    public static Dao<ParkLocationsModel, Long> getDao() {
        return DBHelper.getInstance().getDaoCached(ParkLocationsModel.class);
    }

    public static Observable<List<ParkLocationsModel>> getAvailableTables() {
        final QueryBuilder<ParkLocationsModel, Long> qb = getQueryBuilder();
        final Where<ParkLocationsModel, Long> where = qb.where();

        try {
            where.eq(ParkLocationsBase._Fields.VISIBLE.getFieldName(), true)
                    .and().eq("_deleted", NOT_DELETED);
        } catch (SQLException e) {
            // If building the filter fails, the error is only logged and the query still runs with
            // whatever conditions were added.
            Timber.e(e);
        }

        qb.orderBy(ParkLocationsBase._Fields.AREA_GROUP.getFieldName(), true);
        qb.orderBy(ParkLocationsBase._Fields.NAME.getFieldName(), true);


        return OrmLiteRx.query(qb);
    }

    public static Observable<List<ParkLocationsModel>> getAvailableTablesWithOrders() {
        // zip pairs the single list each query emits and combines them in the Func2 below.
        return Observable.zip(
                getAvailableTables(),
                OrmLiteRx.query(OrdersModel.getSavedOrdersQueryBuilder(-1L)),
                new Func2<List<ParkLocationsModel>, List<OrdersModel>, List<ParkLocationsModel>>() {
                    @Override
                    public List<ParkLocationsModel> call(List<ParkLocationsModel> tables, List<OrdersModel> orders) {

                        // Every location gets a fresh list, so orders attached by an earlier call
                        // are replaced, not appended to.
                        for (ParkLocationsModel table : tables) {
                            table.__orders = new ArrayList<>();
                            for (OrdersModel order : orders) {
                                // Compares with equals, so a boxed Long id matches the order's
                                // location id by value.
                                if (table._id.equals(order.getIdParkLocation())) {
                                    table.__orders.add(order);
                                }
                            }
                        }

                        return tables;
                    }
                });
    }

    public static Observable<ParkLocationsModel> getByIdFromCacheOrDb(long idParkLocation) {
        ParkLocationsModel cached = CacheUtil.getInstance().getById(idParkLocation, ParkLocationsModel.class);
        return cached != null ? Observable.just(cached) : OrmLiteRx.queryForId(getDao(), idParkLocation).map(new Func1<ParkLocationsModel, ParkLocationsModel>() {
            @Override
            public ParkLocationsModel call(ParkLocationsModel parkLocation) {
                // A missing row emits null and is not cached.
                if (parkLocation != null) {
                    CacheUtil.getInstance().put(parkLocation);
                }
                return parkLocation;
            }
        });
    }

    @Deprecated
    private static QueryBuilder<ParkLocationsModel, Long> getQueryBuilder() {
        return getDao().queryBuilder();
    }
}
