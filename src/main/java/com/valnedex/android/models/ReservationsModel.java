/*
 * Maps reservations rows. Unlike the other models here, it is marked transactional, and its DAO
 * comes from the transactional DBHelper instance.
 */
package com.valnedex.android.models;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.ReservationsBase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "reservations")
public class ReservationsModel extends ReservationsBase {

    public static final short TABLE_SYNC_ID = 30;

    /**
     * Sentinel value for a reservation with no type chosen.
     */
    public static final int RESERVATION_TYPE_NOT_SET = -1;

    public ReservationsModel() {
        super(ReservationsModel.class);
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

    public static Dao<ReservationsModel, Long> getDao() {
        // Uses the transactional database instance, matching isTransactional returning true.
        return DBHelper.getInstanceTransactional().getDaoCached(ReservationsModel.class);
    }

    public static QueryBuilder<ReservationsModel, Long> getQueryBuilder() {
        return getDao().queryBuilder();
    }

    @Override
    public boolean isTransactional() {
        return true;
    }
}
