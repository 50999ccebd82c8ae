/*
 * Maps reservation_capacity rows, reports sync id 31, and exposes the cached DAO plus a fresh
 * query builder for custom queries.
 */
package com.valnedex.android.models;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.ReservationCapacityBase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "reservation_capacity")
public class ReservationCapacityModel extends ReservationCapacityBase {

    public static final short TABLE_SYNC_ID = 31;

    public ReservationCapacityModel() {
        super(ReservationCapacityModel.class);
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

    public static Dao<ReservationCapacityModel, Long> getDao() {
        return DBHelper.getInstance().getDaoCached(ReservationCapacityModel.class);
    }

    public static QueryBuilder<ReservationCapacityModel, Long> getQueryBuilder() {
        return getDao().queryBuilder();
    }
}
