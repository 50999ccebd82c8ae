/*
 * Maps product_attributes rows and exposes the cached DAO and a fresh query builder for them.
 */
package com.valnedex.android.models;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.ProductAttributesBase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "product_attributes")
public class ProductAttributesModel extends ProductAttributesBase {

    /**
     * Sync identifier returned by getInternalTableId.
     */
    public static final short TABLE_SYNC_ID = 9;

    public ProductAttributesModel() {
        super(ProductAttributesModel.class);
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

    public static Dao<ProductAttributesModel, Long> getDao() {
        return DBHelper.getInstance().getDaoCached(ProductAttributesModel.class);
    }

    public static QueryBuilder<ProductAttributesModel, Long> getQueryBuilder() {
        return getDao().queryBuilder();
    }
}
