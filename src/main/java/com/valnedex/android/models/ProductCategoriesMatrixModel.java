/*
 * Maps product_categories_matrix rows, reporting sync id 10 and exposing the cached DAO.
 */
package com.valnedex.android.models;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.ProductCategoriesMatrixBase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "product_categories_matrix")
public class ProductCategoriesMatrixModel extends ProductCategoriesMatrixBase {

    public static final short TABLE_SYNC_ID = 10;

    public ProductCategoriesMatrixModel() {
        super(ProductCategoriesMatrixModel.class);
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

    public static Dao<ProductCategoriesMatrixModel, Long> getDao() {
        return DBHelper.getInstance().getDaoCached(ProductCategoriesMatrixModel.class);
    }
}
