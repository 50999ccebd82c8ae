/*
 * Maps the stockup table and lets its rows appear in a UniversalAdapter list. The first line shows
 * the stocked date and the invoice number, the second line and the search text both come from the
 * note, and the item is its own list object. DAO access uses the transactional DBHelper instance.
 */
package com.valnedex.android.models;

import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.StockUpBase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;

@DatabaseTable(tableName = "stockup")
public class StockUpModel extends StockUpBase implements UniversalAdapter.IRecordListable<StockUpModel> {

    public static final short TABLE_SYNC_ID = 18;

    public StockUpModel() {
        super(StockUpModel.class);
    }

    public static Dao<StockUpModel, Long> getDao() {
        return DBHelper.getInstanceTransactional().getDaoCached(StockUpModel.class);
    }

    public static QueryBuilder<StockUpModel, Long> getQueryBuilder() {
        return getDao().queryBuilder();
    }

    @Override
    public String getListFirstLine() {

        // Formats as day.month hour:minute, then " - " and the invoice number, or nothing after
        // the dash when there is no invoice number; SimpleDateFormat uses the device's default
        // locale and time zone.
        return String.format("%s - %s", new SimpleDateFormat("dd.MM HH:mm").format(getDateStocked()),
                getInvoiceNumber() != null ? getInvoiceNumber() : "");
    }

    @Override
    public int getListImageResource() {
        return 0;
    }

    @Override
    public String getListSecondLine() {
        return getNote();
    }

    @Override
    public String getSearchField() {
        return getNote();
    }

    @Override
    public int getListItemType() {
        return 0;
    }

    @Override
    public StockUpModel getObj() {
        // The adapter gets back the model itself as the listed object.
        return this;
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

    @Override
    public boolean isTransactional() {
        return true;
    }


}
