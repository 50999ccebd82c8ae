/*
 * Maps the stock_history table, which records stock movements by record id, stock type and history
 * type. Static helpers return RxJava Observables: a summed quantity for one record and stock type,
 * the rows belonging to one stock-up, and the last purchase price of a product. The price lookup
 * first reads the product cached in CacheUtil and queries this table only when that cache has no
 * positive price, then writes the found price back into the cached product. DAO access uses the
 * transactional DBHelper instance.
 */
package com.valnedex.android.models;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.OrderDetailsBase;
import com.valnedex.android.modelsbase.StockHistoryBase;
import com.valnedex.android.utils.CacheUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

@DatabaseTable(tableName = "stock_history")
public class StockHistoryModel extends StockHistoryBase {

    public static final int STOCK_HISTORY_TYPE_INVENTORY = 1;
    public static final int STOCK_HISTORY_TYPE_SALE = 2;
    public static final int STOCK_HISTORY_TYPE_PURCHASE = 3;
    public static final int STOCK_HISTORY_TYPE_REJECTS = 4;
    public static final int STOCK_HISTORY_TYPE_TRANSFER = 5;
    public static final int STOCK_HISTORY_TYPE_PRICE_UPDATE = 5;
    public static final int STOCK_HISTORY_TYPE_RESET = 6;
    public static final short TABLE_SYNC_ID = 16;
    /**
     * These stock-type codes (1 to 6) are the values fetchStockStatus matches against this table's
     * STOCK_TYPE column; StockModel defines its own codes in the 171 to 175 range.
     */
    public static final short STOCK_TYPE_GOODS = 1;
    public static final short STOCK_TYPE_EMPLOYEE_POINTS = 2;
    public static final short STOCK_TYPE_EMPLOYEE_CREDITS = 3;
    public static final short STOCK_TYPE_CUSTOMER_POINTS = 4;
    public static final short STOCK_TYPE_CUSTOMER_CREDITS = 5;
    public static final short STOCK_TYPE_CUSTOMER_MONEY = 6;
    public transient String __title;

    public StockHistoryModel() {
        super(StockHistoryModel.class);
    }

    @NotNull
    public static Observable<Double> fetchStockStatus(final long idRecord, final int stockType) {
        return Observable.fromCallable(new Callable<Double>() {
            @Override
            public Double call() throws Exception {
                QueryBuilder qb = getQueryBuilder();
                qb.selectRaw("sum(quanity) as quantity");

                Where where = qb.where();

                where.eq(StockHistoryModel._Fields.ID_RECORD.getFieldName(), Long.valueOf(idRecord));
                where.and().eq(StockHistoryModel._Fields.STOCK_TYPE.getFieldName(), Integer.valueOf(stockType));

                where.and().eq("_deleted", NOT_DELETED);

                GenericRawResults<String[]> rawResults = qb.queryRaw();

                String[] results = rawResults.getFirstResult();

                if (results[0] == null) {
                    return Double.valueOf(0); // no results
                } else {
                    return Double.valueOf(results[0]); // we got sum
                }
            }
        });
    }

    @NotNull
    public static Observable<List<StockHistoryModel>> findByStockId(@NotNull long stockId) {

        QueryBuilder<StockHistoryModel, Long> qb = getDao().queryBuilder();

        try {

            Where where = qb.where();

            where.eq(StockHistoryModel._Fields.ID_STOCKUP.getFieldName(), stockId);

            // Rows come back in ascending id order.
            qb.orderBy(OrderDetailsBase._Fields.ID.getFieldName(), true);

            return OrmLiteRx.query(qb);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return Observable.empty();
    }

    /**
     * Finds last purchase price for given product.
     * First looks at PRODUCT.
     * If nothing found, looks to STOCK_HISTORY table.
     */
    @NotNull
    public static Observable<Integer> findLastPurchasePrice(final long id_product) {

        final ProductsModel prod = CacheUtil.getInstance().getById(id_product, ProductsModel.class);

        if (prod != null && prod.__purchase_price_tax_excl != null && prod.__purchase_price_tax_excl > 0) {
            // Answers straight from the cache, without touching the database.
            return Observable.just(prod.__purchase_price_tax_excl);
        }

        return Observable.fromCallable(new Callable<Integer>() {

            @Override
            public Integer call() throws Exception {
                QueryBuilder<StockHistoryModel, Long> qb = getDao().queryBuilder();

                Where where = qb.where();

                where.eq(StockHistoryModel._Fields.ID_RECORD.getFieldName(), id_product);
                where.and().eq(StockHistoryModel._Fields.STOCK_HISTORY_TYPE.getFieldName(), STOCK_HISTORY_TYPE_PRICE_UPDATE);

                // Together with the descending id order this keeps only the most recent
                // price-update row for the product.
                qb.limit(1L);
                qb.orderBy(_Fields.ID.getFieldName(), false);

                StockHistoryModel shm = qb.queryForFirst();

                if (shm == null) {
                    // With no price-update row for the product, the callable returns null as the
                    // emitted value.
                    return null;
                }

                // prod is the cached object captured before the callable, so storing the price on
                // it lets the next call answer from the cache via Observable.just.
                if (prod != null) {
                    // save this price to the cached product
                    prod.__purchase_price_tax_excl = shm.productPurchaseUnitPriceTaxExcl;
                }

                return shm.productPurchaseUnitPriceTaxExcl;
            }

        });
    }

    public static Dao<StockHistoryModel, Long> getDao() {
        return DBHelper.getInstanceTransactional().getDaoCached(StockHistoryModel.class);
    }

    public static QueryBuilder<StockHistoryModel, Long> getQueryBuilder() {
        return getDao().queryBuilder();
    }

    @Override
    public boolean isTransactional() {
        return true;
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

}
