/*
 * Deprecated model with sync id 29 that exposes a cached DAO and a query builder. Unlike most
 * models here, it carries no @DatabaseTable annotation.
 */
package com.valnedex.android.models;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.ProductReportingGroupBase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

@Deprecated
public class ProductReportingGroupModel extends ProductReportingGroupBase {

    public static final short TABLE_SYNC_ID = 29;

    public ProductReportingGroupModel() {
        super(ProductReportingGroupModel.class);
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

    public static Dao<ProductReportingGroupModel, Long> getDao() {
        return DBHelper.getInstance().getDaoCached(ProductReportingGroupModel.class);
    }

    public static QueryBuilder<ProductReportingGroupModel, Long> getQueryBuilder() {
        return getDao().queryBuilder();
    }
}
