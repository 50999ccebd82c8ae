/*
 * Shows the warehouse stock log and lets the user drill down, reprint and repeat stock-ups.
 * Depending on the intent extras, onResume either loads the 100 newest stock-up records into a
 * UniversalAdapter, or runs a raw stock_history query on an IO thread and hands the resulting
 * Cursor to the inner WarehouseLogAdapter. Row clicks in onCreate reopen this same activity with a
 * narrower extra (a stock-up id or a product id), so one class serves the list, per-stock-up and
 * per-product screens. printLog reads the rows already loaded in logAdapter, so it depends on
 * onResume having delivered a cursor first.
 */
package com.valnedex.android.ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.asynctasks.PrintTask;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.StockHistoryModel;
import com.valnedex.android.models.StockUpModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.StockHistoryBase;
import com.valnedex.android.modelsbase.StockUpBase;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Activity to show warehouse stock log
 */
public class WarehouseLogActivity extends AbstractActivity {

    public final String tag = WarehouseLogActivity.class.getSimpleName();

    /**
     * Intent extra holding a product id; when present, the log is filtered to that product's rows
     * and row clicks do nothing, so no deeper screen opens.
     */
    public static final String ARG_RECORD_ID = "arg_record_id";
    /**
     * Intent extra whose int value selects the stock-up history list; see isStockUpHistoryView.
     */
    public static final String ARG_VIEW_TYPE = "arg_view_type";

    public ListView listView;
    /**
     * Replaced on every successful cursor load in onResume; stays null until the first load
     * completes.
     */
    public WarehouseLogAdapter logAdapter;

    /**
     * True only when ARG_VIEW_TYPE equals 9; a missing extra reads as -1 and so selects the stock
     * history view.
     */
    public final boolean isStockUpHistoryView() {
        return getIntent().getIntExtra(ARG_VIEW_TYPE, -1) == 9;
    }

    /**
     * Builds a text receipt of every row in logAdapter and sends it to each printer returned by
     * getAllPrinters, showing a progress dialog meanwhile.
     */
    public final void printLog() {
        final StringBuffer sb = new StringBuffer();

        final NumberFormat formatter = NumberFormat.getInstance();
        // Up to four decimals with none forced, so 2.5 prints as "2.5" and 3.0 as "3" (separator
        // follows the default locale).
        formatter.setMaximumFractionDigits(4);
        formatter.setMinimumFractionDigits(0);
        SQLiteCursor cursor = (SQLiteCursor) logAdapter.getCursor();
        cursor.moveToFirst();

        // Iterates by adapter position; getItem moves the shared cursor to that row before the
        // column reads below.
        final int nrToPrint = logAdapter.getCount();

        for (int position = 0; position < nrToPrint; position++) {
            SQLiteCursor item = (SQLiteCursor) logAdapter.getItem(position);
            final double quantity = item.getDouble(item.getColumnIndex("quanity"));

            // The row date is derived from its _id through SimpleUtils.extractDateFromId, not from
            // the date_stocked column.
            Calendar logDate = SimpleUtils.extractDateFromId(item.getLong(item.getColumnIndex("_id")));

            long warehouseRecordId = item.getLong(item.getColumnIndex("id_record"));
            // Only the first row adds the header, using that row's date; with the query ordered by
            // _id descending this is the newest row.
            if (position == 0) {
                CharSequence dateString = DateFormat.format("dd.MM HH:mm", logDate.getTime());
                sb.append(getString(R.string.inventory_stock_up)).append(String.format(" %s \n\n", dateString));
            }
            // Blocks the calling thread until the product lookup emits; a null result falls back
            // to printing "#" plus the id.
            ProductsModel product = ProductsModel.getByIdFromCacheOrDb(warehouseRecordId).toBlocking().singleOrDefault(null);
            // Pads the name to 22 characters, left-aligned, and right-aligns the quantity in 10,
            // so each line is 32 characters wide unless the name is longer.
            sb.append(String.format("%-22s%10s\n", product == null ? "#" + warehouseRecordId : product.getName(), formatter.format(quantity)));
        }


        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.show();

        final String text = sb.toString();
        // flatMap prints to every configured printer; the first error ends the stream, so later
        // printers are skipped.
        Observable.from(PreferencesUtils.getInstance().getAllPrinters())
                .flatMap(new Func1<PrinterSettingsObject, Observable<?>>() {
                    @Override
                    public Observable<?> call(PrinterSettingsObject printerSettings) {
                        return PrintTask.printText(WarehouseLogActivity.this, printerSettings, false, text + "\n");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable throwable) {
                        GenericMessageFragmentDialog.showErrorDialog(WarehouseLogActivity.this, throwable);
                        Timber.e(throwable);
                        return Observable.empty();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        dialog.dismiss();
                    }
                }).forEach(new Action1<Object>() {
            @Override
            public void call(Object o) {
                Timber.d("Print done");
            }
        });

        Timber.d("Print %s", sb.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideIcon(true);

        setContentView(R.layout.activity_warehouse_log);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.title_activity_warehouse_log);

        ((Toolbar) findViewById(R.id.toolbar)).setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));

        listView = (ListView) findViewById(R.id.listView);

        // In the stock-up history list, a click opens this activity again with arg_stockup_id to
        // show that stock-up's individual history rows.
        if (isStockUpHistoryView()) {
            getSupportActionBar().setTitle(R.string.inventory_stockup_history);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    StockUpModel item = (StockUpModel) ((UniversalAdapter) parent.getAdapter()).getItem(pos).getObj();

                    if (!getIntent().hasExtra(ARG_RECORD_ID)) {
                        Intent intent = new Intent(WarehouseLogActivity.this, WarehouseLogActivity.class);
                        intent.putExtra("arg_stockup_id", item.getId());
                        startActivity(intent);
                    }
                }
            });
        } else {
            // In the stock history list, a click opens this activity filtered to the clicked row's
            // product (id_record).
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    WarehouseLogAdapter adapter = (WarehouseLogAdapter) parent.getAdapter();
                    Cursor data = (Cursor) adapter.getItem(pos);

                    // Skipped on a per-product screen, which stops the drill-down from nesting
                    // further.
                    if (!getIntent().hasExtra(ARG_RECORD_ID)) {
                        final long objId = data.getLong(data.getColumnIndex("_id"));
                        long productId = data.getLong(data.getColumnIndex("id_record"));

                        Timber.d("Clicked on row _id=%d", objId);

                        Intent intent = new Intent(WarehouseLogActivity.this, WarehouseLogActivity.class);
                        intent.putExtra(ARG_RECORD_ID, productId);
                        startActivity(intent);
                    }
                }
            });
        }

        // A per-stock-up screen reuses the stock-up history title.
        if (getIntent().hasExtra("arg_stockup_id")) {
            getSupportActionBar().setTitle(R.string.inventory_stockup_history);
        }

        findViewById(R.id.card_view).setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Repeat and print are offered only on a per-stock-up screen, and print additionally needs
        // a configured printer.
        getMenuInflater().inflate(R.menu.menu_warehouse_log, menu);

        if (!getIntent().hasExtra("arg_stockup_id")) {
            // hide repeat
            hideMenuItem(menu, R.id.action_repeat);
            hideMenuItem(menu, R.id.action_print);
        }

        if (!PreferencesUtils.getInstance().isPrinterConfigured()) {
            hideMenuItem(menu, R.id.action_print);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up always navigates to TransactionListActivity rather than to the activity that
            // started this one.
            navigateUpTo(new Intent(this, TransactionListActivity.class));
            return true;
        } else if (id == R.id.action_export) {
            startActivity(new Intent(this, ExportActivity.class));
        } else if (id == R.id.action_repeat) {
            // Shows the restock options as a list; the chosen index becomes the restock type
            // passed on together with this screen's stock-up id (-1 if absent).
            String[] restockOptions = getResources().getStringArray(R.array.restock_options);

            ArrayAdapter adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, restockOptions);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(WarehouseLogActivity.this);

            alertDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // repeat stockup
                    Intent intent = new Intent(WarehouseLogActivity.this, WarehouseAddToStockActivity.class);
                    intent.putExtra("arg_restock_id", getIntent().getLongExtra("arg_stockup_id", -1));
                    intent.putExtra("arg_restock_type", which);
                    startActivity(intent);
                }
            });

            alertDialog.show();
        } else if (id == R.id.action_print) {
            printLog();
        }

        // Only home returns early; the other handled items still fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so returning from a drill-down or a restock shows current data.
        super.onResume();

        if (isStockUpHistoryView()) {
            // Newest 100 stock-ups by date_stocked, descending.
            QueryBuilder<StockUpModel, Long> stockUpQuery = StockUpModel.getDao().queryBuilder();
            stockUpQuery.orderBy(StockUpBase._Fields.DATE_STOCKED.getFieldName(), false);
            stockUpQuery.limit(100L);

            OrmLiteRx.query(stockUpQuery)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<List<StockUpModel>>() {
                    @Override
                    public void call(List<StockUpModel> data) {
                        UniversalAdapter adapter = new UniversalAdapter<>(WarehouseLogActivity.this, new ArrayList<UniversalAdapter.IRecordListable<StockUpModel>>(data));
                        listView.setAdapter(adapter);
                    }
                });
        } else {
            Observable.fromCallable(new Callable<Cursor>() {
                @Override
                public Cursor call() throws Exception {
                    QueryBuilder<StockHistoryModel, Long> queryBuilder = StockHistoryModel.getQueryBuilder();
                    Dao<StockHistoryModel, Long> dao = StockHistoryModel.getDao();

                    SQLiteDatabase db = DBHelper.getInstanceTransactional().getReadableDatabase();

                    Cursor cursor;
                    // arg_stockup_id takes precedence over ARG_RECORD_ID; with neither extra,
                    // every stock_history row is listed, newest _id first.
                    if (getIntent().hasExtra("arg_stockup_id")) {
                        // Selects _id explicitly because CursorAdapter needs a column named _id;
                        // the row date shown and printed is also derived from it.
                        cursor = db.rawQuery("SELECT date_stocked,id_cash_register,id_employee,id_order,id_record,id_shop,id_stockup,id_supplier,id_warehouse,note,product_purchase_unit_price_tax_excl,quanity,stock_history_type,stock_type,supplier_sku,_deleted,_id,_s,_version FROM stock_history WHERE id_stockup = ? ORDER BY _id DESC",
                                new String[]{ String.valueOf(getIntent().getExtras().getLong("arg_stockup_id")) });
                    } else if (getIntent().hasExtra(ARG_RECORD_ID)) {
                        cursor = db.rawQuery("SELECT date_stocked,id_cash_register,id_employee,id_order,id_record,id_shop,id_stockup,id_supplier,id_warehouse,note,product_purchase_unit_price_tax_excl,quanity,stock_history_type,stock_type,supplier_sku,_deleted,_id,_s,_version FROM stock_history WHERE id_record = ? ORDER BY _id DESC",
                                new String[]{String.valueOf(getIntent().getExtras().getLong(ARG_RECORD_ID))});
                    } else {
                        cursor = db.rawQuery("SELECT date_stocked,id_cash_register,id_employee,id_order,id_record,id_shop,id_stockup,id_supplier,id_warehouse,note,product_purchase_unit_price_tax_excl,quanity,stock_history_type,stock_type,supplier_sku,_deleted,_id,_s,_version FROM stock_history ORDER BY _id DESC", new String[]{});
                    }

                    // Builds and prepares the ORMLite query with the same ordering and closes its
                    // iterator at once; the rows shown come only from the raw cursor.
                    queryBuilder.orderBy(StockHistoryBase._Fields.ID.getFieldName(), false);
                    dao.iterator(queryBuilder.prepare()).close();

                    return cursor;
                }
            })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Cursor>>() {
                    @Override
                    public Observable<? extends Cursor> call(Throwable throwable) {
                        GenericMessageFragmentDialog.showSQLError(WarehouseLogActivity.this, null, throwable);
                        return Observable.empty();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<Cursor>() {
                    @Override
                    public void call(Cursor cursor) {
                        // The new adapter is attached before the old cursor is released;
                        // changeCursor(null) closes the previous cursor once the list no longer
                        // reads from it.
                        WarehouseLogAdapter oldAdapter = logAdapter;
                        logAdapter = new WarehouseLogAdapter(WarehouseLogActivity.this, cursor);
                        listView.setAdapter(logAdapter);
                        if (oldAdapter != null) {
                            oldAdapter.changeCursor(null);
                        }
                    }
                });
        }
    }

    /**
     * Binds one stock_history cursor row to row_warehouse_log: date, note, quantity, purchase
     * price, sync marker and the product name looked up asynchronously.
     */
    public class WarehouseLogAdapter extends CursorAdapter {

        public final String dateFormatPattern = "dd.MM HH:mm";
        public final NumberFormat quantityFormat = NumberFormat.getInstance();
        /**
         * Taken from the shared price formatter preference when the adapter is built.
         */
        public final NumberFormat priceFormat;

        private WarehouseLogAdapter(Context context, Cursor c) {
            super(context, c, 0);

            quantityFormat.setMaximumFractionDigits(4);
            quantityFormat.setMinimumFractionDigits(0);

            priceFormat = PreferencesUtils.getInstance().getPriceFormatterInstance();
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.row_warehouse_log, parent, false);
        }

        @Override
        public void bindView(View view, Context context, final Cursor cursor) {
            final TextView tvDate = (TextView) view.findViewById(R.id.textView1);
            final TextView tvNote = (TextView) view.findViewById(R.id.textView2);
            final TextView tvProductName = (TextView) view.findViewById(R.id.textView3);
            final TextView tvQuantity = (TextView) view.findViewById(R.id.textView4);
            final ImageView imgSynced = (ImageView) view.findViewById(R.id.cloudWarehouseSyncImage);
            final TextView tvSub = (TextView) view.findViewById(R.id.textViewSub);
            final TextView tvPrice = (TextView) view.findViewById(R.id.textViewPrice);

            // The sub-line is never used in this list.
            tvSub.setVisibility(View.GONE);

            Calendar logDate = SimpleUtils.extractDateFromId(cursor.getLong(cursor.getColumnIndex("_id")));
            final long productId = cursor.getLong(cursor.getColumnIndex("id_record"));
            final String note = cursor.getString(cursor.getColumnIndex("note"));
            // The cloud marker is shown only when _s equals NOT_SYNCED; any other value counts as
            // synced.
            final boolean isSynced = cursor.getInt(cursor.getColumnIndex("_s")) != GenericSyncModel.NOT_SYNCED;

            final double quantity = cursor.getDouble(cursor.getColumnIndex("quanity"));
            // The price is stored as a whole number scaled by 1000; for example 12500 is displayed
            // as 12.5 in the price format.
            final long priceUnit = cursor.getLong(cursor.getColumnIndex("product_purchase_unit_price_tax_excl"));

            tvDate.setText(DateFormat.format(dateFormatPattern, logDate.getTime()));
            // A null or empty note shows as "-".
            tvNote.setText(note == null || note.length() == 0 ? "-" : note);
            tvQuantity.setText(quantityFormat.format(quantity));
            // Negative quantities, such as stock removed, are drawn in red; zero and positive ones
            // in dark gray.
            tvQuantity.setTextColor(quantity >= 0 ? Color.DKGRAY : Color.RED);

            imgSynced.setVisibility(isSynced ? View.GONE : View.VISIBLE);

            // A zero price hides the price view altogether instead of showing 0.
            if (priceUnit == 0) {
                tvPrice.setVisibility(View.GONE);
            } else {
                tvPrice.setVisibility(View.VISIBLE);
                tvPrice.setText(priceFormat.format(priceUnit / 1000d));
            }

            // The product name is filled in after the row is bound, once the lookup returns on the
            // main thread; an emitted null shows "#" plus the product id.
            ProductsModel.getByIdFromCacheOrDb(productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<ProductsModel>() {
                @Override
                public void call(ProductsModel productModel) {
                    if (productModel == null) {
                        tvProductName.setText("#" + productId);
                    } else {
                        tvProductName.setText(productModel.getName());
                    }
                }
            });
        }
    }
}
