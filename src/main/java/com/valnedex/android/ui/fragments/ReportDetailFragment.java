/*
 * Builds a sales report for either one shift or a date range and shows it on screen. loadReport
 * runs a series of ORMLite raw aggregate queries on a background AsyncTask. Each result set
 * becomes an AggEnvelope of typed AggRow objects, and onProgressUpdate draws each envelope on the
 * UI thread into a DynamicDataTable or the hourly bar chart while filling the shared CsvRow. After
 * the last envelope, onPostExecute can print or email the report, then calls exportFiles.
 * exportFiles writes CSV and JSON files, can push the row to the cloud and, in auto-close mode,
 * runs further uploads and finishes the activity. getReportAsText and getReportAsHtml read the
 * filled tables back for printing and sharing.
 */
package com.valnedex.android.ui.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.db.chart.model.BarSet;
import com.db.chart.view.BarChartView;
import com.db.chart.view.animation.Animation;
import com.db.chart.view.animation.easing.SineEase;
import com.valnedex.android.CSVWriter;
import com.valnedex.android.OrderService;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ShiftsModel;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.OrderDetailsBase;
import com.valnedex.android.modelsbase.OrdersBase;
import com.valnedex.android.modelsbase.ShiftsBase;
import com.valnedex.android.modelsbase.TransactionsBase;
import com.valnedex.android.print.PrintStringBuilder;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.rest.IRestApiService;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiCSVTwoRow;
import com.valnedex.android.rest.models.ApiStatusResponse;
import com.valnedex.android.rest.models.CsvRow;
import com.valnedex.android.ui.activities.EetHistorySyncActivity;
import com.valnedex.android.ui.activities.ReportDetailActivity;
import com.valnedex.android.ui.views.DynamicDataTable;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.CustomClassSerializer;
import com.valnedex.android.utils.DateClassSerializer;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Fragment that owns the whole report lifecycle. onCreate reads the mode from the arguments,
 * onCreateView prepares the tables and starts loadReport, the background task fills the tables
 * section by section, and exportFiles runs once the task is done. Public fields such as shiftId,
 * the range bounds, csvRow and the exported files are shared between these steps and read by the
 * hosting activity through the getters at the end.
 */
public class ReportDetailFragment extends AbstractTrackableFragment {
    /**
     * Argument keys read from getArguments(). ARG_SHIFT_ID selects shift mode, and ARG_DATE_START
     * together with ARG_DATE_END selects range mode. The boolean flags ARG_AUTO_CLOSE,
     * ARG_AUTO_PRINT and ARG_AUTO_EMAIL decide whether the report is printed, emailed or closed
     * automatically once it has been built.
     */
    public static final String ARG_SHIFT_ID = "item_id";
    public static final String ARG_DATE_START = "arg_dt_start";
    public static final String ARG_DATE_END = "arg_dt_end";
    public static final String ARG_DATE_TYPE = "arg_date_type";
    public static final String ARG_AUTO_CLOSE = "arg_auto_close";
    public static final String ARG_SYNC_ALL = "arg_sync_all";
    public static final String ARG_AUTO_PRINT = "arg_auto_print";
    public static final String ARG_AUTO_EMAIL = "arg_auto_email";

    /**
     * Default value of dateType. exportFiles compares dateType against it to choose the day-style
     * file name over the month-style one.
     */
    public static final int ARG_DATE_TYPE_DAY = 0;

    public static final String TAG = ReportDetailFragment.class.getSimpleName();

    /**
     * Set from ARG_SHIFT_ID in onCreate. A non-null value makes every query filter on id_shift and
     * enables the shift-only sections: the shift envelope, the balances and the cash status.
     */
    public Long shiftId = null;
    /**
     * Filled from the shift model when the shift envelope is drawn. getDateStart falls back to it
     * when no range start is set, so the shift export file name depends on that envelope having
     * been drawn first.
     */
    public Date dateStart;
    public Date dateEnd;
    /**
     * Field formatter used on the UI thread for the range rows and the shift open and close rows:
     * abbreviated weekday, day/month/year and 24-hour time.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd/MM/yyyy HH:mm");

    /**
     * Range bounds in epoch milliseconds, taken from the arguments. onCreate sets both together,
     * and code that checks only rangeStart assumes rangeEnd is set as well.
     */
    public Long rangeStart = null;
    public Long rangeEnd = null;
    /**
     * Chooses the export file name pattern. onCreate sets it to 2 whenever a range is given, so a
     * range export takes the month-style name.
     */
    public int dateType = ARG_DATE_TYPE_DAY;
    /**
     * True sorts the product table by name first. It is read from preferences in onCreate and
     * flipped by the sort button.
     */
    public boolean sortByName = true;
    /**
     * Collects the exported figures. loadReport replaces it on every load and onProgressUpdate
     * fills its fields as envelopes arrive, so exportFiles must run only after every envelope has
     * been drawn.
     */
    public CsvRow csvRow;
    /**
     * Files written by exportFiles. They are reset to null at the start of each export and
     * assigned inside its background callable.
     */
    public File csvFile, productsCsvFile;
    public File jsonFile;

    /**
     * Reads the flag on every call instead of caching it. Like every argument read here, it
     * requires getArguments() to be non-null.
     */
    public final boolean isAutoClose() {
        return getArguments().getBoolean(ARG_AUTO_CLOSE, false);
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ReportDetailFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the report mode from the arguments. The shift id and the range may both be
        // present, and in that case every query applies both filters.
        super.onCreate(savedInstanceState);

        if (getArguments().containsKey(ARG_SHIFT_ID)) {
            // Load the shift content specified by the fragment
            // arguments.
            this.shiftId = getArguments().getLong(ARG_SHIFT_ID);
        }

        // Only the start key is checked. The end is then read unconditionally, and Bundle.getLong
        // returns 0 for a missing key, so callers have to pass both bounds.
        if (getArguments().containsKey(ARG_DATE_START)) {
            rangeStart = getArguments().getLong(ARG_DATE_START);
            rangeEnd = getArguments().getLong(ARG_DATE_END);
            // date ranges use the month file name on export
            dateType = 2;
        }

        // Read once here; afterwards the sort button keeps this field and the stored preference in
        // step.
        sortByName = PreferencesUtils.getInstance().isReportSortOrderName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Root view holding every table that the envelopes, the text export and the HTML export
        // look up by id.
        final View rootView = inflater.inflate(R.layout.report_detail, container, false);

        // Line width in characters for the text layout of every table. It defaults to 32, and each
        // printer with print_receipts set overrides it, so the last such printer in the list wins.
        int printCharacters = 32;
        for(PrinterSettingsObject ps : PreferencesUtils.getInstance().getAllPrinters()){
            if(ps.print_receipts) printCharacters = ps.print_characters;
        }

        // In auto-close mode the report body is hidden, because the fragment only builds the data
        // for printing, emailing and exporting and then finishes the activity.
        if (isAutoClose()){
            rootView.findViewById(R.id.report_detail).setVisibility(View.GONE);
        }

        ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_sales)).setPrinterCharacters(printCharacters);

        ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_top_categories)).setPrinterCharacters(printCharacters);

        ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_top_groups)).setPrinterCharacters(printCharacters);

        ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_top_products)).setPrinterCharacters(printCharacters);

        ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_opening_balances)).setPrinterCharacters(printCharacters);

        ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_transactions_log_report)).setPrinterCharacters(printCharacters);

        ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_transactions_report)).setPrinterCharacters(printCharacters);

        ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_voids)).setPrinterCharacters(printCharacters);

        ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_voids)).setPrinterCharacters(printCharacters);
        ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_profit)).setPrinterCharacters(printCharacters);

        ((ImageButton) rootView.findViewById(R.id.dynamic_table_product_settings_button)).setOnClickListener(new View.OnClickListener() {
            // Sort button handler. It flips between name order and quantity order, clears every
            // table and rebuilds the whole report.
            @Override
            public void onClick(View v) {
                // Without the 2019 edition the button only opens the upgrade link with the
                // "report-sort" tag and changes nothing.
                if(!FikVersionUtils.getInstance().is2019Edition()) {
                    FikVersionUtils.openUpgradeLink(v.getContext(), "report-sort");
                    return;
                }

                // toggleReportSortName returns the new setting, which loadReport reads. All tables
                // are reset first so that the reload does not add its rows below the old ones.
                sortByName = PreferencesUtils.getInstance().toggleReportSortName();
                ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_sales)).reset();
                ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_top_categories)).reset();
                ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_top_groups)).reset();
                ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_top_products)).reset();
                ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_opening_balances)).reset();
                ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_transactions_log_report)).reset();
                ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_transactions_report)).reset();
                ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_voids)).reset();
                ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_profit)).reset();
                ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_payments_report)).reset();
                // reset() also clears the opening-balances table. In range mode the two range rows
                // are therefore written again before the reload. In shift mode the shift envelope
                // rebuilds them.
                if (shiftId == null) {
                    DynamicDataTable balances = (DynamicDataTable) rootView.findViewById(R.id.dynamic_table_opening_balances);
                    balances.hideProgressBar();
                    balances.addRow(getString(R.string.report_sales_no_vat), dateFormat.format(rangeStart));
                    balances.addRow(getString(R.string.date_range_to), dateFormat.format(rangeEnd));
                }
                // Starts a new background task that publishes every section again in the new
                // order; the previous task's envelopes are not cancelled.
                loadReport();
            }
        });


        // The task's progress updates are delivered on the main thread, so none can run before
        // this method returns. The range rows added below therefore always come first in the
        // opening-balances table.
        loadReport();

        // Show the shift balance start and end
        final DynamicDataTable table = ((DynamicDataTable) rootView.findViewById(R.id.dynamic_table_opening_balances));
        // Two columns for this table: the label on the start side and the value on the end side.
        table.setColumnAlign(Gravity.START, Gravity.END);

        // In range mode no shift envelope fills this table, so its progress bar is hidden here and
        // the two range bounds are written as its first rows.
        if (this.shiftId == null) {
            table.hideProgressBar();
            table.addRow(getString(R.string.report_sales_no_vat),
                    dateFormat.format(rangeStart));
            table.addRow(getString(R.string.date_range_to),
                    dateFormat.format(rangeEnd));
        }

        // hasPermission emits a Boolean. The whole root view is hidden when the current employee
        // lacks PERM_VIEW_SALES, even though the report still loads.
        EmployeesModel.hasPermission(EmployeesModel.PERM_VIEW_SALES).forEach(new Action1<Boolean>() {
            @Override
            public void call(Boolean allowed) {
                rootView.setVisibility(allowed ? View.VISIBLE : View.GONE);
            }
        });
        return rootView;
    }

    /**
     * The range start wins over the shift start. With neither set it returns null, and the export
     * file name formatting then fails.
     */
    public Date getDateStart(){
        Date date = dateStart;
        if(rangeStart != null){
            date = new Date(rangeStart);
        }
        return date;
    }

    /**
     * 7 * 24 * 3600 * 1000 is 604,800,000 ms, which still fits in an int. A range of exactly seven
     * days is not long; seven days plus one millisecond is. Without both bounds it returns false,
     * so shift reports never count as long.
     */
    public final boolean isLongRange(){
        if(rangeStart == null || rangeEnd == null) return false;
        if(rangeEnd - rangeStart > 7 * 24 * 3600 * 1000){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Resets csvRow, fills its identity fields and starts an AsyncTask. The task runs each
     * aggregate query in turn and publishes one envelope per section. Each section has its own
     * try/catch, so a failing query is logged and leaves its table showing the progress bar while
     * the others go on. The isDetached checks end the task early, and onPostExecute then still
     * runs with a partial csvRow.
     */
    @SuppressLint("StaticFieldLeak")
    public final void loadReport() {
        // reset other fields
        csvRow = new CsvRow();

        // Stamps the row with the current time in milliseconds.
        csvRow._v = new Date().getTime();
        // In shift mode the row carries the shift id plus an id one higher. In range mode it
        // carries the two bounds as Dates instead.
        if(shiftId != null) {
            csvRow.id_shift = shiftId;
            csvRow.id = shiftId + 1;
        }else if(rangeStart != null){
            csvRow.range_start_date = new Date(rangeStart);
            csvRow.range_end_date = new Date(rangeEnd);
        }

        // Cash register identity and VAT payer status come from preferences, so every exported row
        // names the register it came from.
        csvRow.id_cash_register = PreferencesUtils.getInstance().getCashRegisterId();
        csvRow.id_cash_register_str = PreferencesUtils.getInstance().getCashRegisterIdAsString();
        csvRow.cash_register_name = PreferencesUtils.getInstance().getCashRegisterName();
        csvRow.vat_payer = PreferencesUtils.getInstance().isVatTaxPayer();

        // set version
        csvRow.app_version = "1.185";

        // Row cap for the category and group queries. The product query has no limit.
        final int ARG_MAX_PRODUCTS_SQL = 250;

        // The progress type is AggEnvelope. doInBackground publishes one envelope per section, and
        // the framework delivers them in order to onProgressUpdate on the main thread, ahead of
        // onPostExecute.
        AsyncTask<Void, AggEnvelope, Void> task = new AsyncTask<Void, AggEnvelope, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                // Logs the task start at debug level.
                Timber.d("Running task");
                // VAT rate aggregated query
                try {
                    // Sums order lines per currency, and also per VAT rate for VAT payers. Amounts
                    // are stored in thousandths, so a total_tax_incl of 125500 means 125.50.
                    // Profit and purchase price only include lines with a nonzero purchase price,
                    // so items without one are not counted as pure profit.
                    QueryBuilder<OrderDetailsModel, Long> qb = OrderDetailsModel.getQueryBuilder();

                    // Non-payers select a constant rate of 1.0. Every row then has rate 1.0, and
                    // profit times rate later stays equal to profit.
                    String selectVatCol = PreferencesUtils.getInstance().isVatTaxPayer() ? "tax_pst_rate" : "1.0 as tax_pst_rate";
                    qb.selectRaw("currency", "count(distinct id_order) as order_count",
                            selectVatCol,
                            "sum(order_details.product_price_billed_tax_excl * order_details.product_quantity) as total_tax_excl", "sum(order_details.product_price_billed_tax_incl * order_details.product_quantity) as total_tax_incl",
                            "sum(order_details.total_tax_pst * order_details.product_quantity) / 1000 as total_tax_collected", "min(order_number) as first_receipt", "max(order_number) as last_receipt",
                            "SUM(CASE WHEN order_details.product_purchase_price_tax_excl = 0 THEN " +
                                "0 ELSE (order_details.product_price_billed_tax_excl - order_details.product_purchase_price_tax_excl) * order_details.product_quantity END) as profit",
                            "SUM(CASE WHEN order_details.product_purchase_price_tax_excl = 0 THEN " +
                                "0 ELSE order_details.product_purchase_price_tax_excl * order_details.product_quantity END) as purchase_price"
                            );
                    // Only paid, uncancelled, undeleted lines count, and lines whose payment id is
                    // one of the five listed values are left out.
                    Where<OrderDetailsModel, Long> where = qb.where();
                    where.isNotNull(OrderDetailsBase._Fields.DATE_PAID.getFieldName());
                    where.and().isNull(OrderDetailsBase._Fields.DATE_CANCELED.getFieldName());
                    where.and().notIn(OrderDetailsBase._Fields.ID_PAYMENT.getFieldName(), 226, 241, 242, 247, 249);
                    where.and().eq("_deleted", GenericSyncModel.NOT_DELETED);
                    // Shift mode filters on the line's own shift id.
                    if (shiftId != null) {
                        where.and().eq(OrderDetailsBase._Fields.ID_SHIFT.getFieldName(), shiftId);
                    }

                    // The range is applied through a subquery of order ids whose date_paid lies
                    // between the bounds (SQL BETWEEN, both ends included). Lines are then matched
                    // by id_order.
                    if (rangeStart != null) {
                        QueryBuilder<OrdersModel, Long> qbIds = OrdersModel.getDao().queryBuilder();
                        qbIds.selectColumns(OrdersBase._Fields.ID.getFieldName());
                        qbIds.where().between(OrderDetailsBase._Fields.DATE_PAID.getFieldName(), new Date(rangeStart), new Date(rangeEnd));
                        where.and().in(OrderDetailsBase._Fields.ID_ORDER.getFieldName(), qbIds);
                    }

                    // Non-payers do not group by rate, because their rate column is the constant
                    // 1.0.
                    if (PreferencesUtils.getInstance().isVatTaxPayer()) {
                        qb.groupBy(OrderDetailsBase._Fields.TAX_PST_RATE.getFieldName());
                    }
                    // Rows come out ordered by currency code, then by rate, both descending.
                    qb.groupBy(OrderDetailsBase._Fields.CURRENCY.getFieldName());
                    qb.orderBy(OrderDetailsBase._Fields.CURRENCY.getFieldName(), false);
                    qb.orderBy(OrderDetailsBase._Fields.TAX_PST_RATE.getFieldName(), false);

                    // queryRaw returns every column as a string. AggRow converts the strings
                    // according to the type array given with each row.
                    GenericRawResults<String[]> results = qb.queryRaw();

                    // Collects the VAT rows into a single envelope.
                    AggEnvelope various = new AggEnvelope(AGG_PRODUCTS_VAT);

                    // Types follow the select list: currency, order count, rate, then the long
                    // sums. The array has one more entry than the ten columns; AggRow walks the
                    // returned columns, so the extra entry is ignored.
                    for (String[] resultArray : results.getResults()) {
                        AggRow row = AggRow
                                .newInstance(resultArray, new Class[]{String.class, Integer.class, Double.class, Long.class, Long.class, Long.class, Long.class, Long.class, Long.class, Long.class, Long.class});

                        various.add(row);
                    }

                    // Publishes even when there are no rows. The UI branch then draws only the
                    // headers and skips the totals.
                    publishProgress(various);
                }catch(Exception e){
                    Timber.e(e, "SQLErrors");
                }

                // Stops between sections once the fragment is detached, so no further queries run
                // for a view that is gone.
                if(isDetached()){
                    return null;
                }


                // Payments by currency and payment type
                try {
                    // One row per currency and payment id, with order count, paid total, a paid
                    // flag, the payment id (0 when NULL), the number of orders with a tip and the
                    // tip sum. It reads whole orders rather than lines.
                    QueryBuilder<OrdersModel, Long> qb = OrdersModel.getQueryBuilder();
                    qb.selectRaw("currency", "count(distinct _id) as order_count",
                            "sum(total_paid_tax_incl) as total_paid_tax_incl",
                            "CASE WHEN date_paid IS NULL THEN 0 ELSE 1 END as gp",
                            "CASE WHEN id_payment IS NULL THEN 0 ELSE id_payment END as id_payment",
                            "SUM(CASE WHEN total_tip > 0 THEN 1 ELSE 0 END) as total_tip_cnt",
                            "SUM(CASE WHEN total_tip IS NULL THEN 0 ELSE total_tip END) as total_tip"
                            );

                    // Cancelled orders, orders with id_canceled_order set and deleted orders are
                    // left out.
                    Where<OrdersModel, Long> where = qb.where();
                    where.isNull(OrdersBase._Fields.DATE_CANCELED.getFieldName());
                    where.and().isNotNull(OrderDetailsBase._Fields.DATE_PAID.getFieldName());
                    where.and().isNull("id_canceled_order");
                    where.and().eq("_deleted", GenericSyncModel.NOT_DELETED);

                    if (shiftId != null) {
                        where.and().eq(OrdersBase._Fields.ID_SHIFT.getFieldName(), shiftId);
                    }

                    // Orders carry date_paid directly, so this query needs no id subquery.
                    if (rangeStart != null) {
                        where.and().between(OrderDetailsBase._Fields.DATE_PAID.getFieldName(), new Date(rangeStart), new Date(rangeEnd));
                    }
                    // Grouping by currency and payment id gives one table row per payment method
                    // and currency.
                    qb.groupBy(OrdersBase._Fields.CURRENCY.getFieldName());
                    qb.groupBy(OrdersBase._Fields.ID_PAYMENT.getFieldName());
                    // The largest payment totals are listed first.
                    qb.orderByRaw("total_paid_tax_incl DESC");
                    GenericRawResults<String[]> results = qb.queryRaw();

                    // Collects the payment rows into a single envelope.
                    AggEnvelope various = new AggEnvelope(AGG_CASH_PAYMENTS);

                    // The query returns seven columns, so the last two declared types are never
                    // used. Columns 4, 5 and 6 hold the payment id, the tip count and the tip sum,
                    // and the payments branch reads them as longs.
                    for (String[] resultArray : results.getResults()) {
                        AggRow row = AggRow
                                .newInstance(resultArray, new Class[]{String.class, Integer.class, Long.class, Long.class, Long.class, Long.class, Long.class, Double.class, Double.class});

                        various.add(row);
                    }

                    // Publishes even when empty. The payments branch still sets up the table and
                    // starts an empty csvRow.payments list.
                    publishProgress(various);
                }catch(Exception e){
                    Timber.e(e, "SQLErrors");
                }

                // Cancelled orders
                try {
                    // Cancelled orders, split only by whether they were ever paid: gp is 1 when
                    // date_paid is set and 0 otherwise. The literal type label becomes column 1 of
                    // each row.
                    QueryBuilder<OrdersModel, Long> qb = OrdersModel.getQueryBuilder();
                    qb.selectRaw("currency","'Storno' as type", "count(distinct _id) as order_count",
                            "sum(total_paid_tax_incl) as total_paid_tax_incl",
                            "CASE WHEN date_paid IS NULL THEN 0 ELSE 1 END as gp");

                    Where<OrdersModel, Long> where = qb.where();
                    where.isNotNull(OrdersBase._Fields.DATE_CANCELED.getFieldName());
                    where.and().eq("_deleted", GenericSyncModel.NOT_DELETED);


                    if (shiftId != null) {
                        where.and().eq(OrdersBase._Fields.ID_SHIFT.getFieldName(), shiftId);
                    }

                    // In range mode this section filters on the cancellation date, not on the
                    // payment date.
                    if (rangeStart != null) {
                        where.and().between(OrdersBase._Fields.DATE_CANCELED.getFieldName(), new Date(rangeStart), new Date(rangeEnd));
                    }

                    // Grouping on the same CASE expression as the gp column gives at most two
                    // rows, paid and unpaid.
                    qb.groupByRaw("CASE WHEN date_paid IS NULL THEN 0 ELSE 1 END");

                    GenericRawResults<String[]> results = qb.queryRaw();

                    // Uses the AGG_CANCELLED tag so the UI routes these rows to the voids table.
                    AggEnvelope various = new AggEnvelope(AGG_CANCELLED);

                    for (String[] resultArray : results.getResults()) {
                        // Column 1 is the literal label and column 4 is the paid flag that the
                        // voids branch compares with 1.
                        AggRow row = AggRow
                                .newInstance(resultArray, new Class[]{String.class, String.class, Integer.class, Long.class, Long.class, Long.class, Long.class, Long.class, Double.class});

                        various.add(row);
                    }

                    publishProgress(various);
                }catch(Exception e){
                    Timber.e(e, "SQLErrors");
                }

                // Stops here if the fragment has been detached in the meantime.
                if(isDetached()){
                    return null;
                }

                // Negative receipts
                try {
                    // Orders with a negative real paid total, counted like the cancelled orders.
                    // They are published under the same AGG_CANCELLED tag, so the voids table and
                    // csvRow.voids receive both sets of rows.
                    QueryBuilder<OrdersModel, Long> qb = OrdersModel.getQueryBuilder();
                    // The label is in double quotes. SQLite treats a double-quoted token that
                    // names no column as a string literal, so it comes back as column 1.
                    qb.selectRaw("currency","\"Záporné účtenky\" as type", "count(distinct _id) as order_count",
                            "sum(total_paid_tax_incl) as total_paid_tax_incl",
                            "CASE WHEN date_paid IS NULL THEN 0 ELSE 1 END as gp");

                    // Selects orders whose real paid total is below zero and that are not deleted.
                    Where<OrdersModel, Long> where = qb.where();
                    where.lt(OrdersBase._Fields.TOTAL_PAID_REAL.getFieldName(), 0L);
                    where.and().eq("_deleted", GenericSyncModel.NOT_DELETED);


                    if (shiftId != null) {
                        where.and().eq(OrdersBase._Fields.ID_SHIFT.getFieldName(), shiftId);
                    }

                    // Filters on the payment date, unlike the cancelled section above.
                    if (rangeStart != null) {
                        where.and().between(OrderDetailsBase._Fields.DATE_PAID.getFieldName(), new Date(rangeStart), new Date(rangeEnd));
                    }

                    // Same paid and unpaid split as the cancelled orders.
                    qb.groupByRaw("CASE WHEN date_paid IS NULL THEN 0 ELSE 1 END");

                    GenericRawResults<String[]> results = qb.queryRaw();

                    // The shared tag sends this envelope to the voids branch as well.
                    AggEnvelope various = new AggEnvelope(AGG_CANCELLED);

                    for (String[] resultArray : results.getResults()) {
                        AggRow row = AggRow
                                .newInstance(resultArray, new Class[]{String.class, String.class, Integer.class, Long.class, Long.class, Long.class, Long.class, Long.class, Double.class});

                        various.add(row);
                    }

                    publishProgress(various);
                }catch(Exception e){
                    Timber.e(e, "SQLErrors");
                }

                // Shift opening and closing balances
                if(shiftId != null) {
                    // Shift mode only. The shift model is published on its own first; the UI uses
                    // it to set dateStart and dateEnd and to draw the balance rows.
                    try {
                        // queryForId returns null for an unknown id. The UI branch stops drawing
                        // in that case.
                        ShiftsModel shift = ShiftsModel.getDao().queryForId(shiftId);
                        AggEnvelope shiftData = new AggEnvelope(AGG_CASH_REGISTER_SHIFT, shift);
                        publishProgress(shiftData);

                        // A second envelope carries the raw balances, dates and closing employee
                        // of the same shift row.
                        QueryBuilder<ShiftsModel, Long> qb = ShiftsModel.getQueryBuilder();
                        qb.selectRaw("opening_balance", "closing_balance", "date_start", "date_end", "id_employee_close");
                        Where<ShiftsModel, Long> where = qb.where();
                        where.eq(ShiftsBase._Fields.ID.getFieldName(), shiftId);
                        where.and().eq("_deleted", GenericSyncModel.NOT_DELETED);

                        GenericRawResults<String[]> results = qb.queryRaw();
                        AggEnvelope various = new AggEnvelope(AGG_SHIFT_BALANCES);

                        for (String[] resultArray : results.getResults()) {
                            // There are five columns, so the sixth declared type is ignored.
                            // Date.class is not one of the parsed types, so AggRow keeps both date
                            // columns as their raw strings.
                            AggRow row = AggRow.newInstance(resultArray, new Class[]{Integer.class, Integer.class, Double.class, Date.class, Date.class, Long.class});

                            various.add(row);
                        }

                        publishProgress(various);
                    }catch(Exception e){
                        Timber.e(e, "SQLErrors");
                    }
                }

                // Stops here if the fragment has been detached in the meantime.
                if(isDetached()){
                    return null;
                }

                // Fiscalized orders
                if(PreferencesUtils.getInstance().isFiscalEnabledAny()) {
                    // Runs only when any fiscalization is enabled. Each paid order's total goes
                    // into one of three sums, depending on whether date_fiscalized is '0', another
                    // value or NULL. A NULL date compares as unknown with both = and <>, so those
                    // orders land only in the third sum.
                    try {
                        QueryBuilder<OrdersModel, Long> qb = OrdersModel.getQueryBuilder();
                        // Dividing by 1000.0 inside SQL turns the thousandths into currency units
                        // and a floating result, so the UI formats these sums without scaling them
                        // again.
                        qb.selectRaw("currency",
                                "SUM(CASE WHEN date_fiscalized = '0' THEN total_paid_tax_incl / 1000.0 ELSE 0.0 END) as fiscalized_not_total",
                                "SUM(CASE WHEN date_fiscalized <> '0' THEN total_paid_tax_incl / 1000.0 ELSE 0.0 END) as fiscalized_total",
                                "SUM(CASE WHEN date_fiscalized IS NULL THEN total_paid_tax_incl / 1000.0 ELSE 0.0 END) as fiscalized_null_total");

                        Where<OrdersModel, Long> where = qb.where();
                        where.isNotNull(OrderDetailsBase._Fields.DATE_PAID.getFieldName());
                        where.and().eq("_deleted", GenericSyncModel.NOT_DELETED);

                        if (shiftId != null) {
                            where.and().eq(OrdersBase._Fields.ID_SHIFT.getFieldName(), shiftId);
                        }

                        // In range mode, orders are limited through a subquery of order ids paid
                        // within the bounds.
                        if (rangeStart != null) {
                            QueryBuilder<OrdersModel, Long> qbIds = OrdersModel.getDao().queryBuilder();
                            qbIds.selectColumns(OrdersBase._Fields.ID.getFieldName());
                            qbIds.where().between(OrderDetailsBase._Fields.DATE_PAID.getFieldName(), new Date(rangeStart), new Date(rangeEnd));
                            where.and().in(OrdersBase._Fields.ID.getFieldName(), qbIds);
                        }
                        // Gives one row per currency.
                        qb.groupBy(OrdersBase._Fields.CURRENCY.getFieldName());

                        GenericRawResults<String[]> results = qb.queryRaw();

                        // Collects the fiscalization sums into a single envelope.
                        AggEnvelope various = new AggEnvelope(AGG_FISCALIZED_TOTAL);

                        for (String[] resultArray : results.getResults()) {
                            AggRow row = AggRow.newInstance(resultArray,
                                    new Class[]{
                                            String.class,
                                            Double.class,
                                            Double.class,
                                            Double.class
                                    });

                            various.add(row);
                        }

                        publishProgress(various);
                    } catch (Exception e) {
                        Timber.e(e, "SQLErrors");
                    }
                }

                // Stops here if the fragment has been detached in the meantime.
                if(isDetached()){
                    return null;
                }


                // AGG_CASH_TRANSACTIONS
                try {
                    // Counts and sums transactions per currency, payment type and transaction
                    // type. where.raw("1==1") gives the Where a first clause, so every later
                    // condition can be joined with and().
                    QueryBuilder<TransactionsModel, Long> qb = TransactionsModel.getQueryBuilder();

                    qb.selectRaw("currency", "count(*) as orders_count", "payment_type", "transaction_type", "sum(total_amount) as total_amount");
                    Where<TransactionsModel, Long> where = qb.where();
                    where.raw("1==1");
                    where.and().eq("_deleted", GenericSyncModel.NOT_DELETED);

                    if (shiftId != null) {
                        where.and().eq(TransactionsBase._Fields.ID_SHIFT.getFieldName(), shiftId);
                    }

                    // Transactions get no date column filter. Instead their ids are compared with
                    // ids that SimpleUtils.getRandomId builds from the range bounds with zero for
                    // its other arguments. This relies on the ids carrying their creation time,
                    // which the log branch reads back with extractDateFromId.
                    if (rangeStart != null) {
                        long previousTransactionDate = SimpleUtils.getRandomId(rangeStart, (short) 0, 0);
                        long futureTransactionDate = SimpleUtils.getRandomId(rangeEnd, (short) 0, 0);
                        where.and().between(TransactionsBase._Fields.ID.getFieldName(), previousTransactionDate, futureTransactionDate);
                    }

                    // Grouping by currency, payment type and transaction type gives one row per
                    // combination.
                    qb.groupBy(TransactionsBase._Fields.CURRENCY.getFieldName());
                    qb.groupBy(TransactionsBase._Fields.PAYMENT_TYPE.getFieldName());
                    qb.groupBy(TransactionsBase._Fields.TRANSACTION_TYPE.getFieldName());

                    GenericRawResults<String[]> results = qb.queryRaw();

                    AggEnvelope various = new AggEnvelope(AGG_CASH_TRANSACTIONS);

                    // Every numeric column, the summed amount included, becomes a long in
                    // thousandths. The sixth declared type has no matching column.
                    for (String[] resultArray : results.getResults()) {
                        AggRow row = AggRow.newInstance(resultArray,
                                new Class[]{
                                        String.class,
                                        Integer.class,
                                        Integer.class,
                                        Integer.class,
                                        Integer.class,
                                        Integer.class
                                });

                        various.add(row);
                    }

                    // Publishes even when empty, so the transactions table still gets its header.
                    publishProgress(various);
                } catch (Exception e) {
                    Timber.e(e, "SQLError at AGG_CASH_TRANSACTIONS");
                }

                // Stops here if the fragment has been detached in the meantime.
                if(isDetached()){
                    return null;
                }

                // AGG_CASH_TRANSACTIONS_LOG
                try {
                    // Lists single transactions rather than sums, leaving out transaction type
                    // 1221 and payment types 241 and 242. The id comes first because the log
                    // branch derives each entry's time from it.
                    QueryBuilder<TransactionsModel, Long> qb = TransactionsModel.getQueryBuilder();

                    qb.selectRaw("_id", "currency", "note", "payment_type", "transaction_type", "total_amount");
                    Where<TransactionsModel, Long> where = qb.where();
                    where.ne(TransactionsBase._Fields.TRANSACTION_TYPE.getFieldName(), 1221);
                    where.and().ne(TransactionsBase._Fields.PAYMENT_TYPE.getFieldName(), 241);
                    where.and().ne(TransactionsBase._Fields.PAYMENT_TYPE.getFieldName(), 242);
                    where.and().eq("_deleted", GenericSyncModel.NOT_DELETED);

                    if (shiftId != null) {
                        where.and().eq(TransactionsBase._Fields.ID_SHIFT.getFieldName(), shiftId);
                    }

                    // Same id-based range as the summary above, so both sections cover the same
                    // transactions.
                    if (rangeStart != null) {
                        long previousTransactionDate = SimpleUtils.getRandomId(rangeStart, (short) 0, 0);
                        long futureTransactionDate = SimpleUtils.getRandomId(rangeEnd, (short) 0, 0);
                        where.and().between(TransactionsBase._Fields.ID.getFieldName(), previousTransactionDate, futureTransactionDate);
                    }

                    // No grouping or order is applied, so rows come back in the database's own
                    // order.
                    GenericRawResults<String[]> results = qb.queryRaw();

                    AggEnvelope various = new AggEnvelope(AGG_CASH_TRANSACTIONS_LOG);

                    for (String[] resultArray : results.getResults()) {
                        // Column 0 is the id, columns 3 and 4 are the payment and transaction
                        // types, and column 5 is the amount in thousandths.
                        AggRow row = AggRow.newInstance(resultArray,
                                new Class[]{
                                        Long.class,
                                        String.class,
                                        String.class,
                                        Integer.class,
                                        Integer.class,
                                        Long.class
                                });

                        various.add(row);
                    }

                    publishProgress(various);
                } catch (Exception e) {
                    Timber.e(e, "SQLError AGG_CASH_TRANSACTIONS_LOG");
                }

                // Stops here if the fragment has been detached in the meantime.
                if(isDetached()){
                    return null;
                }

                // AGG_PRODUCTS_TOP
                try {
                    // One row per product, VAT rate and currency, with summed quantity, summed
                    // total in thousandths, and the distinct names and codes. group_concat joins
                    // values with commas when they differ between lines of the same product.
                    QueryBuilder<OrderDetailsModel, Long> qb = OrderDetailsModel.getQueryBuilder();
                    qb.selectRaw("currency", "id_product", "sum(product_quantity) as quantity",
                            "sum(product_price_billed_tax_incl * product_quantity) as total_tax_incl",
                            "group_concat(DISTINCT product_name)",
                            "group_concat(DISTINCT product_barcode) as product_barcode",
                            "group_concat(DISTINCT product_upc) as product_upc",
                            "group_concat(DISTINCT product_ean13) as product_ean13",
                            "tax_pst_rate");

                    // Uses the same paid, undeleted, uncancelled and payment-id filters as the VAT
                    // query, so product totals match the sales totals.
                    Where<OrderDetailsModel, Long> where = qb.where();
                    where.isNotNull(OrderDetailsBase._Fields.DATE_PAID.getFieldName());
                    where.and().eq("_deleted", GenericSyncModel.NOT_DELETED);
                    where.and().notIn(OrderDetailsBase._Fields.ID_PAYMENT.getFieldName(), 226, 241, 242, 247, 249);

                    where.and().isNull(OrderDetailsBase._Fields.DATE_CANCELED.getFieldName());

                    // Shift mode filters on the line's own shift id.
                    if (shiftId != null) {
                        where.and().eq(OrderDetailsBase._Fields.ID_SHIFT.getFieldName(), shiftId);
                    }

                    // In range mode, lines are limited through the paid-order id subquery.
                    if (rangeStart != null) {
                        QueryBuilder<OrdersModel, Long> qbIds = OrdersModel.getDao().queryBuilder();
                        qbIds.selectColumns(OrdersBase._Fields.ID.getFieldName());
                        qbIds.where().between(OrderDetailsBase._Fields.DATE_PAID.getFieldName(), new Date(rangeStart), new Date(rangeEnd));
                        where.and().in(OrderDetailsBase._Fields.ID_ORDER.getFieldName(), qbIds);
                    }

                    // Splitting by rate and currency means one product sold at two rates or in two
                    // currencies shows up as two rows.
                    qb.groupBy(OrderDetailsBase._Fields.ID_PRODUCT.getFieldName());
                    qb.groupBy(OrderDetailsBase._Fields.TAX_PST_RATE.getFieldName());
                    qb.groupBy(OrderDetailsBase._Fields.CURRENCY.getFieldName());
                    // Name order uses COLLATE NOCASE, so names sort without regard to case, with
                    // quantity as the tiebreak. Otherwise quantity comes first.
                    if(sortByName){
                        qb.orderByRaw("product_name COLLATE NOCASE ASC, quantity DESC");
                    }else{
                        qb.orderByRaw("quantity DESC, product_name COLLATE NOCASE ASC");
                    }

                    // Runs the product query.
                    GenericRawResults<String[]> results = qb.queryRaw();

                    AggEnvelope various = new AggEnvelope(AGG_PRODUCTS_TOP);

                    for (String[] resultArray : results.getResults()) {
                        // Column 2, the quantity, is a Double because quantities can be
                        // fractional. Column 3 is declared Integer and stored as a Long. Column 5
                        // is the barcode shown in the first column, and column 8 is the VAT rate
                        // multiplier.
                        AggRow row = AggRow.newInstance(resultArray,
                                new Class[]{
                                        String.class,
                                        Long.class,
                                        Double.class,
                                        Integer.class,
                                        String.class,
                                        String.class,
                                        String.class,
                                        String.class,
                                        Double.class});

                        various.add(row);
                    }

                    publishProgress(various);
                } catch (Exception e) {
                    Timber.e(e, "SQLError AGG_PRODUCTS_TOP");
                }

                // Stops here if the fragment has been detached in the meantime.
                if(isDetached()){
                    return null;
                }

                // AGG_CATEGORIES_TOP
                try {
                    // Groups lines by category id and currency. The fifth column is only a
                    // placeholder, overwritten below with the category name.
                    QueryBuilder<OrderDetailsModel, Long> qb = OrderDetailsModel.getQueryBuilder();
                    qb.selectRaw("currency", "id_category", "sum(product_quantity) as quantity",
                            "sum(product_price_billed_tax_incl * product_quantity) as total_tax_incl",
                            "group_concat(DISTINCT id_category)");

                    Where<OrderDetailsModel, Long> where = qb.where();
                    where.isNotNull(OrderDetailsBase._Fields.DATE_PAID.getFieldName());
                    where.and().eq("_deleted", GenericSyncModel.NOT_DELETED);
                    where.and().isNull(OrderDetailsBase._Fields.DATE_CANCELED.getFieldName());
                    // Shift mode filters on the line's own shift id.
                    if (shiftId != null) {
                        where.and().eq(OrderDetailsBase._Fields.ID_SHIFT.getFieldName(), shiftId);
                    }

                    // In range mode, lines are limited through the paid-order id subquery.
                    if (rangeStart != null) {
                        QueryBuilder<OrdersModel, Long> qbIds = OrdersModel.getDao().queryBuilder();
                        qbIds.selectColumns(OrdersBase._Fields.ID.getFieldName());
                        qbIds.where().between(OrderDetailsBase._Fields.DATE_PAID.getFieldName(), new Date(rangeStart), new Date(rangeEnd));
                        where.and().in(OrderDetailsBase._Fields.ID_ORDER.getFieldName(), qbIds);
                    }

                    where.and().ne(OrderDetailsBase._Fields.ID_CATEGORY.getFieldName(), 0L);

                    // Lines with category 0 are left out by the condition above. The remaining
                    // rows are grouped and ordered by quantity, at most 250 of them.
                    qb.groupBy(OrderDetailsBase._Fields.ID_CATEGORY.getFieldName());
                    qb.groupBy(OrderDetailsBase._Fields.CURRENCY.getFieldName());
                    qb.orderByRaw("quantity DESC");
                    qb.limit((long) ARG_MAX_PRODUCTS_SQL);

                    // Runs the category query.
                    GenericRawResults<String[]> results = qb.queryRaw();

                    AggEnvelope various = new AggEnvelope(AGG_CATEGORIES_TOP);

                    for (String[] resultArray : results.getResults()) {
                        // Column 1 is the category id, which is also parsed again from the raw
                        // string for the name lookup below.
                        AggRow row = AggRow.newInstance(resultArray,
                                new Class[]{
                                        String.class,
                                        Long.class,
                                        Double.class,
                                        Integer.class,
                                        String.class});

                        // manually fetch and store name
                        CategoriesModel category = CacheUtil.getInstance().getById(Long.valueOf(resultArray[1]), CategoriesModel.class);
                        // The name comes from CacheUtil first. On a miss the DAO is queried and a
                        // found category is cached for later rows. An id with no stored category
                        // is shown as '#' plus the id, for example '#57'.
                        if(category == null){
                            category = CategoriesModel.getDao().queryForId(Long.valueOf(resultArray[1]));
                            if(category != null) {
                                CacheUtil.getInstance().put(category);
                                row.values[4] = category.getName();
                            }else{
                                row.values[4] = "#"+resultArray[1];
                            }
                        }else{
                            row.values[4] = category.getName();
                        }


                        various.add(row);
                    }

                    // One envelope holds every category row.
                    publishProgress(various);
                } catch (Exception e) {
                    Timber.e(e, "SQLError AGG_PRODUCTS_TOP");
                }

                // Stops here if the fragment has been detached in the meantime.
                if(isDetached()){
                    return null;
                }

                // AGG_GROUPS_TOP
                try {
                    // Groups are the product_upc values. Lines without one fall into a single
                    // bucket labelled with the report_without_group_name string, which is placed
                    // inside single quotes in the SQL text.
                    QueryBuilder<OrderDetailsModel, Long> qb = OrderDetailsModel.getQueryBuilder();
                    qb.selectRaw("currency", "id_category", "sum(product_quantity) as quantity",
                            "sum(product_price_billed_tax_incl * product_quantity) as total_tax_incl",
                            "CASE WHEN product_upc IS NULL THEN '"+getString(R.string.report_without_group_name)+"' ELSE product_upc END as upc");

                    // Uses the same paid, undeleted and uncancelled filters as the category query.
                    Where<OrderDetailsModel, Long> where = qb.where();
                    where.isNotNull(OrderDetailsBase._Fields.DATE_PAID.getFieldName());
                    where.and().eq("_deleted", GenericSyncModel.NOT_DELETED);
                    where.and().isNull(OrderDetailsBase._Fields.DATE_CANCELED.getFieldName());

                    // Shift mode filters on the line's own shift id.
                    if (shiftId != null) {
                        where.and().eq(OrderDetailsBase._Fields.ID_SHIFT.getFieldName(), shiftId);
                    }

                    // In range mode, lines are limited through the paid-order id subquery.
                    if (rangeStart != null) {
                        QueryBuilder<OrdersModel, Long> qbIds = OrdersModel.getDao().queryBuilder();
                        qbIds.selectColumns(OrdersBase._Fields.ID.getFieldName());
                        qbIds.where().between(OrderDetailsBase._Fields.DATE_PAID.getFieldName(), new Date(rangeStart), new Date(rangeEnd));
                        where.and().in(OrderDetailsBase._Fields.ID_ORDER.getFieldName(), qbIds);
                    }

                    // Grouping on product_upc and currency, with the 250-row cap and quantity
                    // order, matches the category query.
                    qb.groupBy(OrderDetailsBase._Fields.PRODUCT_UPC.getFieldName());
                    qb.groupBy(OrderDetailsBase._Fields.CURRENCY.getFieldName());
                    qb.orderByRaw("quantity DESC");
                    qb.limit((long) ARG_MAX_PRODUCTS_SQL);

                    // Runs the group query.
                    GenericRawResults<String[]> results = qb.queryRaw();

                    AggEnvelope various = new AggEnvelope(AGG_GROUPS_TOP);

                    for (String[] resultArray : results.getResults()) {
                        // Column 4 is the group label, either the upc value or the fallback
                        // string.
                        AggRow row = AggRow.newInstance(resultArray,
                                new Class[]{
                                        String.class,
                                        Long.class,
                                        Double.class,
                                        Integer.class,
                                        String.class});

                        various.add(row);
                    }

                    publishProgress(various);
                } catch (Exception e) {
                    Timber.e(e, "SQLErrors AGG_GROUPS_TOP");
                }

                // AGG_SALES_BY_HOUR, hours in the local time zone
                try {
                    // Offset of the default time zone at this moment, in ms; UTC+1 gives
                    // 3,600,000. Adding it to date_paid (ms), dividing by 1000 for seconds and
                    // formatting with strftime('%H') gives the local hour as two digits. A sale at
                    // 23:30 UTC then counts under hour 00.
                    int timezoneOffsetMillis = TimeZone.getDefault().getOffset(new Date().getTime());

                    QueryBuilder<OrderDetailsModel, Long> qb = OrderDetailsModel.getQueryBuilder();
                    qb.selectRaw("count(*) as item_count", "strftime(\"%H\",datetime((date_paid + " + timezoneOffsetMillis + ") / 1000, 'unixepoch')) as hour",
                            "sum(product_quantity) as quantity",
                            "sum(product_price_billed_tax_incl * product_quantity) as total_tax_incl");

                    // Only paid, uncancelled lines count here, and below they are also limited to
                    // the configured currency, so the chart never mixes currencies.
                    Where<OrderDetailsModel, Long> where = qb.where();
                    where.isNotNull(OrderDetailsBase._Fields.DATE_PAID.getFieldName());
                    where.and().isNull(OrderDetailsBase._Fields.DATE_CANCELED.getFieldName());

                    // Shift mode filters on the line's own shift id.
                    if (shiftId != null) {
                        where.and().eq(OrderDetailsBase._Fields.ID_SHIFT.getFieldName(), shiftId);
                    }

                    // In range mode, lines are limited through the paid-order id subquery.
                    if (rangeStart != null) {
                        QueryBuilder<OrdersModel, Long> qbIds = OrdersModel.getDao().queryBuilder();
                        qbIds.selectColumns(OrdersBase._Fields.ID.getFieldName());
                        qbIds.where().between(OrderDetailsBase._Fields.DATE_PAID.getFieldName(), new Date(rangeStart), new Date(rangeEnd));
                        where.and().in(OrderDetailsBase._Fields.ID_ORDER.getFieldName(), qbIds);
                    }
                    where.and().eq(OrderDetailsBase._Fields.CURRENCY.getFieldName(), PreferencesUtils.getInstance().getCurrency().getCurrencyCode());

                    // Groups on the same hour expression as the select list. There are at most 24
                    // groups, so the limit of 200 never trims anything.
                    qb.groupByRaw("strftime(\"%H\",datetime((date_paid + " + timezoneOffsetMillis + ") / 1000, 'unixepoch'))");
                    qb.limit((long)200);

                    // Runs the hourly query.
                    GenericRawResults<String[]> results = qb.queryRaw();

                    AggEnvelope various = new AggEnvelope(AGG_SALES_BY_HOUR);

                    for (String[] resultArray : results.getResults()) {
                        // Column 1 is the two-digit hour string and column 3 the hour's total in
                        // thousandths. Column 2 is the quantity.
                        AggRow row = AggRow.newInstance(resultArray,
                                new Class[]{
                                        Integer.class,
                                        String.class,
                                        Double.class,
                                        Integer.class,
                                        Integer.class});

                        various.add(row);
                    }

                    // Publishes even when empty; the chart branch then hides the chart.
                    publishProgress(various);
                } catch (Exception e) {
                    Timber.e(e, "SQLError AGG_SALES_BY_HOUR");
                }

                // Cash balance of the shift
                if(shiftId != null) {
                    // Shift mode only. Sums transaction amounts with payment type 221 or 253 per
                    // currency. Each currency row goes out in its own envelope, so the UI adds one
                    // cash-status row per currency and csvRow keeps the last one drawn.
                    try {
                        QueryBuilder<TransactionsModel, Long> qb = TransactionsModel.getQueryBuilder();
                        qb.selectRaw("currency", "count(distinct id_order) as orders_count", "sum(total_amount) as total_amount");
                        Where<TransactionsModel, Long> where = qb.where();
                        where.eq(TransactionsBase._Fields.ID_SHIFT.getFieldName(), shiftId);
                        where.and().in(TransactionsBase._Fields.PAYMENT_TYPE.getFieldName(), 221, 253);

                        qb.groupBy(TransactionsBase._Fields.CURRENCY.getFieldName());
                        GenericRawResults<String[]> results = qb.queryRaw();
                        for (String[] resultArray : results.getResults()) {
                            // A new envelope is made for each row, which is why the UI branch only
                            // reads the first row of an envelope.
                            AggEnvelope various = new AggEnvelope(AGG_CASH_TIP_VOUCHERS);
                            AggRow row = AggRow.newInstance(resultArray,
                                    new Class[]{
                                            String.class,
                                            Long.class,
                                            Long.class});
                            various.add(row);
                            publishProgress(various);
                        }
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
                // A null result is fine here; onPostExecute does not use it.
                return null;
            }

            // Runs after every published envelope has been drawn, because the progress updates and
            // the result are posted in order to the main thread. That lets exportFiles read a
            // complete csvRow. Printing and emailing go through the host only when it is a
            // ReportDetailActivity.
            @Override
            public void onPostExecute(Void v) {
                super.onPostExecute(v);

                // Auto-print hands the finished tables to the host, which is expected to read them
                // through getReportAsText.
                if(getArguments().getBoolean(ARG_AUTO_PRINT, false)) {
                    // print the report
                    if (getActivity() instanceof ReportDetailActivity) {
                        ((ReportDetailActivity) getActivity()).printReport();
                    }
                }

                // Auto-email exports a PDF to the accountant address stored in preferences.
                if(getArguments().getBoolean(ARG_AUTO_EMAIL, false)) {
                    // email the report
                    if (getActivity() instanceof ReportDetailActivity) {
                        ((ReportDetailActivity) getActivity()).exportPdf(PreferencesUtils.getInstance().getAccountantEmail());
                    }
                }

                // Export runs on every completed load, including reloads started by the sort
                // button.
                exportFiles();
            }
            // Draws each envelope into its table and copies the exported figures into csvRow. For
            // most sections addRow and addRowText are called in pairs: one fills the on-screen
            // columns, the other adds the fixed-width text line used by the text report.
            @Override
            public void onProgressUpdate(AggEnvelope... envelopes) {

                // The view is gone if the fragment was torn down while the task ran. The envelopes
                // are then dropped and csvRow is not filled.
                if (getView() == null) return;

                DynamicDataTable table = null;

                // Plain numbers are shown with up to two decimals, for example VAT rates such as
                // 21 or 12.5.
                NumberFormat standardNumberFormat = NumberFormat.getInstance();
                standardNumberFormat.setMaximumFractionDigits(2);
                standardNumberFormat.setMinimumFractionDigits(0);
                Currency currency = PreferencesUtils.getInstance().getCurrency();
                boolean isAlternativeCurrency = PreferencesUtils.getInstance().isAlternativeCurrencyEnabled();

                // Quantities are shown with up to four decimals, rounded half up, so 0.33335 shows
                // as 0.3334.
                NumberFormat quantityNumberFormat = NumberFormat.getInstance();
                quantityNumberFormat.setMaximumFractionDigits(4);
                quantityNumberFormat.setMinimumFractionDigits(0);
                quantityNumberFormat.setRoundingMode(RoundingMode.HALF_UP);

                // With the alternative currency setting, amounts are formatted with a currency
                // symbol; otherwise they are plain two-decimal numbers.
                NumberFormat currencyNumberFormat = isAlternativeCurrency ? NumberFormat.getCurrencyInstance() : NumberFormat.getInstance();
                currencyNumberFormat.setRoundingMode(RoundingMode.HALF_UP);
                currencyNumberFormat.setMinimumFractionDigits(2);
                currencyNumberFormat.setMaximumFractionDigits(2);

                // IDR amounts are shown without decimals, so 15000.5 rounds half up to 15001
                // instead of showing 15000.50.
                if("IDR".equals(PreferencesUtils.getInstance().getCurrencyCode())){
                    currencyNumberFormat.setMinimumFractionDigits(0);
                    currencyNumberFormat.setMaximumFractionDigits(0);
                }

                // Normally holds one envelope, since each publishProgress call passes one.
                for (AggEnvelope one : envelopes) {

                    // VAT and profit section: it fills the sales and profit tables and the
                    // per-rate CSV fields.
                    if (AggEnvelope.getType(one) == AGG_PRODUCTS_VAT) {
                        DynamicDataTable tableSales = ((DynamicDataTable) getView().findViewById(R.id.dynamic_table_sales));
                        tableSales.setCondensed(true);
                        tableSales.hideProgressBar();

                        final DynamicDataTable tableProfit = ((DynamicDataTable) getView().findViewById(R.id.dynamic_table_profit));
                        tableProfit.setCondensed(true);
                        tableProfit.hideProgressBar();

                        // Four columns: rate, amount without VAT, VAT amount and amount with VAT.
                        tableSales.setColumnColors(Color.BLACK, Color.BLACK, Color.GRAY, DynamicDataTable.COLOR_RED);
                        tableSales.setColumnAlign(Gravity.START, Gravity.END, Gravity.END, Gravity.END);

                        tableSales.addHeader(new String[]{getString(R.string.report_vat_rate),
                                getString(R.string.report_vat_without),
                                getString(R.string.report_vat_base),
                                getString(R.string.report_vat_with)});

                        // Non-payers get a three-column profit table without the with-VAT and
                        // without-VAT split.
                        if(!PreferencesUtils.getInstance().isVatTaxPayer()) {
                            tableProfit.setColumnColors(Color.BLACK, Color.BLACK, Color.BLUE);
                            tableProfit.setColumnAlign(Gravity.START, Gravity.CENTER, Gravity.END);
                            tableProfit.setColumnWeights(0.33f, 0.33f, 0.34f);
                            tableProfit.setColumnTextScale(1, 1);
                            tableProfit.addHeader(new String[]{getString(R.string.report_profit_margin), getString(R.string.report_profit_markup), getString(R.string.report_profit_title)});
                        }else{
                            tableProfit.setColumnColors(Color.BLACK, Color.BLACK, Color.BLUE, DynamicDataTable.COLOR_RED);
                            tableProfit.setColumnAlign(Gravity.START, Gravity.CENTER, Gravity.CENTER, Gravity.END);
                            tableProfit.setColumnTextScale(1,1,1);
                            tableProfit.addHeader(new String[]{getString(R.string.report_profit_margin), getString(R.string.report_profit_markup), getString(R.string.report_profit_without), getString(R.string.report_profit_with)});
                        }


                        // Only VAT payers get a text heading before the per-rate lines.
                        if(PreferencesUtils.getInstance().isVatTaxPayer()) {
                            tableSales.addRowTextHeader(getString(R.string.report_sales));
                        }

                        // All values are in thousandths. The three sales totals only take rows in
                        // the configured currency, while the profit and purchase sums take every
                        // row whatever its currency.
                        long sales21totalExclVat = 0;
                        long sales21vat = 0;
                        long profitWithVat = 0;
                        long purchaseTotal = 0;
                        long profitTotalCzk = 0;
                        long salesTotal = 0;

                        for (AggRow row : one) {
                            try {
                                // setCurrency makes later currency formatting use the row's
                                // currency. An unknown code throws, is only logged, and leaves the
                                // previous currency in place.
                                currencyNumberFormat.setCurrency(Currency.getInstance(row.getAsString(0)));
                            } catch (Exception e) {
                                Timber.e(e);
                            }

                            // The rate is a multiplier such as 1.21, and the two totals are
                            // converted from thousandths to currency units.
                            double vatPercent = row.getAsDouble(2);
                            double totalTaxExcl = row.getAsLong(3);
                            totalTaxExcl = totalTaxExcl / 1000.0;

                            double totalTaxIncl = row.getAsLong(4);
                            totalTaxIncl = totalTaxIncl / 1000.0;

                            long profit = row.getAsLong(8) != null ? row.getAsLong(8) : 0;

                            long purchasePrice = row.getAsLong(9) != null ? row.getAsLong(9) : 0;

                            // profitWithVat is a long, so the compound += casts profit *
                            // vatPercent down to a long: 10,000 at rate 1.21 adds 12,100.
                            profitTotalCzk += profit;
                            profitWithVat += profit * vatPercent;
                            purchaseTotal += purchasePrice;

                            if (PreferencesUtils.getInstance().isVatTaxPayer()) {
                                // For example, rate 1.21 prints 21%, an amount without VAT of
                                // 100000 prints 100.00, and the VAT column, with VAT minus without
                                // VAT, 121000 − 100000, prints 21.00.
                                tableSales.addRow(standardNumberFormat.format(SimpleUtils.round((vatPercent - 1) * 100, 2)) + "%",
                                        currencyNumberFormat.format(SimpleUtils.round(totalTaxExcl, 2)),
                                        currencyNumberFormat.format(SimpleUtils.round((row.getAsLong(4) - row.getAsLong(3)) / 1000.0, 2)),
                                        currencyNumberFormat.format(SimpleUtils.round(totalTaxIncl, 2))
                                );

                                // The text form pads the rate label to ten characters and puts the
                                // VAT base and with-VAT figures on their own indented lines.
                                tableSales.addRowText(
                                        String.format("%-10s", standardNumberFormat.format((row.getAsDouble(2) - 1) * 100) + "%"),
                                        currencyNumberFormat.format(row.getAsLong(3) / 1000.0)
                                );

                                tableSales.addRowText(
                                        String.format(" > %-10s", getString(R.string.report_vat_base)),
                                        currencyNumberFormat.format(SimpleUtils.round((row.getAsLong(4) - row.getAsLong(3)) / 1000.0, 2))
                                );

                                tableSales.addRowText(
                                        String.format(" > %-10s", getString(R.string.report_vat_with)),
                                        currencyNumberFormat.format(SimpleUtils.round(row.getAsLong(4) / 1000.0, 2))
                                );

                                // Rates are matched approximately because the rate is a double
                                // read from SQL. Only 21, 15, 10, 0 and 20 percent have csvRow
                                // fields, so rows at any other rate appear on screen but not in
                                // those CSV columns.
                                if (SimpleUtils.isEqualApprox(row.getAsDouble(2), 1.21)) {
                                    csvRow.vat_21 = row.getAsLong(3) / 1000.0;
                                    csvRow.vat_21_wt = row.getAsLong(4) / 1000.0;
                                    csvRow.profit_21 = profit;
                                } else if (SimpleUtils.isEqualApprox(row.getAsDouble(2), 1.15)) {
                                    csvRow.vat_15 = row.getAsLong(3) / 1000.0;
                                    csvRow.vat_15_wt = row.getAsLong(4) / 1000.0;
                                    csvRow.profit_15 = profit;
                                } else if (SimpleUtils.isEqualApprox(row.getAsDouble(2), 1.10)) {
                                    csvRow.vat_10 = row.getAsLong(3) / 1000.0;
                                    csvRow.vat_10_wt = row.getAsLong(4) / 1000.0;
                                    csvRow.profit_10 = profit;
                                } else if (SimpleUtils.isEqualApprox(row.getAsDouble(2), 1.0)) {
                                    csvRow.vat_0 = row.getAsLong(3) / 1000.0;
                                    csvRow.vat_0_wt = row.getAsLong(4) / 1000.0;
                                    csvRow.profit_0 = profit;
                                } else if (SimpleUtils.isEqualApprox(row.getAsDouble(2), 1.2)) {
                                    csvRow.vat_20 = row.getAsLong(3) / 1000.0;
                                    csvRow.vat_20_wt = row.getAsLong(4) / 1000.0;
                                    csvRow.profit_20 = profit;
                                }
                            }

                            // Only rows in the configured currency add to the totals, so sales in
                            // other currencies are listed per rate but left out of the footer.
                            if (currency.getCurrencyCode().equals(row.getAsString(0))) {
                                salesTotal += row.getAsLong(4);
                                sales21totalExclVat += row.getAsLong(3);
                                sales21vat += row.getAsLong(4) - row.getAsLong(3);
                            }
                        }

                        // The footer and the profit block appear only when the configured currency
                        // had sales above zero. With no sales, or sales only in other currencies,
                        // they are skipped and vat_total_incl is not assigned.
                        if (salesTotal > 0) {
                            tableSales.addFooter(
                                    getString(R.string.reports_total),
                                    PreferencesUtils.getInstance().isVatTaxPayer() ? currencyNumberFormat.format(SimpleUtils.round(sales21totalExclVat / 1000.0, 2)) : "-",
                                    PreferencesUtils.getInstance().isVatTaxPayer() ? currencyNumberFormat.format(SimpleUtils.round(sales21vat / 1000.0, 2)) : "-",
                                    currencyNumberFormat.format(salesTotal / 1000.0)
                            );

                            // Draws a separator line in the text form before the totals.
                            tableSales.addRowText("", "----------");

                            if (PreferencesUtils.getInstance().isVatTaxPayer()) {

                                csvRow.vat_total_excl = SimpleUtils.round(sales21totalExclVat / 1000.0, 2);

                                tableSales.addRowText(getString(R.string.reports_total_without_vat),
                                        currencyNumberFormat.format(sales21totalExclVat / 1000.0));
                                tableSales.addRowText(getString(R.string.reports_total_vat),
                                        currencyNumberFormat.format(sales21vat / 1000.0));
                                tableSales.addRowText(getString(R.string.reports_total_with_vat),
                                        currencyNumberFormat.format(salesTotal / 1000.0));
                            } else {
                                tableSales.addRowText(getString(R.string.reports_total_sales),
                                        currencyNumberFormat.format(salesTotal / 1000.0));
                            }

                            tableSales.addRowText("", "==========");

                            // Both ratios use sales without VAT and the purchase total, both in
                            // thousandths, so the scale cancels out. See profitMarkup and
                            // profitMargin for worked values.
                            double markup = profitMarkup(sales21totalExclVat, purchaseTotal);
                            double margin = profitMargin(sales21totalExclVat, purchaseTotal);

                            tableProfit.addRowTextHeader(getString(R.string.report_profit));

                            // For non-payers profitWithVat equals the plain profit, because their
                            // rate is always 1.0.
                            if(!PreferencesUtils.getInstance().isVatTaxPayer()) {
                                tableProfit.addRow(
                                        NumberFormat.getPercentInstance().format(margin),
                                        NumberFormat.getPercentInstance().format(markup),
                                        currencyNumberFormat.format(profitWithVat / 1000.0)
                                );

                                tableProfit.addRowText(getString(R.string.report_profit_title),
                                        currencyNumberFormat.format(profitWithVat / 1000.0));
                            }else {
                                tableProfit.addRow(
                                        NumberFormat.getPercentInstance().format(margin),
                                        NumberFormat.getPercentInstance().format(markup),
                                        currencyNumberFormat.format(profitTotalCzk / 1000.0),
                                        currencyNumberFormat.format(profitWithVat / 1000.0)
                                );


                                tableProfit.addRowText(getString(R.string.report_profit_without),
                                        currencyNumberFormat.format(profitTotalCzk / 1000.0));
                                tableProfit.addRowText(getString(R.string.report_profit_with),
                                        currencyNumberFormat.format(profitWithVat / 1000.0));
                            }


                            // Rounded to two decimals: 125505 thousandths becomes 125.51.
                            csvRow.vat_total_incl = SimpleUtils.round(salesTotal / 1000.0, 2);
                        }
                    }

                    else if(AggEnvelope.getType(one) == AGG_PRODUCTS_TOP || AggEnvelope.getType(one) == AGG_CATEGORIES_TOP || AggEnvelope.getType(one) == AGG_GROUPS_TOP){
                        // Product, category and group sections share this branch. They differ in
                        // the table used, its columns, the CSV list filled and a few product-only
                        // cases.
                        boolean vatPayer = PreferencesUtils.getInstance().isVatTaxPayer();

                        // Categories: four columns with an empty first column. Starts a fresh
                        // csvRow.categories list.
                        if(AggEnvelope.getType(one) == AGG_CATEGORIES_TOP){
                            table = (DynamicDataTable)getView().findViewById(R.id.dynamic_table_top_categories);
                            table.setColumnColors(Color.WHITE, Color.WHITE, Color.WHITE, Color.RED);
                            table.setColumnAlign(Gravity.START, Gravity.START, Gravity.CENTER, Gravity.END);
                            table.setColumnWeights(0.0f, 0.4f, 0.25f, 0.2f);
                            table.addHeader(new String[]{"", getString(R.string.report_category_name), getString(R.string.report_product_quantity), getString(R.string.reports_total)});
                            table.addRowTextHeader(getString(R.string.report_top_categories));

                            // A new list per envelope; only one category envelope is published per
                            // load.
                            csvRow.categories = new ArrayList<>();
                        }else if(AggEnvelope.getType(one) == AGG_GROUPS_TOP){
                            table = (DynamicDataTable)getView().findViewById(R.id.dynamic_table_top_groups);
                            table.setColumnColors(Color.WHITE, Color.WHITE, Color.WHITE, Color.RED);
                            table.setColumnAlign(Gravity.START, Gravity.START, Gravity.CENTER, Gravity.END);
                            table.setColumnWeights(0.0f, 0.4f, 0.35f, 0.2f);
                            table.addHeader(new String[]{"", getString(R.string.report_group_name), getString(R.string.report_product_quantity), getString(R.string.reports_total)});
                            table.addRowTextHeader(getString(R.string.report_top_groups));

                            csvRow.groups = new ArrayList<>();
                        }else{
                            // Products: the first column is the barcode, and VAT payers get an
                            // extra rate column.
                            table = (DynamicDataTable)getView().findViewById(R.id.dynamic_table_top_products);

                            // VAT payers get five columns, with the rate between the quantity and
                            // the total.
                            if(vatPayer){
                                table.setColumnColors(Color.WHITE, Color.WHITE, Color.WHITE, Color.BLUE, Color.RED);
                                table.setColumnAlign(Gravity.START, Gravity.START, Gravity.CENTER, Gravity.CENTER, Gravity.END);
                                table.setColumnWeights(0.0f, 0.5f, 0.15f, 0.15f, 0.25f);

                                // header
                                table.addHeader(new String[]{getString(R.string.report_product_plu), getString(R.string.report_product_name), getString(R.string.report_product_quantity), getString(R.string.report_vat_rate), getString(R.string.reports_total)});
                            }else{
                                table.setColumnColors(Color.WHITE, Color.WHITE, Color.WHITE, Color.RED);
                                table.setColumnAlign(Gravity.START, Gravity.START, Gravity.CENTER, Gravity.END);
                                table.setColumnWeights(0.0f, 0.55f, 0.2f, 0.35f);

                                // header
                                table.addHeader(new String[]{getString(R.string.report_product_plu), getString(R.string.report_product_name), getString(R.string.report_product_quantity), getString(R.string.reports_total)});

                            }

                            table.addRowTextHeader(getString(R.string.report_top_products));

                            // exportFiles iterates this list for the products CSV, so it must
                            // exist before the export.
                            csvRow.products = new ArrayList<>();
                        }

                        // Condensed layout, and the progress bar is hidden now that data has
                        // arrived.
                        table.setCondensed(true);
                        table.hideProgressBar();

                        // get chars count
                        int printCharacters = table.getCharacterPrint();

                        // get maximum rows
                        int maxRows = one.size();
                        // Becomes 1 after the first single-unit row, so the report_top_by_one
                        // divider is printed only once per envelope.
                        int phase = 0;

                        for (AggRow row : one) {
                            // For categories and groups, column 1 holds id_category instead of a
                            // product id.
                            long productId = row.getAsLong(1);
                            String productDescription = row.getAsString(4);

                            // For products only, three fixed ids take localized titles in place of
                            // their stored names.
                            if (AggEnvelope.getType(one) == AGG_PRODUCTS_TOP && productId == 121L) {
                                productDescription = getString(R.string.title_transaction_cash_item);
                            } else if (AggEnvelope.getType(one) == AGG_PRODUCTS_TOP && productId == 125L) {
                                productDescription = getString(R.string.title_transaction_rounding_item);
                            } else if (AggEnvelope.getType(one) == AGG_PRODUCTS_TOP && productId == 122L) {
                                productDescription = getString(R.string.title_transaction_discount_item);
                            }

                            // Product id 126 is skipped entirely: it gets no table row, no text
                            // line and no CSV row.
                            if (AggEnvelope.getType(one) == AGG_PRODUCTS_TOP && productId == 126L) {
                                continue;
                            }

                            // get quantity
                            double sumTaxExcl = row.getAsDouble(2);
                            // sumTaxExcl above holds the summed quantity from column 2, and this
                            // holds the line total from column 3 in currency units. Their ratio is
                            // the average unit price: 45000 / 1000 = 45.0 over 3 units gives 15.0.
                            // It stays 0 when the quantity sums to 0, which avoids dividing by
                            // zero.
                            double sumTaxIncl = row.getAsLong(3);
                            sumTaxIncl = sumTaxIncl / 1000;
                            double pricePerQuantity = 0;
                            if (sumTaxExcl != 0) {
                                pricePerQuantity = sumTaxIncl / sumTaxExcl;
                            }

                            try {
                                // An unknown currency code is logged, and the previous currency
                                // stays in use.
                                currencyNumberFormat.setCurrency(Currency.getInstance(row.getAsString(0)));
                            }catch(Exception e){
                                Timber.e(e);
                            }

                            // Products show the barcode and, for VAT payers, the rate as a percent
                            // (1.15 shows as 15). Categories and groups leave the first column
                            // blank.
                            if (AggEnvelope.getType(one) == AGG_PRODUCTS_TOP) {
                                double vatPercent = row.getAsDouble(8);
                                if (vatPayer) {
                                    vatPercent = (vatPercent - 1) * 100;
                                    table.addRow(row.getAsString(5), productDescription, quantityNumberFormat.format(sumTaxExcl), quantityNumberFormat.format(vatPercent),
                                            currencyNumberFormat.format(SimpleUtils.round(sumTaxIncl, 2)));
                                } else {
                                    table.addRow(row.getAsString(5), productDescription, quantityNumberFormat.format(sumTaxExcl),
                                            currencyNumberFormat.format(SimpleUtils.round(sumTaxIncl, 2)));
                                }
                            } else {
                                table.addRow("", productDescription, quantityNumberFormat.format(sumTaxExcl),
                                        currencyNumberFormat.format(SimpleUtils.round(sumTaxIncl, 2)));
                            }

                            // When the list has more than five rows, rows sold exactly once get a
                            // compact one-line text entry under a single divider. All other rows
                            // get two lines: the name, then quantity times price and the total.
                            if(sumTaxExcl == 1 && maxRows > 5) {
                                if(phase == 0){
                                    table.addRowText("   --- " + getString(R.string.report_top_by_one)+ " ---");
                                }
                                table.addRowText(productDescription,
                                        currencyNumberFormat.format(sumTaxIncl));
                                phase = 1;
                            }else{
                                // The unit price in the text line gets up to three decimals, after
                                // rounding to two.
                                NumberFormat quantityFormat = NumberFormat.getInstance();
                                quantityFormat.setMinimumFractionDigits(0);
                                quantityFormat.setMaximumFractionDigits(3);

                                // With 32 printer characters the format is '  %-18s%12s': two
                                // spaces, an 18-character left part for quantity times price and a
                                // 12-character right-aligned total.
                                String format = "  %-"+(printCharacters - 14)+"s%12s";
                                table.addRowText(productDescription);
                                String text = String.format(format,
                                        quantityNumberFormat.format(sumTaxExcl) + " x " + quantityFormat.format(SimpleUtils.round(pricePerQuantity, 2)),
                                        currencyNumberFormat.format(sumTaxIncl));
                                table.addRowText(text);
                            }

                            // populate CSV rows
                            if(AggEnvelope.getType(one) == AGG_PRODUCTS_TOP) {
                                // Product CSV rows hold the id, name, barcode, quantity and total
                                // in currency units, in the order of the header written in
                                // exportFiles.
                                csvRow.products.add(new ApiCSVTwoRow.CsvTwoRow(row.getAsLong(1),
                                        row.getAsLong(1) == 121L && AggEnvelope.getType(one) == AGG_PRODUCTS_TOP
                                                ? getString(R.string.title_transaction_cash_item)
                                                : productDescription,
                                        row.getAsString(5),
                                        sumTaxExcl,
                                        row.getAsLong(3) / 1000.0
                                ));
                            }else if(AggEnvelope.getType(one) == AGG_GROUPS_TOP){
                                // Group rows carry no barcode, so this constructor takes one fewer
                                // text argument than the product one.
                                csvRow.groups.add(new ApiCSVTwoRow.CsvTwoRow(row.getAsLong(1),
                                        row.getAsLong(1) == 121L && AggEnvelope.getType(one) == AGG_PRODUCTS_TOP
                                                ? getString(R.string.title_transaction_cash_item)
                                                : productDescription,
                                        sumTaxExcl,
                                        row.getAsLong(3) / 1000.0
                                ));
                            }else if(AggEnvelope.getType(one) == AGG_CATEGORIES_TOP){
                                // Category rows carry the id, the looked-up name, the quantity and
                                // the total.
                                csvRow.categories.add(new ApiCSVTwoRow.CsvTwoRow(row.getAsLong(1),
                                        row.getAsLong(1) == 121L && AggEnvelope.getType(one) == AGG_PRODUCTS_TOP
                                                ? getString(R.string.title_transaction_cash_item)
                                                : productDescription,
                                        sumTaxExcl,
                                        row.getAsLong(3) / 1000.0
                                ));
                            }
                        }
                    }

                    else if(AggEnvelope.getType(one) == AGG_SALES_BY_HOUR){
                        // Hourly sales chart, filled from the single envelope for the configured
                        // currency.
                        BarChartView chart = ((BarChartView)getView().findViewById(R.id.barchart));

                        // Labels 0 to 23 match the array indexes written from the hour column.
                        String[] labels = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",
                                            "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23",};
                        float[] fValues = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,};
                        // values[0] is the same array as fValues, so writing through values fills
                        // the data later given to BarSet.
                        float[][] values = {fValues};

                        float maxSales = 0;
                        for (AggRow row : one) {
                            // The hour arrives as two digits such as "07", and Integer.valueOf
                            // reads it as 7.
                            int hour = Integer.valueOf(row.getAsString(1));
                            // The hour's total goes from thousandths to currency units.
                            values[0][hour] = row.getAsLong(3).floatValue() / 1000;
                            maxSales = Math.max(values[0][hour], maxSales);
                        }

                        // With no sales the chart is hidden. Otherwise the axis runs from 0 to the
                        // peak hour cut down to an int, and the step is a third of that, but at
                        // least 1. A peak of 900.5 gives axis 0..900 and step 300; a peak of 2
                        // gives step 1.
                        if (maxSales > 0) {
                            float minSales = 0;
                            BarSet barSet = new BarSet(labels, fValues);
                            barSet.setColor(Color.parseColor("#f05050"));
                            chart.setAxisBorderValues(0, (int) maxSales);
                            chart.setStep(Math.max((int) (maxSales - minSales) / 3, 1));
                            chart.addData(barSet);

                            chart.show(new Animation().setEasing(new SineEase()));
                        } else {
                            chart.setVisibility(View.GONE);
                        }
                    }

                    else if (AggEnvelope.getType(one) == AGG_CASH_REGISTER_SHIFT) {
                        // Shift header and balances go into the opening-balances table, which in
                        // shift mode receives no range rows.
                        table = ((DynamicDataTable) getView().findViewById(R.id.dynamic_table_opening_balances));
                        table.hideProgressBar();
                        table.setColumnAlign(Gravity.START, Gravity.END);
                        table.setColumnWeights();

                        // Only envelopes built with the two-argument constructor carry a model;
                        // here it is the shift loaded in the background.
                        ShiftsModel shift = (ShiftsModel) one.model;

                        // break leaves the envelope loop, so a missing shift draws nothing past
                        // the table setup and dateStart stays null.
                        if(shift == null) {
                            break;
                        }
                        // These dates feed getDateStart, so the shift export file name depends on
                        // this envelope having been drawn.
                        dateStart = shift.getDateStart();
                        dateEnd = shift.getDateEnd();


                        // make header
                        if (PreferencesUtils.getInstance().isVatTaxPayer()) {
                            // VAT payers get the shift report title; others get the
                            // report_sales_no_vat string.
                            table.addRowTextHeader(getString(R.string.report_shift_report_title));
                        } else {
                            table.addRowTextHeader(getString(R.string.report_sales_no_vat));
                        }

                        // shift date open
                        if (FikVersionUtils.getInstance().hasShiftOptions()) {
                            // The shift open and close dates appear only when hasShiftOptions
                            // reports true, and their CSV fields follow the same rule.
                            table.addRow(getString(R.string.report_shift_open),
                                    dateFormat.format(shift.getDateStart()));
                            table.addRowText(getString(R.string.report_shift_open),
                                    dateFormat.format(shift.getDateStart()));
                            csvRow.shift_opened_date = shift.getDateStart();
                        }

                        // Balances are thousandths cut down to an int and then scaled, so 2500000
                        // shows as 2,500.00.
                        table.addRow(
                                getString(R.string.report_opening_balance),
                                currencyNumberFormat.format(shift.getOpeningBalance().intValue() / 1000.0)
                        );

                        table.addRowText(
                                getString(R.string.report_opening_balance),
                                currencyNumberFormat.format(shift.getOpeningBalance().intValue() / 1000.0)
                        );

                        // shift date close
                        if (FikVersionUtils.getInstance().hasShiftOptions()) {
                            // A shift that is still open has no end date and shows "-". Its CSV
                            // close date is then left unset.
                            table.addRow(getString(R.string.report_shift_close),
                                    shift.getDateEnd() != null ? dateFormat.format(shift.getDateEnd()) : "-");
                            table.addRowText(getString(R.string.report_shift_close),
                                    shift.getDateEnd() != null ? dateFormat.format(shift.getDateEnd()) : "-");
                            if (shift.getDateEnd() != null)
                                csvRow.shift_closed_date = shift.getDateEnd();
                        }

                        table.addRow(
                                getString(R.string.report_closing_balance),
                                currencyNumberFormat.format(shift.getClosingBalance().intValue() / 1000.0)
                        );

                        table.addRowText(
                                getString(R.string.report_closing_balance),
                                currencyNumberFormat.format(shift.getClosingBalance().intValue() / 1000.0)
                        );

                        // The CSV balances are rounded to two decimals after scaling.
                        csvRow.shift_closing_balance = SimpleUtils.round(shift.getClosingBalance().intValue() / 1000.0, 2);
                        csvRow.shift_opening_balance = SimpleUtils.round(shift.getOpeningBalance().intValue() / 1000.0, 2);
                    }else if (AggEnvelope.getType(one) == AGG_FISCALIZED_TOTAL) {

                        // Only the first row is read. The query groups by currency, so with
                        // several currencies only the first currency's sums are shown and
                        // exported.
                        if (one.size() > 0) {
                            // These sums were already divided by 1000 in SQL, so they are
                            // formatted as they are.
                            double fiscalizedNot = one.get(0).getAsDouble(1);
                            double fiscalizedTotal = one.get(0).getAsDouble(2);
                            double fiscalizedNullTotal = one.get(0).getAsDouble(3);

                            DynamicDataTable openingBalancesTable = ((DynamicDataTable) getView().findViewById(R.id.dynamic_table_opening_balances));
                            openingBalancesTable.hideProgressBar();

                            // The currency code CZK gets no suffix; any other code is added in
                            // parentheses to each label.
                            String currencyStr = "CZK".equals(one.get(0).getAsString(0)) ? "" : " (" + one.get(0).getAsString(0) + ")";

                            // The not-fiscalized row appears only when isEETSkipReceipt is true.
                            // The fiscalized and pending rows always appear.
                            if (PreferencesUtils.getInstance().isEETSkipReceipt()) {
                                openingBalancesTable.addRow(getString(R.string.report_not_fiscalized) + currencyStr, currencyNumberFormat.format(fiscalizedNot));
                                openingBalancesTable.addRowText(
                                        getString(R.string.report_not_fiscalized) + currencyStr,
                                        currencyNumberFormat.format(fiscalizedNot)
                                );
                            }

                            openingBalancesTable.addRow(getString(R.string.report_fiscalized) + currencyStr, currencyNumberFormat.format(fiscalizedTotal));
                            openingBalancesTable.addRow(getString(R.string.report_fiscalized_pending) + currencyStr, currencyNumberFormat.format(fiscalizedNullTotal));

                            openingBalancesTable.addRowText(
                                    getString(R.string.report_fiscalized) + currencyStr,
                                    currencyNumberFormat.format(fiscalizedTotal)
                            );
                            openingBalancesTable.addRowText(
                                    getString(R.string.report_fiscalized_pending) + currencyStr,
                                    currencyNumberFormat.format(fiscalizedNullTotal)
                            );

                            // The not-fiscalized sum is exported whether or not its row was shown.
                            csvRow.cash_register_not_fiscalized = fiscalizedNot;
                        }
                    }else if (AggEnvelope.getType(one) == AGG_CASH_PAYMENTS) {
                        // calc payments and prepare
                        table = ((DynamicDataTable) getView().findViewById(R.id.dynamic_table_payments_report));
                        // Payments table: payment name, count and total, plus a tip row for
                        // payment methods that had tips.
                        table.setCondensed(true);
                        table.hideProgressBar();
                        // Color and alignment arrays have five entries, while the weights and the
                        // header have three.
                        table.setColumnColors(Color.BLACK, Color.BLACK, DynamicDataTable.COLOR_RED, Color.BLACK, DynamicDataTable.COLOR_RED);
                        table.setColumnAlign(Gravity.START, Gravity.CENTER, Gravity.END, Gravity.CENTER, Gravity.END);
                        table.setColumnWeights(0.6f, 1.0f, 1.0f);
                        table.addHeader(new String[]{
                                getString(R.string.report_currency),
                                getString(R.string.report_void_count),
                                getString(R.string.reports_total)});

                        // Created fresh for every payments envelope; one is published per load.
                        csvRow.payments = new ArrayList<>();

                        // With no payment rows only the header is drawn, and the list stays empty.
                        if(one.size() > 0) {
                            table.addRowTextHeader(getString(R.string.report_void_report));
                            long totalTip = 0;
                            long grandTotal = 0;
                            for (AggRow row : one) {
                                try {
                                    currencyNumberFormat.setCurrency(Currency.getInstance(row.getAsString(0)));
                                } catch (Exception e) {
                                    Timber.e(e);
                                }
                                // The payment name comes from the payment id in column 4, which is
                                // 0 when the order had none.
                                String pmtName = PrintStringBuilder.getPaymentName(getContext(), row.getAsLong(4).intValue());
                                table.addRow(pmtName,
                                        quantityNumberFormat.format(row.getAsLong(1)),
                                        currencyNumberFormat.format(row.getAsLong(2) / 1000.0)
                                );

                                table.addRowText(String.format("%s %-16s%12s",
                                        PrintStringBuilder.getPaymentName(getContext(), row.getAsLong(4).intValue()),
                                        quantityNumberFormat.format(row.getAsLong(1)) + " x ",
                                        currencyNumberFormat.format(row.getAsLong(2) / 1000.0)
                                ));

                                // The grand total adds every row in thousandths across all
                                // currencies.
                                grandTotal += row.getAsLong(2);

                                // A nonzero tip sum adds a separate tip row that uses the tip
                                // count from column 5.
                                long tipSum = row.getAsLong(6);
                                if(tipSum != 0) {
                                    totalTip += tipSum;
                                    table.addRow(pmtName + " (tip)",
                                            quantityNumberFormat.format(row.getAsLong(5)),
                                            currencyNumberFormat.format(tipSum / 1000.0)
                                    );

                                    table.addRowText(String.format("%s (tip) %-16s%12s",
                                            PrintStringBuilder.getPaymentName(getContext(), row.getAsLong(4).intValue()),
                                            quantityNumberFormat.format(row.getAsLong(5)) + " x ",
                                            currencyNumberFormat.format(tipSum / 1000.0)
                                    ));
                                }

                                // The CSV row carries the currency code as its name, the order
                                // count and the total in currency units.
                                csvRow.payments.add(new ApiCSVTwoRow.CsvTwoRow(null,
                                        row.getAsString(0),
                                        row.getAsLong(1).doubleValue(),
                                        row.getAsLong(2) / 1000.0
                                ));
                            }

                            // The text form ends with the tip total and the grand total below a
                            // separator.
                            table.addRowText("", "=--------");

                            table.addRowText(getString(R.string.reports_total_tip),
                                    currencyNumberFormat.format(totalTip / 1000.0)
                            );

                            table.addRowText(getString(R.string.reports_total),
                                    currencyNumberFormat.format(grandTotal / 1000.0)
                            );
                        }
                    }else if (AggEnvelope.getType(one) == AGG_CANCELLED) {
                        // cancelled and negative receipts
                        table = ((DynamicDataTable) getView().findViewById(R.id.dynamic_table_voids));
                        // Voids table, shared by the cancelled-order and negative-receipt
                        // envelopes.
                        table.setCondensed(true);
                        table.hideProgressBar();
                        table.setColumnColors(Color.BLACK, Color.BLACK, DynamicDataTable.COLOR_RED, Color.BLACK, DynamicDataTable.COLOR_RED);
                        table.setColumnAlign(Gravity.START, Gravity.START, Gravity.CENTER, Gravity.END, Gravity.CENTER, Gravity.END);
                        table.setColumnWeights(0.6f, 1.0f, 1.0f);
                        table.addHeader(new String[]{
                                getString(R.string.report_currency),
                                "",
                                getString(R.string.report_void_count),
                                getString(R.string.reports_total)});

                        // Created only when null. The cancelled and negative-receipt envelopes
                        // share this tag, and both add to the same list within one load;
                        // loadReport starts every load with a fresh csvRow.
                        if (csvRow.voids == null) {
                            csvRow.voids = new ArrayList<>();
                        }

                        if(one.size() > 0) {
                            table.addRowTextHeader(getString(R.string.report_void_report));
                            for (AggRow row : one) {
                                try {
                                    currencyNumberFormat.setCurrency(Currency.getInstance(row.getAsString(0)));
                                } catch (Exception e) {
                                    // eat exception
                                }

                                // The paid flag in column 4 is 1 for orders that were paid. Unpaid
                                // rows get the report_void_not_paid suffix after the currency.
                                boolean paid = row.getAsLong(4) == 1L;

                                table.addRow(row.getAsString(0) + (paid ? "" : " ("+getString(R.string.report_void_not_paid)+")"),
                                        row.getAsString(1),
                                        quantityNumberFormat.format(row.getAsLong(2)),
                                        currencyNumberFormat.format(row.getAsLong(3) / 1000.0)
                                );

                                // The text form puts the currency, paid note, label and count on
                                // the left and the total on the right.
                                table.addRowText(String.format("%s %s %s %s",
                                        row.getAsString(0),
                                        paid ? "" : "("+getString(R.string.report_void_not_paid)+")",
                                        row.getAsString(1),
                                        quantityNumberFormat.format(row.getAsLong(2)) + " x "),
                                        currencyNumberFormat.format(row.getAsLong(3) / 1000.0)
                                );

                                csvRow.voids.add(new ApiCSVTwoRow.CsvTwoRow(null,
                                        row.getAsString(0),
                                        row.getAsLong(2).doubleValue(),
                                        row.getAsLong(3) / 1000.0
                                ));
                            }
                        }
                    }else if (AggEnvelope.getType(one) == AGG_CASH_TRANSACTIONS_LOG) {

                        // Formats each log entry's time as abbreviated weekday and 24-hour time.
                        SimpleDateFormat transactionTimeDateFormat = new SimpleDateFormat("EE HH:mm");
                        // Rebuilt on every log envelope with one CSV row per transaction.
                        csvRow.cash_log = new ArrayList<>();

                        // calc payments and prepare
                        table = ((DynamicDataTable) getView().findViewById(R.id.dynamic_table_transactions_log_report));
                        table.setCondensed(true);
                        table.hideProgressBar();
                        table.setColumnColors(Color.GRAY, Color.BLACK);
                        table.setColumnAlign(Gravity.START, Gravity.START, Gravity.END);
                        table.setColumnWeights(0.6f, 1.0f);

                        // The log card is shown only when there are entries and hidden otherwise.
                        if (one.size() > 0) {
                            getView().findViewById(R.id.cash_log_cardview).setVisibility(View.VISIBLE);

                            table.addRowTextHeader(getString(R.string.report_cash_in_out_log));
                            for (AggRow row : one) {
                                // The text scale is set again before each entry because a note row
                                // changes it below.
                                table.setColumnTextScale(0.8f, 1);
                                String note = row.getAsString(2);
                                // The entry time is taken from the transaction id, which is why
                                // the log query selects _id.
                                Date cashLogDate = SimpleUtils.extractDateFromId(row.getAsLong(0)).getTime();
                                String cashLogTime = transactionTimeDateFormat.format(cashLogDate);
                                // The label comes from the transaction type in column 4; column 3,
                                // the payment type, is not shown.
                                String paymentType = PrintStringBuilder.getTransactionTypeName(getContext(), row.getAsLong(4).intValue());
                                String amount = currencyNumberFormat.format(row.getAsLong(5) / 1000.0);
                                table.addRow(
                                        cashLogTime,
                                        paymentType,
                                        amount
                                );

                                // extended result
                                table.addRowText(
                                        cashLogTime + ": " + paymentType,
                                        amount
                                );

                                // A note adds an extra, smaller row under its entry on screen and
                                // an indented line in the text form.
                                if (!TextUtils.isEmpty(note)) {
                                    table.setColumnTextScale(0.8f, 0.7f);
                                    table.addRow("", note, "");
                                    table.addRowText(" > " + note);
                                }

                                // The CSV row stores the time and type label, the amount in
                                // currency units in the quantity position, and 0.0 as the total.
                                csvRow.cash_log.add(new ApiCSVTwoRow.CsvTwoRow(null,
                                        String.format("%s: %s", cashLogTime, paymentType),
                                        row.getAsLong(5) / 1000.0,
                                        0.0
                                ));
                            }
                        } else {
                            getView().findViewById(R.id.cash_log_cardview).setVisibility(View.GONE);
                        }
                    }
                    else if (AggEnvelope.getType(one) == AGG_CASH_TRANSACTIONS) {

                        // calc payments and prepare
                        table = ((DynamicDataTable) getView().findViewById(R.id.dynamic_table_transactions_report));
                        table.setCondensed(true);
                        // Transactions summary table, split into one section per currency.
                        table.hideProgressBar();

                        table.setColumnColors(Color.BLACK, Color.BLACK, Color.GRAY, DynamicDataTable.COLOR_RED);
                        table.setColumnAlign(Gravity.START, Gravity.CENTER, Gravity.CENTER, Gravity.END);
                        table.setColumnWeights(1, 1, 1, 1);
                        table.addHeader(new String[]{
                                getString(R.string.report_currency),
                                "",
                                "",
                                getString(R.string.reports_total)});

                        // Rebuilt on every transactions envelope.
                        csvRow.cash_transactions = new ArrayList<>();

                        if (one.size() > 0) {
                            // Section state: the currency of the previous row, the running sum of
                            // the section in currency units and its row count.
                            String lastCurrency = "";
                            double totalPaymentsInSameCurrency = 0;
                            int sameCurrencyCount = 0;

                            for (AggRow row : one) {

                                // A new currency section starts when the code changes, unless the
                                // code begins with an underscore. Before the new header, the
                                // previous section gets a subtotal if it had more than one row and
                                // a nonzero sum.
                                if (!lastCurrency.equals(row.getAsString(0)) && !row.getAsString(0).startsWith("_")) {
                                    if (totalPaymentsInSameCurrency != 0 && sameCurrencyCount > 1) {
                                        table.addRowText("","---------");
                                        table.addRowText(
                                                getString(R.string.reports_total),
                                                currencyNumberFormat.format(totalPaymentsInSameCurrency)
                                        );
                                    }

                                    table.addRow(row.getAsString(0), "", "", "");

                                    if(row.getAsString(0).equals("_CR")) {
                                        table.addRowTextHeader(
                                                getString(R.string.report_transactions_report) + " (CREDIT)"
                                        );
                                    }else if(row.getAsString(0).equals("_PT")) {
                                        table.addRowTextHeader(
                                                getString(R.string.report_transactions_report) + " (POINTS)"
                                        );
                                    }else{
                                        table.addRowTextHeader(
                                                getString(R.string.report_transactions_report) + " (" + row.getAsString(0) + ")"
                                        );
                                    }

                                    totalPaymentsInSameCurrency = 0;
                                    sameCurrencyCount = 0;
                                }

                                try{
                                    // Codes that begin with an underscore are not currency codes,
                                    // so setCurrency is skipped for them.
                                    if(!row.getAsString(0).startsWith("_")) {
                                        currencyNumberFormat.setCurrency(Currency.getInstance(row.getAsString(0)));
                                    }
                                }catch(Exception e){
                                    // eat exception
                                }

                                int typeTransaction = row.getAsLong(3).intValue();
                                int paymentType = row.getAsLong(2).intValue();

                                String amount = "0";
                                double totalTransactionAmount = 0;
                                // Payment types 241 and 242 are shown as whole raw numbers,
                                // without the /1000 scaling or currency format, and those raw
                                // values count toward the section sum.
                                if(paymentType == 241 || paymentType == 242) {
                                    amount = NumberFormat.getInstance().format(row.getAsLong(4));
                                    totalTransactionAmount = row.getAsLong(4);
                                } else {
                                    amount = currencyNumberFormat.format(row.getAsLong(4) / 1000.0);
                                    totalTransactionAmount = row.getAsLong(4) / 1000.0;
                                }
                                totalPaymentsInSameCurrency += totalTransactionAmount;

                                table.addRow(
                                        PrintStringBuilder.getPaymentName(getContext(), paymentType),
                                        PrintStringBuilder.getTransactionTypeName(getContext(), typeTransaction),
                                        quantityNumberFormat.format(row.getAsLong(1)),
                                        amount
                                );

                                table.addRowText(
                                        String.format("%s (%s)",
                                                PrintStringBuilder.getPaymentName(getContext(), row.getAsLong(2).intValue()),
                                                PrintStringBuilder.getTransactionTypeName(getContext(), row.getAsLong(3).intValue()))
                                );

                                // The second text line gives the count and the amount.
                                table.addRowText(String.format("  %s x ", quantityNumberFormat.format(row.getAsLong(1))), amount);

                                // Recorded after the row so the next row can detect a currency
                                // change.
                                lastCurrency = row.getAsString(0);
                                ++sameCurrencyCount;

                                // The CSV row keeps the payment type id, the payment name, the
                                // transaction type name joined to the currency with " ~ ", the
                                // count and the amount in currency units.
                                csvRow.cash_transactions.add(new ApiCSVTwoRow.CsvTwoRow(row.getAsLong(2),
                                        PrintStringBuilder.getPaymentName(getContext(), row.getAsLong(2).intValue()),
                                        PrintStringBuilder.getTransactionTypeName(getContext(), row.getAsLong(3).intValue())
                                                + " ~ " + row.getAsString(0),
                                        row.getAsLong(1).doubleValue(),
                                        row.getAsLong(4) / 1000.0
                                ));
                            }
                            // The last section gets its subtotal here, because no later currency
                            // change triggers it inside the loop.
                            if (totalPaymentsInSameCurrency != 0 && sameCurrencyCount > 1) {
                                table.addRowText("", "---------");
                                table.addRowText(
                                        getString(R.string.reports_total),
                                        currencyNumberFormat.format(totalPaymentsInSameCurrency)
                                );
                            }
                        }
                    }else if (AggEnvelope.getType(one) == AGG_CASH_TIP_VOUCHERS) {
                        // cash register balance
                        AggRow row = one.get(0);
                        // Each cash-status envelope holds exactly one currency row, because the
                        // background sends one envelope per row.
                        long amount = row.getAsLong(2);
                        table = ((DynamicDataTable) getView().findViewById(R.id.dynamic_table_opening_balances));
                        table.setColumnAlign(Gravity.START, Gravity.END);
                        table.hideProgressBar();

                        try {
                            // An unknown currency code is logged, and the previous currency stays
                            // in use.
                            currencyNumberFormat.setCurrency(Currency.getInstance(one.get(0).getAsString(0)));
                        }catch(Exception e){
                            Timber.e(e);
                        }
                        table.addRow(
                                getString(R.string.report_cash_status),
                                currencyNumberFormat.format(amount / 1000.0)
                        );

                        table.addRowText(
                                getString(R.string.report_cash_status),
                                currencyNumberFormat.format(amount / 1000.0)
                        );
                        // With several currencies, each envelope overwrites this value, so the
                        // last one drawn is kept.
                        csvRow.cash_register_balance = amount / 1000.0;
                    }

                }
                // The base call does nothing visible; all drawing happens above.
                super.onProgressUpdate(envelopes);
            }
        };

        // On API 11 and later, plain execute() runs tasks one at a time on a shared serial
        // executor. The thread pool lets this task run next to other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Markup over cost: sales 1000 and purchases 800 give (1000 − 800) / 800 = 0.25. It returns 0
     * when nothing was purchased, avoiding a division by zero.
     */
    public static double profitMarkup(double totalTaxExcl, long totalPurchase) {
        // calc (tržby/náklady)-1
        if (totalPurchase == 0) return 0;
        return (totalTaxExcl - totalPurchase) / (double) totalPurchase;
    }

    /**
     * Margin over sales: sales 1000 and purchases 800 give (1000 − 800) / 1000 = 0.2. It returns 0
     * when there are no sales.
     */
    public static double profitMargin(double totalTaxExcl, long totalPurchase) {
        if (totalTaxExcl == 0.0) return 0;
        return (totalTaxExcl - totalPurchase) / totalTaxExcl;
    }

    /**
     * Sets the collapsing toolbar title on the host activity and does nothing when the layout has
     * no such toolbar. getActivity() must be non-null when it is called.
     */
    public void setTitle(String title) {
        CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) getActivity().findViewById(R.id.toolbar_layout);
        if (appBarLayout != null) {
            appBarLayout.setTitle(title);
        }
    }

    /**
     * Marks this fragment as a screen for AbstractTrackableFragment.
     */
    @Override
    public boolean isTrackedAsScreen() {
        return true;
    }

    /**
     * A list of rows tagged with the section type that onProgressUpdate dispatches on. model is
     * set only for the shift envelope.
     */
    public static class AggEnvelope extends ArrayList<AggRow> {
        public final int type;
        public final GenericSyncModel model;

        /**
         * Static accessor that onProgressUpdate uses for every type comparison.
         */
        public static int getType(AggEnvelope like) {
            return like.type;
        }

        /**
         * Envelope for query rows; it carries no model.
         */
        public AggEnvelope(int type) {
            super();
            this.type = type;
            this.model = null;
        }

        /**
         * Envelope that also carries a loaded model, used for the shift.
         */
        public AggEnvelope(int type, GenericSyncModel model) {
            super();
            this.type = type;
            this.model = model;
        }
    }

    /**
     * One query result row, with values converted by newInstance according to a type array.
     */
    public static class AggRow {
        public final int columnCount;

        public Object[] values;

        /**
         * Column count is fixed at construction, and every value starts as null.
         */
        public AggRow(int columnCount) {
            this.columnCount = columnCount;
            values = new Object[columnCount];
        }

        /**
         * Converts the raw string columns by position. Long and Integer types become Long, Double
         * becomes Double, and any other declared type keeps the string. NULL columns stay null.
         * Columns beyond the end of the type array keep their raw string, and type entries beyond
         * the row's columns are ignored.
         */
        public static AggRow newInstance(String[] rawValues, Class[] types) {
            AggRow instance = new AggRow(rawValues.length);

            for (int i = 0; i < rawValues.length; ++i) {
                String itemStr = rawValues[i];
                if (types.length > i) {
                    if (itemStr == null) {
                        instance.values[i] = null;
                    } else {
                        // Integer columns are stored as Long too. Parsing through BigDecimal
                        // accepts SQLite sums such as "12.0" or "12.7"; longValue drops the
                        // fraction, so "12.7" becomes 12.
                        if (types[i].equals(Long.class) || types[i].equals(Integer.class)) {
                            BigDecimal bd = new BigDecimal(itemStr);
                            instance.values[i] = bd.longValue();
                        } else if (types[i].equals(Double.class)) {
                            instance.values[i] = Double.valueOf(itemStr);
                        } else {
                            instance.values[i] = itemStr;
                        }
                    }
                } else {
                    // Columns past the end of the type array are kept as strings, and getAsLong
                    // can still parse them.
                    instance.values[i] = itemStr;
                }
            }

            return instance;
        }

        /**
         * A direct cast, so the column must have been declared Double. A NULL column returns null,
         * and unboxing that into a double throws.
         */
        public Double getAsDouble(int id) {
            return (Double)values[id];
        }

        /**
         * String values are parsed with Long.valueOf, and Long values are returned as they are.
         * NULL columns return null.
         */
        public Long getAsLong(int id) {
            if(values[id] instanceof String) {
                return Long.valueOf((String)values[id]);
            }else{
                return (Long)values[id];
            }
        }

        /**
         * A direct cast, so the column must have been kept as a string.
         */
        public String getAsString(int id) {
            return (String) values[id];
        }

        @Override
        public String toString() {
            return "AggRow{" +
                    "cols=" + columnCount +
                    ", col=" + Arrays.toString(values) +
                    '}';
        }
    }

    /**
     * Envelope type tags; they only need to be distinct. Negative receipts reuse AGG_CANCELLED.
     */
    private static final int AGG_PRODUCTS_VAT = 101;
    private static final int AGG_SHIFT_BALANCES = 102;
    private static final int AGG_CASH_REGISTER_SHIFT = 103;
    private static final int AGG_CASH_TRANSACTIONS = 104;
    private static final int AGG_CASH_TRANSACTIONS_LOG = 107;
    private static final int AGG_PRODUCTS_TOP = 105;
    private static final int AGG_CATEGORIES_TOP = 109;
    private static final int AGG_GROUPS_TOP = 110;
    private static final int AGG_SALES_BY_HOUR = 106;
    private static final int AGG_CASH_PAYMENTS = 112;
    private static final int AGG_CASH_TIP_VOUCHERS = 111;
    private static final int AGG_CANCELLED = 108;
    private static final int AGG_FISCALIZED_TOTAL = 113;

    /**
     * Writes the collected csvRow to three files on external storage, can push it to the cloud,
     * and in auto-close mode goes on to fiscalize and upload before finishing the activity. The
     * file work runs on the io scheduler; completion is handled on the main thread.
     */
    public final void exportFiles() {
        final Context context = getContext();
        // Returns quietly when the fragment is no longer attached to a context.
        if(context == null) return;

        // Without writable external storage it only shows a toast and exports nothing.
        if (!SimpleUtils.isExternalStorageWritable()) {
            Toast.makeText(context, R.string.external_storage_not_writable, Toast.LENGTH_SHORT).show();
            return;
        }

        // A one-element array lets the anonymous callbacks below reach a dialog that exists only
        // in auto-close mode and stays null otherwise.
        final ProgressDialog[] progressDialog = {null};
        csvFile = null;
        jsonFile = null;

        // A blank progress dialog is shown only in auto-close mode; later steps replace its
        // message.
        if(isAutoClose()) {
            progressDialog[0] = new ProgressDialog(context);
            progressDialog[0].setMessage("");
            progressDialog[0].setTitle("");
            progressDialog[0].show();
        }

        // Runs on the io scheduler through subscribeOn below, so the file writes and the blocking
        // cloud push stay off the main thread.
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // file name depends on the shift or the date range
                String fileName = "unknown.csv";

                // Shift exports are named smena- plus the shift start with date, 'T', hours and
                // minutes. Range exports are named den- plus the day, or mesic- plus the month,
                // depending on dateType. With neither mode set the name stays unknown.csv.
                if(shiftId != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HHmm");
                    fileName = String.format("smena-%s.csv", sdf.format(getDateStart()));
                }else if(rangeStart != null) {
                    if (dateType == ReportDetailFragment.ARG_DATE_TYPE_DAY) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        fileName = String.format("den-%s.csv", sdf.format(getDateStart()));
                    }else{
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                        fileName = String.format("mesic-%s.csv", sdf.format(getDateStart()));
                    }
                }

                // All three files share the balancing directory and base name: for a base name
                // X.csv they are X.csv, X-products.csv and X.json.
                csvFile = new File(context.getExternalFilesDir(getString(R.string.path_BALANCING)), fileName);
                productsCsvFile = new File(context.getExternalFilesDir(getString(R.string.path_BALANCING)),  fileName.replace(".csv", "-products.csv"));
                jsonFile = new File(context.getExternalFilesDir(getString(R.string.path_BALANCING)), fileName.replace(".csv", ".json"));

                // Gson uses the custom Date and Class serializers registered below for those
                // types.
                GsonBuilder gsonBuilder = new GsonBuilder()
                        .setDateFormat(DateFormat.FULL);
                gsonBuilder.registerTypeAdapter(Date.class, new DateClassSerializer());
                gsonBuilder.registerTypeAdapter(Class.class, new CustomClassSerializer());
                Gson gson = gsonBuilder.create();

                // Each writer is closed in its own finally block, so a failure in one file still
                // closes the writers already opened.
                FileWriter jsonFileWriter = new FileWriter(jsonFile);
                try {
                    CSVWriter csvWriter = new CSVWriter(new FileWriter(csvFile),  ";");
                    try {
                        // header row
                        csvWriter.writeNext(csvRow.getHeaders());
                        // The CSV file holds a header row and a single data row, separated by
                        // semicolons.
                        csvWriter.writeNext(csvRow.getRow());
                    } finally {
                        csvWriter.close();
                    }

                    // product writer
                    CSVWriter csvWriterProducts = new CSVWriter(new FileWriter(productsCsvFile),  ";");
                    try {
                        // header row
                        csvWriterProducts.writeNext(new String[]{"id", "name", "barcode", "qty", "total"});
                        // Requires csvRow.products, which is created when the product envelope is
                        // drawn; without it this loop throws and the error handler below takes
                        // over.
                        for(ApiCSVTwoRow.CsvTwoRow row : csvRow.products){
                            csvWriterProducts.writeNext(row.getRow());
                        }
                    } finally {
                        csvWriterProducts.close();
                    }

                    // The JSON file holds the same csvRow as a single object.
                    gson.toJson(csvRow, jsonFileWriter);
                } finally {
                    jsonFileWriter.close();
                }

                // The cloud payload wraps the row in a one-element list.
                String csvJson = gson.toJson(Arrays.asList(csvRow));

                // Pushes only when cloud sync is on and the network is available. The push blocks
                // this io thread, and an error in it becomes a null item, so a failed push does
                // not stop the file export.
                if(PreferencesUtils.getInstance().isCloudSyncEnabled()) {
                    if(SimpleUtils.isNetworkAvailable(getContext())) {

                        IRestApiService service = RestClient.get().getApiService();
                        service.pushTableData(RestClient.get().getAuthHeader(), csvJson)
                                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiStatusResponse>>() {
                                    @Override
                                    public Observable<? extends ApiStatusResponse> call(Throwable throwable) {
                                        return Observable.just(null);
                                    }
                                })
                                .flatMap(new Func1<ApiStatusResponse, Observable<ApiStatusResponse>>() {
                                    @Override
                                    public Observable<ApiStatusResponse> call(ApiStatusResponse apiSelectedOrder) {
                                        Timber.d("Response 1: %s", apiSelectedOrder);
                                        return Observable.just(apiSelectedOrder);
                                    }
                                })
                                .toBlocking()
                                .forEach(new Action1<ApiStatusResponse>() {
                                    @Override
                                    public void call(ApiStatusResponse apiSelectedOrder) {
                                        Timber.d("Response 2: %s", apiSelectedOrder);
                                    }
                                });
                    }
                }

                // Logs the paths of the CSV and JSON files that were written.
                Timber.i("File saved to " + csvFile.getAbsolutePath() + " and " + jsonFile.getAbsolutePath());

                return null;
            }
        }).flatMap(new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                // In auto-close mode with fiscalization enabled, the dialog text changes on the UI
                // thread and fiscalizeAll runs next; otherwise a single null item passes on.
                if(isAutoClose() && PreferencesUtils.getInstance().isFiscalEnabledAny()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog[0].setMessage("Odesílám na EET");
                        }
                    });
                    return EetHistorySyncActivity.fiscalizeAll(getContext());
                }else{
                    return Observable.just(null);
                }
            }
        }).flatMap(new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                // In auto-close mode the older data is uploaded next on the io scheduler, after
                // the dialog text has been updated.
                if(isAutoClose()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog[0].setMessage("Backoffice Upload (A)");
                        }
                    });
                    return OrderService.postOldData().subscribeOn(Schedulers.io());
                }else{
                    return Observable.just(null);
                }
            }
        })
        .onErrorResumeNext(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                // Any error from the steps above is reported to tracking and replaced with an
                // empty stream, which completes normally, so the dialog is still dismissed and the
                // activity still finishes.
                EETApp.getInstance().trackException(throwable);
                return Observable.empty();
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnCompleted(new Action0() {
            @Override
            public void call() {
                // The dialog exists only in auto-close mode.
                if(progressDialog[0] != null) {
                    progressDialog[0].dismiss();
                }
                // Auto-close finishes the host activity once every step has completed or failed.
                if(isAutoClose()) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        }).forEach(new Action1<Object>() {
            // forEach subscribes and starts the chain; items are ignored and only completion
            // matters.
            @Override
            public void call(Object o) {

            }
        });
    }

    /**
     * @return Render report as HTML (note, this is different to TEXT.)
     */
    public String getReportAsHtml() {
        // Returns a fixed marker instead of looking up tables in a view that is not attached.
        if (!isAdded()) return "not-added-activity";

        final StringBuilder strAll = new StringBuilder();
        // An inline stylesheet gives every table borders, padding and a minimum width.
        strAll.append("<style>");
        strAll.append("table {border-collapse: collapse; margin-bottom: 2em; margin-top: 1em; min-width: 600px}");
        strAll.append("table td, table th {border: 1px solid black;}");
        strAll.append("table td {padding: 0.4em;}");
        strAll.append("</style>");

        // A local formatter with the same pattern as the field.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd/MM/yyyy HH:mm");

        // The range bounds head the page, joined by " do ".
        if (rangeStart != null) {
            strAll.append("<p>" + dateFormat.format(rangeStart));
        }
        if (rangeEnd != null) {
            strAll.append(" do ");
            strAll.append(dateFormat.format(rangeEnd));
        }

        strAll.append("</p>");

        // List of all tables
        strAll.append(((DynamicDataTable) getView().findViewById(R.id.dynamic_table_opening_balances)).getAsReportHtml());
        // The HTML includes eight tables in a fixed order; the voids and payments tables are not
        // part of it.
        strAll.append(((DynamicDataTable) getView().findViewById(R.id.dynamic_table_sales)).getAsReportHtml());
        strAll.append(((DynamicDataTable) getView().findViewById(R.id.dynamic_table_profit)).getAsReportHtml());
        strAll.append(((DynamicDataTable) getView().findViewById(R.id.dynamic_table_transactions_report)).getAsReportHtml());
        strAll.append(((DynamicDataTable) getView().findViewById(R.id.dynamic_table_transactions_log_report)).getAsReportHtml());
        strAll.append(((DynamicDataTable) getView().findViewById(R.id.dynamic_table_top_products)).getAsReportHtml());
        strAll.append(((DynamicDataTable) getView().findViewById(R.id.dynamic_table_top_categories)).getAsReportHtml());
        strAll.append(((DynamicDataTable) getView().findViewById(R.id.dynamic_table_top_groups)).getAsReportHtml());

        return strAll.toString();
    }

    /**
     * Builds the plain text report from each table's text rows, in print order.
     */
    public String getReportAsText() {
        final StringBuilder strAll = new StringBuilder();
        if (rangeStart != null) {
            strAll.append(dateFormat.format(rangeStart));
        }
        if (rangeEnd != null) {
            strAll.append(getString(R.string.date_range_to)+" \n");
            strAll.append(dateFormat.format(rangeEnd));
        }

        // A separator line comes between the range header and the tables.
        strAll.append("\n=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-\n");

        // List of all tables for normal payments
        strAll.append(((DynamicDataTable) getView().findViewById(R.id.dynamic_table_opening_balances)).getAsReportText());
        strAll.append(((DynamicDataTable) getView().findViewById(R.id.dynamic_table_sales)).getAsReportText());
        strAll.append(((DynamicDataTable) getView().findViewById(R.id.dynamic_table_profit)).getAsReportText());
        strAll.append(((DynamicDataTable) getView().findViewById(R.id.dynamic_table_voids)).getAsReportText());
        strAll.append(((DynamicDataTable) getView().findViewById(R.id.dynamic_table_transactions_report)).getAsReportText());
        // transaction log only for ranges up to one week
        if(!isLongRange()){
            // Left out when the range is longer than seven days, as isLongRange decides.
            strAll.append(((DynamicDataTable) getView().findViewById(R.id.dynamic_table_transactions_log_report)).getAsReportText());
        }

        // The product, category and group sections are each included only when their print
        // preference is on.
        if(PreferencesUtils.getInstance().isPrintZReportProducts()){
            strAll.append(((DynamicDataTable) getView().findViewById(R.id.dynamic_table_top_products)).getAsReportText());
        }
        if(PreferencesUtils.getInstance().isPrintZReportCategories()){
            // Categories use the trimmed text variant, unlike the other sections.
            strAll.append(((DynamicDataTable) getView().findViewById(R.id.dynamic_table_top_categories)).getAsReportTextTrimmed());
        }
        if(PreferencesUtils.getInstance().isPrintZReportGroups()){
            strAll.append(((DynamicDataTable) getView().findViewById(R.id.dynamic_table_top_groups)).getAsReportText());
        }

        // add footer with generated timestamp
        strAll.append("\n");
        // The footer string is filled with the current date and time in the default format.
        strAll.append(getString(R.string.report_footer_print, SimpleDateFormat.getDateTimeInstance().format(new Date())));
        strAll.append("\n");

        return strAll.toString();
    }

    /**
     * Returns the main CSV file, which is null before the first export and from the start of each
     * export until the background step assigns it.
     */
    public File getFileToShare() {
        return csvFile;
    }
}
