/*
 * Maps the suppliers_product_matrix table, exposing its DAO and query builder through the plain
 * DBHelper instance and reporting sync table id 20 for this mapping.
 */
package com.valnedex.android.models;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.SuppliersProductMatrixBase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "suppliers_product_matrix")
public class SuppliersProductMatrixModel extends SuppliersProductMatrixBase {

    public static final short TABLE_SYNC_ID = 20;

    public SuppliersProductMatrixModel() {
        super(SuppliersProductMatrixModel.class);
    }

    public static Dao<SuppliersProductMatrixModel, Long> getDao() {
        return DBHelper.getInstance().getDaoCached(SuppliersProductMatrixModel.class);
    }

    public static QueryBuilder<SuppliersProductMatrixModel, Long> getQueryBuilder() {
        return getDao().queryBuilder();
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

}
