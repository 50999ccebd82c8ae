/*
 * Maps the shops table, exposing its DAO and query builder through the plain DBHelper instance and
 * reporting sync table id 15; before a delete the shop is first marked invisible.
 */
package com.valnedex.android.models;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.ShopsBase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "shops")
public class ShopsModel extends ShopsBase {

    public static final short TABLE_SYNC_ID = 15;

    public ShopsModel() {
        super(ShopsModel.class);
    }

    public static Dao<ShopsModel, Long> getDao() {
        return DBHelper.getInstance().getDaoCached(ShopsModel.class);
    }

    public static QueryBuilder<ShopsModel, Long> getQueryBuilder() {
        return getDao().queryBuilder();
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

    /**
     * Hides the shop from the user before it is deleted
     */
    @Override
    public boolean onBeforeDelete() {

        // The visible flag is cleared on this object before the base class decides, through its
        // return value, whether the delete goes ahead.
        setVisible(false);

        return super.onBeforeDelete();
    }
}
