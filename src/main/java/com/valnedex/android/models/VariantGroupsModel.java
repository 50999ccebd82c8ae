/*
 * ORMLite model for the variant_groups table. It shares the DBHelper-cached DAO through static
 * helpers and reports sync id 24 from getInternalTableId.
 */
package com.valnedex.android.models;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.VariantGroupsBase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "variant_groups")
public class VariantGroupsModel extends VariantGroupsBase {
    public static final short TABLE_SYNC_ID = 24;

    public VariantGroupsModel() {
        super(VariantGroupsModel.class);
    }

    public static Dao<VariantGroupsModel, Long> getDao() {
        return DBHelper.getInstance().getDaoCached(VariantGroupsModel.class);
    }

    /**
     * Each call yields a separate builder from the one cached DAO, so callers can add their own
     * where clauses independently.
     */
    public static QueryBuilder<VariantGroupsModel, Long> getQueryBuilder() {
        return getDao().queryBuilder();
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }
}
