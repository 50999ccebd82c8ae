/*
 * Maps the shifts table and offers static helpers that build ORMLite queries and wrap them in
 * RxJava Observables. The helpers find the latest shift by start time, total the cash taken in a
 * shift per currency from the transactions table, and stamp an open shift as closed. DAO and
 * query-builder access goes through the transactional DBHelper instance, while the cursor loader
 * is built on the plain instance. newInstance fills a fresh shift from PreferencesUtils with the
 * current employee, shop and cash register. The callables in getCashBalanceForShift and
 * updateAsClosed run only when their Observable is subscribed.
 */
package com.valnedex.android.models;

import android.content.Context;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.events.SQLDataEvents;
import com.valnedex.android.modelsbase.ShiftsBase;
import com.valnedex.android.utils.PreferencesUtils;
import com.ext.ormlite.OrmLiteCursorLoader;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

@DatabaseTable(tableName = ShiftsModel.TABLE_DBNAME)
public class ShiftsModel extends ShiftsBase {

    public static final long CLOSED_SHIFT_ID = 0;
    /**
     * Returned by getInternalTableId; each model in this package shown here uses its own number,
     * from 14 for shifts up to 22 for transactions.
     */
    public static final short TABLE_SYNC_ID = 14;
    static final String TABLE_DBNAME = "shifts";

    public ShiftsModel() {
        super(ShiftsModel.class);
    }

    /**
     * Only the id is set; start date, employee, shop and register stay empty until newInstance or
     * the caller fills them.
     */
    public ShiftsModel(long id) {
        super(ShiftsModel.class);

        setId(id);
    }

    /**
     * Gets last shift, with maximum date start
     *
     * @return ShiftsModel with last date
     */
    public static Observable<ShiftsModel> findLastShift() {
        QueryBuilder<ShiftsModel, Long> queryBuilder = getDao().queryBuilder();
        // Sorting by date_start descending and keeping one row yields the shift with the latest
        // start; among shifts with equal start times the database picks which one comes first.
        queryBuilder.orderBy(ShiftsModel._Fields.DATE_START.getFieldName(), false);
        queryBuilder.limit(1L);

        return OrmLiteRx.queryForFirst(queryBuilder);
    }

    /**
     * Gets cash balance for the given shift, grouped by currency
     *
     * @return cash balance
     */
    public static Observable<List<BalanceStatusEntity>> getCashBalanceForShift(final long shiftId) {
        // Sums cash-type transactions of one shift per currency; e.g. EUR rows of 500 and 300 for
        // order 7 plus an invoice-cash row of 200 for order 9 give one entity with currency EUR,
        // orderCount 2 and totalAmt 1000.
        return Observable.fromCallable(new Callable<List<BalanceStatusEntity>>() {
            @Override
            public List<BalanceStatusEntity> call() throws Exception {
                QueryBuilder<TransactionsModel, Long> qb = TransactionsModel.getQueryBuilder();

                // The three raw columns come back in this order, which is why the loop below reads
                // currency at index 0, the order count at 1 and the sum at 2.
                qb.selectRaw("currency",
                        "count(distinct id_order) as orders_count",
                        "sum(total_amount) as total_amount");

                Where where = qb.where();

                where.eq(TransactionsModel._Fields.ID_SHIFT.getFieldName(), Long.valueOf(shiftId));
                where.and().in(TransactionsModel._Fields.PAYMENT_TYPE.getFieldName(), TransactionsModel.PAYMENT_TYPE_CASH, TransactionsModel.PAYMENT_TYPE_INVOICE_CASH);

                qb.groupBy(TransactionsModel._Fields.CURRENCY.getFieldName());

                GenericRawResults<String[]> results = qb.queryRaw();

                List<BalanceStatusEntity> balances = new ArrayList<>();

                for (String[] result : results.getResults()) {
                    BalanceStatusEntity balanceStatusEntity = new BalanceStatusEntity();
                    balanceStatusEntity.currency = result[0];
                    // queryRaw returns every column as a string, so the count and sum are parsed
                    // back into longs here.
                    balanceStatusEntity.orderCount = Long.valueOf(result[1]);
                    balanceStatusEntity.totalAmt = Long.valueOf(result[2]);

                    balances.add(balanceStatusEntity);
                }

                // Releases the raw result set once all rows have been copied into the list.
                results.close();

                return balances;
            }
        });
    }

    public static Dao<ShiftsModel, Long> getDao() {
        return DBHelper.getInstanceTransactional().getDaoCached(ShiftsModel.class);
    }

    public static SimpleLoader<ShiftsModel> getLoaderInstance(Context ctx) {
        // Uses the plain DBHelper instance rather than the transactional one that getDao uses.
        Dao dao = DBHelper.getInstance().getDaoCached(ShiftsModel.class);

        return new SimpleLoader<ShiftsModel>(ctx, dao, null);
    }

    public static QueryBuilder<ShiftsModel, Long> getQueryBuilder() {
        return getDao().queryBuilder();
    }

    /**
     * Stamps the start with the current time and clears the bitmask; the end date stays unset,
     * which is what updateAsClosed's isNull(date_end) condition needs to match the shift later.
     */
    public static ShiftsModel newInstance(long id) {
        ShiftsModel sm = new ShiftsModel(id);
        sm.setDateStart(new Date());
        sm.setIdEmployeeOpen(PreferencesUtils.getInstance().getCurrentEmployeeId());
        sm.setIdShop(PreferencesUtils.getInstance().getShopId());
        sm.setIdCashRegister(PreferencesUtils.getInstance().getCashRegisterId());
        sm.setShiftBitmask(0);

        return sm;
    }

    // <editor-fold defaultstate="collapsed" desc="database callables">
    @Deprecated
    public static Observable<Boolean> updateAsClosed(final long currentShiftId) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                UpdateBuilder<ShiftsModel, Long> qb = getDao().updateBuilder();
                // Besides the close fields, the row is flagged NOT_SYNCED and its _version set to
                // the current time in milliseconds.
                qb.updateColumnValue("_s", NOT_SYNCED);
                qb.updateColumnValue("_version", System.currentTimeMillis());
                qb.updateColumnValue(_Fields.DATE_END.getFieldName(), new Date());
                qb.updateColumnValue(_Fields.ID_EMPLOYEE_CLOSE.getFieldName(), PreferencesUtils.getInstance().getCurrentEmployeeId());

                Where where = qb.where();

                where.eq(_Fields.ID.getFieldName(), currentShiftId);
                where.and().isNull(_Fields.DATE_END.getFieldName());

                // The event is posted after the update runs, and only when a row was updated.
                boolean updated = qb.update() > 0;
                if (updated) {
                    EventBus.getDefault().post(new SQLDataEvents.DataSavedEvent(currentShiftId, ShiftsModel.class));
                }

                return updated;
            }
        });
    }

    // </editor-fold>

    @Override
    public boolean isTransactional() {
        // Returns true, in line with getDao using the transactional DBHelper instance.
        return true;
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

    /**
     * Thin subclass of OrmLiteCursorLoader that fixes the DAO id type to Long; getLoaderInstance
     * passes a null prepared query.
     */
    public static class SimpleLoader<T> extends OrmLiteCursorLoader<T> {

        public SimpleLoader(Context context, Dao<T, Long> dao,
                PreparedQuery<T> preparedQuery) {
            super(context, dao, preparedQuery);
        }

    }

    /**
     * One row of getCashBalanceForShift's result; orderCount starts at -1 but every entity built
     * there overwrites it with the parsed count.
     */
    public static class BalanceStatusEntity {

        /**
         * current currency
         */
        public String currency;

        /**
         * number of orders in this shift
         */
        public long orderCount = -1;

        /**
         * total amount for this shift
         */
        public long totalAmt;

        public String getCurrency() {
            return currency;
        }

        public long getOrderCount() {
            return orderCount;
        }

        public long getTotalAmt() {
            return totalAmt;
        }

    }

}
