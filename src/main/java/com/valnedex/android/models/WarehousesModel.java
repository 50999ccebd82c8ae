/*
 * Reads and writes warehouse rows through the DBHelper-cached DAO, exposing results as RxJava
 * Observables via OrmLiteRx. findVisibleWarehouses lists rows that are visible and not deleted.
 * getCurrentWarehouse loads the row whose id is stored in PreferencesUtils and falls back to an
 * unsaved placeholder. updateWarehousesSync applies incoming server models one by one through
 * updateIfNewer, which only overwrites rows whose stored _version is older. onBeforeDelete hides a
 * row before the inherited delete handling runs.
 */
package com.valnedex.android.models;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.WarehousesBase;
import com.valnedex.android.utils.PreferencesUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

@DatabaseTable(tableName = "warehouses")
public class WarehousesModel extends WarehousesBase {
    public static final short TABLE_SYNC_ID = 25;

    public WarehousesModel() {
        super(WarehousesModel.class);
    }

    public static Observable<List<WarehousesModel>> findVisibleWarehouses() {
        QueryBuilder<WarehousesModel, Long> qb = WarehousesModel.getDao().queryBuilder();
        try {
            // If building this condition throws, the exception is only printed, and the builder is
            // still ordered and queried below.
            qb.where().eq("visible", Boolean.TRUE).and().eq("_deleted", NOT_DELETED);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The false flag sorts by name descending, so "Main" comes before "Annex".
        qb.orderBy(_Fields.NAME.getFieldName(), false);
        return OrmLiteRx.query(qb);
    }

    public static Observable<WarehousesModel> getCurrentWarehouse() {
        QueryBuilder<WarehousesModel, Long> queryBuilder = WarehousesModel.getQueryBuilder();
        Where<WarehousesModel, Long> where = queryBuilder.where();
        try {
            where.eq(_Fields.ID.getFieldName(), PreferencesUtils.getInstance().getWarehouseId());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // If the emitted row is null, meaning no stored warehouse has the preference id, the map
        // substitutes an unsaved model with that id, the name "New Warehouse" and shared false.
        // Subscribers therefore always receive an object.
        return OrmLiteRx.queryForFirst(queryBuilder).map(new Func1<WarehousesModel, WarehousesModel>() {
            @Override
            public WarehousesModel call(WarehousesModel warehousesModel) {
                if (warehousesModel == null) {
                    warehousesModel = new WarehousesModel();
                    warehousesModel.setId(PreferencesUtils.getInstance().getWarehouseId());
                    warehousesModel.setName("New Warehouse");
                    warehousesModel.setShared(false);
                }
                return warehousesModel;
            }
        });
    }

    public static Dao<WarehousesModel, Long> getDao() {
        return DBHelper.getInstance().getDaoCached(WarehousesModel.class);
    }

    public static QueryBuilder<WarehousesModel, Long> getQueryBuilder() {
        return getDao().queryBuilder();
    }

    /**
     * Overwrites name, shared, visible, bitmask and _version only on the row with the same id
     * whose stored _version is strictly lower. For example, stored 5 and incoming 7 updates the
     * row, while incoming 5 or 3 changes nothing. No row is inserted when the id is missing.
     */
    private static void updateIfNewer(WarehousesModel model) throws SQLException {
        UpdateBuilder<WarehousesModel, Long> builder = WarehousesModel.getDao().updateBuilder();

        builder.updateColumnValue(_Fields.NAME.getFieldName(), model.name);
        builder.updateColumnValue(_Fields.SHARED.getFieldName(), model.shared);
        builder.updateColumnValue(_Fields.VISIBLE.getFieldName(), model.visible);
        builder.updateColumnValue(_Fields.WAREHOUSE_BITMASK.getFieldName(), model.warehouseBitmask);
        builder.updateColumnValue("_version", model._version);

        Where<WarehousesModel, Long> where = builder.where();
        where.eq(_Fields.ID.getFieldName(), model.getId());
        where.and();
        where.lt("_version", model.getVersion());

        // The affected-row count is logged. A count of 0 means the id was absent or the stored
        // version was not older.
        final int update = builder.update();
        Timber.d("Updated #%d (%d)", model.getId(), update);
    }

    /**
     * fromCallable defers the loop until subscription. A SQLException from any model ends the loop
     * and reaches the subscriber as onError, and models already updated keep their changes. On
     * success the input list is emitted unchanged, including entries that updateIfNewer skipped.
     */
    public static Observable<List<WarehousesModel>> updateWarehousesSync(final List<WarehousesModel> warehousesModels) {
        return Observable.fromCallable(new Callable<List<WarehousesModel>>() {
            @Override
            public List<WarehousesModel> call() throws Exception {
                for (WarehousesModel model : warehousesModels) {
                    updateIfNewer(model);
                }
                return warehousesModels;
            }
        });
    }


    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

    @Override
    public boolean onBeforeDelete() {
        // Clearing visible first means the row no longer matches findVisibleWarehouses, which
        // filters on visible = true.
        setVisible(false);

        return super.onBeforeDelete();
    }
}
