/*
 * Maps product_attribute_groups rows. getAll queries visible, non-deleted groups with no ordering
 * and returns them as an Rx observable. toString returns the group's name.
 */
package com.valnedex.android.models;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.ProductAttributeGroupsBase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;

import timber.log.Timber;

@DatabaseTable(tableName = "product_attribute_groups")
public class ProductAttributeGroupsModel extends ProductAttributeGroupsBase {

    public static final short TABLE_SYNC_ID = 8;

    public ProductAttributeGroupsModel() {
        super(ProductAttributeGroupsModel.class);
    }

    public static Dao<ProductAttributeGroupsModel, Long> getDao() {
        return DBHelper.getInstance().getDaoCached(ProductAttributeGroupsModel.class);
    }

    public static QueryBuilder<ProductAttributeGroupsModel, Long> getQueryBuilder() {
        return getDao().queryBuilder();
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

    public static Observable<List<ProductAttributeGroupsModel>> getAll() {
        Dao<ProductAttributeGroupsModel, Long> dao = getDao();
        final QueryBuilder<ProductAttributeGroupsModel, Long> qb = dao.queryBuilder();
        final Where<ProductAttributeGroupsModel, Long> where = qb.where();

        // A failure while building the filter is only logged; the query is still returned.
        try {
            where.eq(ProductAttributeGroupsBase._Fields.VISIBLE.getFieldName(), true)
                    .and().eq("_deleted", NOT_DELETED);
        } catch (SQLException e) {
            Timber.e(e);
        }

        // Passing the Where runs the query of the builder it belongs to.
        return OrmLiteRx.query(where);
    }

    @Override
    public String toString() {
        // Lets list widgets show the group's name directly; a null name yields null.
        return name;
    }

    @Override
    public boolean isTransactional() {
        // ReservationsModel returns true here and takes its DAO from
        // DBHelper.getInstanceTransactional(); this model uses the plain instance.
        return false;
    }
}
