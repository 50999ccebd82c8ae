/*
 * ORMLite model for the variant_group_matrix table. The static helpers return the DAO that
 * DBHelper caches and new query builders made from it, and getInternalTableId reports sync id 23
 * for this row type.
 */
package com.valnedex.android.models;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.VariantGroupMatrixBase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "variant_group_matrix")
public class VariantGroupMatrixModel extends VariantGroupMatrixBase {
    /**
     * Returned by getInternalTableId; the two sibling models here use 24 and 25.
     */
    public static final short TABLE_SYNC_ID = 23;

    public VariantGroupMatrixModel() {
        super(VariantGroupMatrixModel.class);
    }

    public static Dao<VariantGroupMatrixModel, Long> getDao() {
        return DBHelper.getInstance().getDaoCached(VariantGroupMatrixModel.class);
    }

    /**
     * Each call asks the cached DAO for a new QueryBuilder, so conditions one caller adds never
     * leak into another's query.
     */
    public static QueryBuilder<VariantGroupMatrixModel, Long> getQueryBuilder() {
        return getDao().queryBuilder();
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }
}
