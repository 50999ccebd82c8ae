/*
 * Maps the suppliers table, exposing its DAO and query builder through the plain DBHelper instance
 * and reporting sync table id 19.
 */
package com.valnedex.android.models;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.SuppliersBase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "suppliers")
public class SuppliersModel extends SuppliersBase {

    public static final short TABLE_SYNC_ID = 19;

    public SuppliersModel() {
        super(SuppliersModel.class);
    }

    public static Dao<SuppliersModel, Long> getDao() {
        return DBHelper.getInstance().getDaoCached(SuppliersModel.class);
    }

    public static QueryBuilder<SuppliersModel, Long> getQueryBuilder() {
        return getDao().queryBuilder();
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

}
