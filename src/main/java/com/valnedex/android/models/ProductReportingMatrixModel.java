/*
 * Deprecated model with sync id 28 that exposes a cached DAO and a query builder. Unlike most
 * models here, it carries no @DatabaseTable annotation.
 */
package com.valnedex.android.models;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.ProductReportingMatrixBase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

@Deprecated
public class ProductReportingMatrixModel extends ProductReportingMatrixBase {

    public static final short TABLE_SYNC_ID = 28;

    public ProductReportingMatrixModel() {
        super(ProductReportingMatrixModel.class);
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

    public static Dao<ProductReportingMatrixModel, Long> getDao() {
        return DBHelper.getInstance().getDaoCached(ProductReportingMatrixModel.class);
    }

    public static QueryBuilder<ProductReportingMatrixModel, Long> getQueryBuilder() {
        return getDao().queryBuilder();
    }
}
