/*
 * Builds the help center screen and turns a three-character quick-code field into a menu of local
 * maintenance actions. onCreateView shows or hides the contact, subscribe and back-office cards by
 * edition and partner phone, and keeps the supportLayout and chatCardView fields. onViewCreated
 * then calls loadUpsellBanner, which fills supportLayout from a server response. Most quick codes
 * run SQL straight against the local database. Nearly all of those statements reset the _s column
 * and stamp _version with the current time in milliseconds, and many then call dropIndexDatabase
 * so the FTS3 product search data is deleted. A few codes instead write preference keys, start
 * other activities or run sync streams that report progress in a ProgressDialog.
 */
package com.valnedex.android.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valnedex.android.OrderService;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.DBMemoryProductSearchHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.asynctasks.ManualDataSync;
import com.valnedex.android.models.CashRegistersModel;
import com.valnedex.android.models.FiscalModel;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ParkLocationsModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.ShopsModel;
import com.valnedex.android.models.StockHistoryModel;
import com.valnedex.android.models.StockModel;
import com.valnedex.android.models.WarehousesModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiUpsellRequest;
import com.valnedex.android.rest.models.ApiUpsellResponse;
import com.valnedex.android.ui.activities.AbstractActivity;
import com.valnedex.android.ui.activities.DevModeActivity;
import com.valnedex.android.ui.activities.ExportActivity;
import com.valnedex.android.ui.activities.HelpActivity;
import com.valnedex.android.ui.activities.LoginActivity;
import com.valnedex.android.ui.activities.SubscribeActivity;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import static com.valnedex.android.utils.PreferencesUtils._Fields.COUNTRY_CODE;
import static com.valnedex.android.utils.PreferencesUtils._Fields.CURRENCY_CODE;
import static com.valnedex.android.utils.PreferencesUtils._Fields.MAX_CHARGE_AMOUNT;
import static com.valnedex.android.utils.PreferencesUtils._Fields.ROUNDING_ITEM;
import static com.valnedex.android.utils.PreferencesUtils._Fields.VAT_PST_RATES;

/**
 * Extends AbstractTrackableFragment, but isTrackedAsScreen returns false, so the base class is
 * told not to track this fragment as a screen.
 */
public class HelpCenterFragment extends AbstractTrackableFragment {

    // region CONSTANTS

    public static final String TAG = HelpCenterFragment.class.getSimpleName();

    // endregion CONSTANTS

    // region VARIABLES

    public ViewGroup supportLayout;

    /**
     * Assigned from R.id.chat_cardview in onCreateView, so it is null until the view is inflated
     * and keeps pointing at the old view after the view is destroyed.
     */
    public ViewGroup chatCardView;

    // endregion VARIABLES

    // region CONSTRUCTORS

    public static HelpCenterFragment newInstance() {
        // No arguments bundle is attached, so the fragment reads everything it needs from
        // preferences and edition checks at view creation.
        HelpCenterFragment f = new HelpCenterFragment();

        return f;
    }

    // endregion CONSTRUCTORS

    // region METHODS

    @SuppressWarnings("unchecked")
    public static void productSetAsMaster(final Context context) {
        // The %% escape makes String.format emit a literal %s, which SQLite's strftime turns into
        // Unix seconds; multiplying by 1000 gives milliseconds, e.g. 1700000000 becomes
        // 1700000000000 in _version.
        String productsSql =
                String.format(Locale.ENGLISH,
                        "UPDATE products SET _s = 0, _version = strftime('%%s', 'now') * 1000");
        // updateRaw runs whatever SQL it is given, so the products DAO also serves the price
        // matrix and category statements below. Each call starts its own background subscription
        // and returns at once, so the three updates are not ordered relative to one another and
        // one failing does not stop the others.
        runRawUpdate(context, ProductsModel.getDao(), productsSql);

        String priceMatrixSql =
                String.format(Locale.ENGLISH,
                        "UPDATE product_price_matrix SET _s = 0, _version = strftime('%%s', 'now') * 1000");
        runRawUpdate(context, ProductsModel.getDao(), priceMatrixSql);

        String categorySql =
                String.format(Locale.ENGLISH,
                        "UPDATE categories SET _s = 0, _version = strftime('%%s', 'now') * 1000");
        runRawUpdate(context, ProductsModel.getDao(), categorySql);
    }

    /**
     * Writes country, currency, VAT list, rounding flag and maximum charge into one editor, so all
     * five land together when apply() is called; rates are stored as a comma-separated list of
     * multipliers, the same form as the tax_pst_rate values matched in refreshTaxPriceMatrix.
     */
    public static void setCzechMarket() {
        SharedPreferences.Editor edit = PreferencesUtils.getInstance().getEditor();

        edit.putString(COUNTRY_CODE.getKey(), "CZ");
        edit.putString(CURRENCY_CODE.getKey(), "CZK");

        // Three multipliers, the last of 1.0 standing for a zero rate; readers of this key must
        // split on commas and parse each part as a decimal.
        edit.putString(VAT_PST_RATES.getKey(), "1.21,1.15,1.0");

        edit.putBoolean(ROUNDING_ITEM.getKey(), true);

        // Stored as a string, not an int, so whatever reads MAX_CHARGE_AMOUNT must parse it.
        edit.putString(MAX_CHARGE_AMOUNT.getKey(), "100000");

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so readers in this process see the new market immediately.
        edit.apply();
    }

    /**
     * Same five keys as setCzechMarket, with four VAT multipliers and item rounding turned off.
     */
    public static void setPolishMarket() {
        SharedPreferences.Editor edit = PreferencesUtils.getInstance().getEditor();

        edit.putString(COUNTRY_CODE.getKey(), "PL");
        edit.putString(CURRENCY_CODE.getKey(), "PLN");

        edit.putString(VAT_PST_RATES.getKey(), "1.23,1.08,1.05,1.0");

        edit.putBoolean(ROUNDING_ITEM.getKey(), false);

        edit.putString(MAX_CHARGE_AMOUNT.getKey(), "200000");

        edit.apply();
    }

    /**
     * Same five keys again; this market keeps EUR as currency and has the smallest maximum charge
     * string of the four setters.
     */
    public static void setSlovakiaMarket() {
        SharedPreferences.Editor edit = PreferencesUtils.getInstance().getEditor();

        edit.putString(COUNTRY_CODE.getKey(), "SK");
        edit.putString(CURRENCY_CODE.getKey(), "EUR");

        edit.putString(VAT_PST_RATES.getKey(), "1.20,1.10,1.0");

        edit.putBoolean(ROUNDING_ITEM.getKey(), false);

        edit.putString(MAX_CHARGE_AMOUNT.getKey(), "2000");

        edit.apply();
    }

    /**
     * Same five keys; only two multipliers, and item rounding is turned on as in the Czech setter.
     */
    public static void setUAEMarket() {
        SharedPreferences.Editor edit = PreferencesUtils.getInstance().getEditor();

        edit.putString(COUNTRY_CODE.getKey(), "AE");
        edit.putString(CURRENCY_CODE.getKey(), "AED");

        edit.putString(VAT_PST_RATES.getKey(), "1.05,1.0");

        edit.putBoolean(ROUNDING_ITEM.getKey(), true);

        edit.putString(MAX_CHARGE_AMOUNT.getKey(), "100000");

        edit.apply();
    }

    /**
     * Marks every row of the cash register, shop, warehouse and park location tables as
     * NOT_SYNCED, with no WHERE clause, and returns the sum of the four row counts. It runs
     * synchronously on the caller's thread, which is the UI thread when quick code 260 calls it.
     * An SQLException from one update stops the rest, and the tables already updated stay changed.
     */
    public static int updateToSyncBasicTables() throws SQLException {
        int updateCount = 0;

        UpdateBuilder<CashRegistersModel, Long> cashRegisterUpdate = CashRegistersModel.getDao().updateBuilder();
        cashRegisterUpdate.updateColumnValue("_s", GenericSyncModel.NOT_SYNCED);
        // update() returns the number of rows changed, so an empty table adds 0 to the total.
        updateCount += cashRegisterUpdate.update();

        UpdateBuilder<ShopsModel, Long> shopsUpdate = ShopsModel.getDao().updateBuilder();
        shopsUpdate.updateColumnValue("_s", GenericSyncModel.NOT_SYNCED);
        updateCount += shopsUpdate.update();

        UpdateBuilder<WarehousesModel, Long> warehouseUpdate = WarehousesModel.getDao().updateBuilder();
        warehouseUpdate.updateColumnValue("_s", GenericSyncModel.NOT_SYNCED);
        updateCount += warehouseUpdate.update();

        UpdateBuilder<ParkLocationsModel, Long> parkLocationUpdate = ParkLocationsModel.getDao().updateBuilder();
        parkLocationUpdate.updateColumnValue("_s", GenericSyncModel.NOT_SYNCED);
        updateCount += parkLocationUpdate.update();

        return updateCount;
    }

    /**
     * Wraps updateRaw in an Observable that runs on the io scheduler and delivers its result on
     * the main thread, so the Toasts can be shown. The method returns before the SQL has run. On
     * success one Toast shows the affected row count. On failure one Toast shows the exception
     * message and no success Toast follows.
     */
    public static void runRawUpdate(final Context context, final Dao<? extends GenericSyncModel, Long> dao, final String sql) {
        Observable
                .fromCallable(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        // updateRaw returns the number of rows the statement changed; any
                        // SQLException becomes an onError signal.
                        return dao.updateRaw(sql);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Integer>>() {
                    @Override
                    public Observable<? extends Integer> call(Throwable throwable) {
                        // This runs on the main thread because observeOn sits above
                        // onErrorResumeNext, which is why a Toast may be created here.
                        Toast.makeText(context, "Update error " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        // Replacing the error with an empty Observable completes the stream
                        // without a value, so forEach, which has no error callback here, never
                        // sees the failure.
                        return Observable.empty();
                    }
                })
                .forEach(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Called once with the row count, e.g. 0 when no row matched.
                        Toast.makeText(context, "Done fix (" + integer + ")", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected; any exception, such as a null context or a missing permission, is logged and
     * yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, which the null
            // check below turns into false.
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            boolean isAvailable = false;
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
                isAvailable = true;
            }
            return isAvailable;
        } catch (Exception e) {
            Timber.e(e, "Connection error");
            return false;
        }
    }

    /**
     * Copies date_paid from each detail row's parent order, found through id_order, into detail
     * rows that are not canceled, have no date_paid yet and have date_updated above the fixed
     * cutoff. If the parent order also has no date_paid, the subquery yields NULL, so the row
     * stays unpaid but still gets _s reset. It goes through runRawUpdate, so it runs
     * asynchronously and reports by Toast.
     */
    public static void applyPaidDateFix(Context context) {
        String paidDatePatchSql =
                "UPDATE order_details SET _s = 0, date_paid = " +
                        "(SELECT date_paid FROM orders as o WHERE o._id    = order_details.id_order) " +
                        "WHERE order_details.date_canceled IS NULL AND order_details.date_paid IS NULL " +
                        " AND order_details.date_updated > 1494979200";

        runRawUpdate(context, OrderDetailsModel.getDao(), paidDatePatchSql);
    }

    /**
     * load upsell banner
     */
    public final void loadUpsellBanner() {
        // When offline, the progress bar is hidden and a dialog with the partner phone is shown,
        // and no request is built.
        if (!isNetworkAvailable(getContext())) {
            hideProgressBar();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.no_connection);
            builder.setMessage(getResources().getString(R.string.no_connection_desc, PreferencesUtils.getInstance().getPartnerPhone()));
            builder.show();

            return;
        }

        // Every request field comes from preferences or the edition helper, so the server sees the
        // current register, device, customer and license state.
        ApiUpsellRequest upsellRequest = new ApiUpsellRequest();
        upsellRequest.setCashRegisterId(PreferencesUtils.getInstance().getCashRegisterId());
        upsellRequest.setDeviceId(PreferencesUtils.getInstance().getDeviceId());
        upsellRequest.setIdC(PreferencesUtils.getInstance().getGlobalCustomerId());
        upsellRequest.setIco(PreferencesUtils.getInstance().getEETIco());
        upsellRequest.setLicenseStatus(FikVersionUtils.getInstance().getVersionEdition());
        upsellRequest.setDic(PreferencesUtils.getInstance().getEETDic());
        upsellRequest.setVersionCode(185);
        upsellRequest.setFlavor("fik");

        // The 5 second timeout turns a slow response into a TimeoutException, which goes to the
        // same error handler as network failures.
        RestClient
                .get()
                .getApiService()
                .getUpsellData(upsellRequest)
                .timeout(5L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiUpsellResponse>>() {
                    @Override
                    public Observable<? extends ApiUpsellResponse> call(Throwable throwable) {
                        // Errors are logged first, before the detached check, so even a failure
                        // after the user left the screen is recorded.
                        Timber.e(throwable, "Loading upsell error");

                        // A detached fragment has no activity to build a dialog on, so the stream
                        // just completes quietly.
                        if (getActivity() == null) {
                            return Observable.empty();
                        }

                        // The handler already runs on the main thread after observeOn, so
                        // runOnUiThread executes the block immediately.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressBar();

                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(R.string.no_connection);
                                builder.setMessage(getActivity().getString(R.string.no_connection_desc, PreferencesUtils.getInstance().getPartnerPhone()));
                                builder.show();
                            }
                        });

                        // Completing empty keeps the error from reaching forEach, which has no
                        // error callback.
                        return Observable.empty();
                    }
                })
                .forEach(new Action1<ApiUpsellResponse>() {
                    @Override
                    public void call(final ApiUpsellResponse data) {
                        // The progress bar is hidden before the view check; hideProgressBar does
                        // its own null check, so this is harmless after the view is gone.
                        hideProgressBar();

                        // The response can arrive after onDestroyView, when findViewById calls
                        // would fail.
                        if (getView() == null) {
                            return;
                        }

                        // The server decides visibility; when isShow is false the banner stays
                        // hidden and no title, image or buttons are filled in.
                        if (!data.isShow()) {
                            supportLayout.setVisibility(View.GONE);
                            return;
                        }

                        supportLayout.setVisibility(View.VISIBLE);

                        // The image is optional; without one, the ImageView keeps whatever the
                        // layout gave it.
                        if (data.getImage() != null) {
                            Picasso.get().load(data.getImage()).into((ImageView) getView().findViewById(R.id.imageView));
                        }

                        ((TextView) getView().findViewById(R.id.supportTitle)).setText(data.getTitle());
                        ((TextView) getView().findViewById(R.id.supportContent)).setText(data.getContent());

                        // Buttons are added after any views already in supportPurchaseLayout;
                        // nothing is removed first.
                        if (data.getButtons() != null) {
                            Iterator<ApiUpsellResponse.ApiUpsellButtons> iter = data.getButtons().iterator();

                            ViewGroup linearLayout = getView().findViewById(R.id.supportPurchaseLayout);

                            while (iter.hasNext()) {
                                // A final local per iteration lets each click listener capture its
                                // own button's URL rather than the last one.
                                final ApiUpsellResponse.ApiUpsellButtons upsellButtons = iter.next();

                                Button btn = new Button(getContext());
                                btn.setText(upsellButtons.getTitle());
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // getActivity() is read at click time, so it reflects the
                                        // activity the fragment is attached to at that moment.
                                        SimpleUtils.openLink(getActivity(), upsellButtons.getUrl());
                                    }
                                });

                                linearLayout.addView(btn);
                            }
                        }
                    }
                });
    }

    /**
     * Runs synchronously on the caller's thread. It moves every non-deleted price matrix row with
     * a nonzero id_shop to shop 0 and marks it for sync with a millisecond _version from Date.
     * Unlike the product updates below, it does not call dropIndexDatabase.
     */
    public final void resetProductShopIds(final Context context) {

        ConnectionSource connectionSource = DBHelper.getInstance().getConnectionSource();

        String updateSql = String.format(Locale.ENGLISH,
                "UPDATE product_price_matrix SET id_shop = 0, _s = 0, _version = %d WHERE _deleted = 0 AND id_shop != 0",
                new Date().getTime());
        try {

            Timber.d("Performing %s", updateSql);
            // executeStatement returns the number of changed rows, shown in the Toast, e.g.
            // "Update done > 0" when every row already had shop 0.
            int updated = connectionSource.getReadWriteConnection().executeStatement(updateSql, -1);

            Toast.makeText(context, "Update done > " + updated, Toast.LENGTH_SHORT).show();

        } catch (java.sql.SQLException e) {

            Toast.makeText(context, "Update error " + e.getMessage(), Toast.LENGTH_LONG).show();
            Timber.e(e, "Update failed ");

            // The cast needs the host activity to be an AbstractActivity; any other host throws
            // ClassCastException here.
            GenericMessageFragmentDialog.showErrorDialog((AbstractActivity) getActivity(), e);
        }
    }

    /**
     * Static entry point used by the quick-code listener; it forwards to the instance method so
     * the migrations run on this fragment.
     */
    public static void applySchemaMigrations(HelpCenterFragment helpCenterFragment) {
        helpCenterFragment.applySchemaMigrationsInternal();
    }

    /**
     * Flips inventory_management on every product that has the opposite value. With enable true
     * the statement becomes SET inventory_management = 1 WHERE inventory_management = 0, so rows
     * already at 1 are not counted. Only quick code 643 calls it, and always with true.
     */
    public final void setInventoryManagement(final Context context, boolean enable) {

        ConnectionSource connectionSource = DBHelper.getInstance().getConnectionSource();

        String updateSql = String.format(Locale.ENGLISH,
                "UPDATE products SET inventory_management = %d, _s = 0, _version = %d WHERE inventory_management = %d",
                (enable ? 1 : 0), new Date().getTime(), (!enable ? 1 : 0));
        // The statement is logged before the try, so it appears in the log even when execution
        // fails.
        Timber.d("Performing %s", updateSql);

        try {

            int updated = connectionSource.getReadWriteConnection().executeStatement(updateSql, -1);
            Toast.makeText(context, "Update done > " + updated, Toast.LENGTH_SHORT).show();

        } catch (java.sql.SQLException e) {

            Toast.makeText(context, "Update error " + e.getMessage(), Toast.LENGTH_SHORT).show();
            Timber.e(e, "Update failed");

            GenericMessageFragmentDialog.showErrorDialog((AbstractActivity) getActivity(), e);
        }

        // Runs after both success and failure, so the search data is always deleted.
        dropIndexDatabase(context);
    }

    /**
     * Gets the in-memory search helper for the current cash register id and deletes its FTS3 data;
     * the products search has to be rebuilt from the table afterwards.
     */
    public static void dropIndexDatabase(Context context) {
        DBMemoryProductSearchHelper productSearchHelper =
                DBMemoryProductSearchHelper.getInstance(context, PreferencesUtils.getInstance().getCashRegisterId());
        productSearchHelper.deleteFTS3Data();
    }

    /**
     * The SQL below is not passed through String.format, so its single % reaches SQLite's strftime
     * unchanged. The condition (attributes_bitmask & 4) != 4 skips products that already carry the
     * bit, so only changed rows are counted.
     */
    public final void markProductsWithoutPrices(final Context context) {

        // set attribute bit 4 on products that have no price matrix entry
        String sql = "UPDATE products SET _s = 0, _version = strftime('%s', 'now') * 1000, attributes_bitmask = attributes_bitmask | 4 WHERE _id NOT IN (SELECT id_product from product_price_matrix) AND (attributes_bitmask & 4) != 4";

        // runRawUpdate returns at once, so dropIndexDatabase below runs without waiting for the
        // update to finish.
        runRawUpdate(context, ProductsModel.getDao(), sql);

        dropIndexDatabase(context);
    }

    /**
     * Moves every product with condition_type 2 to 0 and stamps a millisecond _version; products
     * with any other value are untouched. The work runs synchronously on the caller's thread.
     */
    public final void resetConditionType(final Context context) {

        ConnectionSource connectionSource = DBHelper.getInstance().getConnectionSource();

        String updateSql = String.format(Locale.ENGLISH,
                "UPDATE products SET condition_type = 0, _s = 0, _version = %d WHERE condition_type = 2",
                new Date().getTime());
        Timber.d("Performing %s", updateSql);

        try {
            // The count shown is only for rows whose condition_type was 2, e.g. 0 when none
            // matched.
            int updated = connectionSource.getReadWriteConnection().executeStatement(updateSql, -1);
            Toast.makeText(context, "Update done > " + updated, Toast.LENGTH_SHORT).show();
        } catch (java.sql.SQLException e) {

            Toast.makeText(context, "Update error " + e.getMessage(), Toast.LENGTH_SHORT).show();
            Timber.e(e, "Update failed");

            GenericMessageFragmentDialog.showErrorDialog((AbstractActivity) getActivity(), e);
        }

        dropIndexDatabase(context);
    }

    /**
     * Moves products whose id_category is not the _id of a visible category to category 0. The
     * id_category != 0 guard keeps products already at 0 from being rewritten and counted. For
     * example, a product in hidden category 7 becomes 0, one in visible category 3 is left alone.
     */
    public final void resetCategoryAssignments(final Context context) {

        ConnectionSource connectionSource = DBHelper.getInstance().getConnectionSource();

        String updateSql = String.format(Locale.ENGLISH,
                "UPDATE products SET id_category = 0, _s = 0, _version = %d " +
                        "WHERE id_category NOT IN (SELECT _id FROM categories where visible = 1) AND id_category != 0",
                new Date().getTime());
        Timber.d("Performing %s", updateSql);

        try {

            int updated = connectionSource.getReadWriteConnection().executeStatement(updateSql, -1);
            Toast.makeText(context, "Update done > " + updated, Toast.LENGTH_SHORT).show();
        } catch (java.sql.SQLException e) {

            Toast.makeText(context, "Update error " + e.getMessage(), Toast.LENGTH_SHORT).show();
            Timber.e(e, "Update failed");

            GenericMessageFragmentDialog.showErrorDialog((AbstractActivity) getActivity(), e);
        }

        dropIndexDatabase(context);
    }

    /**
     * Every exception is caught and only logged with the SQL, so a failed statement never stops
     * the statements after it; this is what lets the migration list be run more than once.
     */
    public final void executeSql(ConnectionSource connectionSource, String sql) {
        try {
            connectionSource.getReadWriteConnection().executeStatement(sql, -1);

        } catch (Exception e) {
            Timber.e(e, "Execute %s", sql);
        }
    }

    /**
     * Adds columns and indexes one statement at a time through executeSql. In SQLite, ALTER TABLE
     * ADD COLUMN fails when the column already exists, and that error is only logged. So running
     * this again, through code 324 or 328, skips existing columns and still applies the rest. The
     * first block uses the DBHelper instance's connection source.
     */
    public final void applySchemaMigrationsInternal() {

        ConnectionSource connectionSource = DBHelper.getInstance().getConnectionSource();
        executeSql(connectionSource, "ALTER TABLE customers ADD COLUMN company_ico VARCHAR");
        executeSql(connectionSource, "ALTER TABLE customers ADD COLUMN company_dic VARCHAR");
        executeSql(connectionSource, "ALTER TABLE customers ADD COLUMN street VARCHAR");
        executeSql(connectionSource, "ALTER TABLE customers ADD COLUMN city VARCHAR");
        executeSql(connectionSource, "ALTER TABLE customers ADD COLUMN bank_account VARCHAR");
        executeSql(connectionSource, "ALTER TABLE customers ADD COLUMN internal_json VARCHAR");
        executeSql(connectionSource, "ALTER TABLE customers ADD COLUMN credit_account VARCHAR");

        // fix old data
        executeSql(connectionSource, String.format(Locale.ENGLISH,
                "UPDATE product_price_matrix SET id_shop = 0, _s = 0, _version = %d WHERE id_shop != 0",
                new Date().getTime()));

        // From here on, statements go through the connection source of getInstanceTransactional
        // instead of getInstance.
        connectionSource = DBHelper.getInstanceTransactional().getConnectionSource();
        executeSql(connectionSource, "ALTER TABLE orders ADD COLUMN tags VARCHAR");
        executeSql(connectionSource, "ALTER TABLE orders ADD COLUMN date_due_pay BIGINT");
        executeSql(connectionSource, "ALTER TABLE orders ADD COLUMN date_emailed BIGINT");

        executeSql(connectionSource, "ALTER TABLE shifts ADD COLUMN date_updated BIGINT");
        executeSql(connectionSource, "ALTER TABLE shifts ADD COLUMN sales_total_tax_incl INTEGER");

        // add indexes
        executeSql(connectionSource, "CREATE INDEX IF NOT EXISTS order_details_id_order_idx ON order_details (id_order)");
        // IF NOT EXISTS makes each index statement a no-op on a repeat run, so only the ALTER
        // statements log errors then.
        executeSql(connectionSource, "CREATE INDEX IF NOT EXISTS transactions_id_order_idx ON transactions (id_order)");
        executeSql(connectionSource, "CREATE INDEX IF NOT EXISTS stock_history_id_record_idx ON stock_history (id_record)");
        executeSql(connectionSource, "CREATE INDEX IF NOT EXISTS stock_history_id_warehouse_idx ON stock_history (id_warehouse)");

        executeSql(connectionSource, "ALTER TABLE order_details ADD COLUMN id_payment INTEGER");
        executeSql(connectionSource, "ALTER TABLE order_details ADD COLUMN date_voided BIGINT");
        // The DEFAULT fills existing order_details rows with '0' when the column is added.
        executeSql(connectionSource, "ALTER TABLE order_details ADD COLUMN product_item_type INTEGER DEFAULT '0'");
    }

    /**
     * Static alias used by quick code 791; it only delegates to applyPaidDateFix.
     */
    public static void fixOrderDetailsPaidDate(final Context context) {
        applyPaidDateFix(context);
    }

    /**
     * For each of five tax rates, rewrites the base prices of every non-deleted price row whose
     * product has that tax_pst_rate. The regular excl price is divided by 1000.0 to give the base
     * excl price, and the base incl price is that value times the rate, rounded to 2 places. For
     * example, 123450 at rate 1.21 gives 123.45 excl and round(149.3745, 2) = 149.37 incl.
     * Products with any other rate are untouched.
     */
    public final void refreshAllTaxPriceMatrixDetailed(Context context) {

        ConnectionSource connectionSource = DBHelper.getInstance().getConnectionSource();

        try {
            // base prices
            String sql = "UPDATE product_price_matrix " +
                    "SET _s = 0, _version = strftime('%s', 'now') * 1000, " +
                    "unit_price_base_tax_excl = unit_price_regular_tax_excl/1000.0, unit_price_base_tax_incl = round(unit_price_regular_tax_excl/1000.0*1.10, 2) " +
                    "WHERE _deleted = 0 AND id_product IN (select _id from products where tax_pst_rate = 1.10)";
            Timber.d("Performing %s", sql);
            // Runs on the caller's thread; if a later statement throws, the earlier rate groups
            // stay updated and the Toast with the running total is skipped.
            int updated = connectionSource.getReadWriteConnection().executeStatement(sql, -1);
            // base prices
            sql = "UPDATE product_price_matrix " +
                    "SET _s = 0, _version = strftime('%s', 'now') * 1000, " +
                    "unit_price_base_tax_excl = unit_price_regular_tax_excl/1000.0, unit_price_base_tax_incl = round(unit_price_regular_tax_excl/1000.0*1.15, 2) " +
                    "WHERE _deleted = 0 AND id_product IN (select _id from products where tax_pst_rate = 1.15)";
            Timber.d("Performing %s", sql);
            updated += connectionSource.getReadWriteConnection().executeStatement(sql, -1);
            // base prices
            sql = "UPDATE product_price_matrix " +
                    "SET _s = 0, _version = strftime('%s', 'now') * 1000, " +
                    "unit_price_base_tax_excl = unit_price_regular_tax_excl/1000.0, unit_price_base_tax_incl = round(unit_price_regular_tax_excl/1000.0*1.20, 2) " +
                    "WHERE _deleted = 0 AND id_product IN (select _id from products where tax_pst_rate = 1.20)";
            Timber.d("Performing %s", sql);
            updated += connectionSource.getReadWriteConnection().executeStatement(sql, -1);
            // base prices
            sql = "UPDATE product_price_matrix " +
                    "SET _s = 0, _version = strftime('%s', 'now') * 1000, " +
                    "unit_price_base_tax_excl = unit_price_regular_tax_excl/1000.0, unit_price_base_tax_incl = round(unit_price_regular_tax_excl/1000.0*1.21, 2) " +
                    "WHERE _deleted = 0 AND id_product IN (select _id from products where tax_pst_rate = 1.21)";
            Timber.d("Performing %s", sql);
            updated += connectionSource.getReadWriteConnection().executeStatement(sql, -1);
            // base prices
            sql = "UPDATE product_price_matrix " +
                    "SET _s = 0, _version = strftime('%s', 'now') * 1000, " +
                    "unit_price_base_tax_excl = unit_price_regular_tax_excl/1000.0, unit_price_base_tax_incl = round(unit_price_regular_tax_excl/1000.0*1.00, 2) " +
                    "WHERE _deleted = 0 AND id_product IN (select _id from products where tax_pst_rate = 1.00)";
            Timber.d("Performing %s", sql);
            updated += connectionSource.getReadWriteConnection().executeStatement(sql, -1);

            // The total is the sum of rows changed across all five statements.
            Toast.makeText(context, "Update done > " + updated, Toast.LENGTH_SHORT).show();

        } catch (java.sql.SQLException e) {

            Toast.makeText(context, "Update error " + e.toString(), Toast.LENGTH_LONG).show();
            // Failures are also sent to the app's exception tracking, unlike the other SQL helpers
            // in this class.
            EETApp.getInstance().trackException(e);
            Timber.e(e, "Update failed ");

            GenericMessageFragmentDialog.showErrorDialog((AbstractActivity) getActivity(), e);
        }

        // Deletes the search data whether or not the updates succeeded.
        dropIndexDatabase(getContext());
    }

    /**
     * Same arithmetic as refreshAllTaxPriceMatrixDetailed, but only rows whose incl price is NULL
     * or not above the excl price are rewritten, so prices that already look taxed are kept. The
     * comparisons use the values stored before the update.
     */
    public final void refreshTaxPriceMatrix(Context context) {

        ConnectionSource connectionSource = DBHelper.getInstance().getConnectionSource();

        try {
            // base prices
            String sql = "UPDATE product_price_matrix " +
                    "SET _s = 0, _version = strftime('%s', 'now') * 1000, " +
                    "unit_price_base_tax_excl = unit_price_regular_tax_excl/1000.0, unit_price_base_tax_incl = round(unit_price_regular_tax_excl/1000.0*1.10, 2) " +
                    "WHERE (unit_price_base_tax_incl IS NULL OR unit_price_base_tax_incl <= unit_price_base_tax_excl) " +
                    "AND _deleted = 0 AND  id_product IN (select _id from products where tax_pst_rate = 1.10)";
            Timber.d("Performing %s", sql);
            // executeStatement returns the changed-row count, which is added up across the five
            // statements.
            int updated = connectionSource.getReadWriteConnection().executeStatement(sql, -1);
            // base prices
            sql = "UPDATE product_price_matrix " +
                    "SET _s = 0, _version = strftime('%s', 'now') * 1000, " +
                    "unit_price_base_tax_excl = unit_price_regular_tax_excl/1000.0, unit_price_base_tax_incl = round(unit_price_regular_tax_excl/1000.0*1.15, 2) " +
                    "WHERE (unit_price_base_tax_incl IS NULL OR unit_price_base_tax_incl <= unit_price_base_tax_excl) " +
                    "AND _deleted = 0 AND id_product IN (select _id from products where tax_pst_rate = 1.15)";
            Timber.d("Performing %s", sql);
            updated += connectionSource.getReadWriteConnection().executeStatement(sql, -1);
            // base prices
            sql = "UPDATE product_price_matrix " +
                    "SET _s = 0, _version = strftime('%s', 'now') * 1000, " +
                    "unit_price_base_tax_excl = unit_price_regular_tax_excl/1000.0, unit_price_base_tax_incl = round(unit_price_regular_tax_excl/1000.0*1.20, 2) " +
                    "WHERE (unit_price_base_tax_incl IS NULL OR unit_price_base_tax_incl <= unit_price_base_tax_excl) " +
                    "AND _deleted = 0 AND id_product IN (select _id from products where tax_pst_rate = 1.20)";
            Timber.d("Performing %s", sql);
            updated += connectionSource.getReadWriteConnection().executeStatement(sql, -1);
            // base prices
            sql = "UPDATE product_price_matrix " +
                    "SET _s = 0, _version = strftime('%s', 'now') * 1000, " +
                    "unit_price_base_tax_excl = unit_price_regular_tax_excl/1000.0, unit_price_base_tax_incl = round(unit_price_regular_tax_excl/1000.0*1.21, 2) " +
                    "WHERE (unit_price_base_tax_incl IS NULL OR unit_price_base_tax_incl <= unit_price_base_tax_excl) " +
                    "AND _deleted = 0 AND id_product IN (select _id from products where tax_pst_rate = 1.21)";
            Timber.d("Performing %s", sql);
            updated += connectionSource.getReadWriteConnection().executeStatement(sql, -1);
            // base prices
            sql = "UPDATE product_price_matrix " +
                    "SET _s = 0, _version = strftime('%s', 'now') * 1000, " +
                    "unit_price_base_tax_excl = unit_price_regular_tax_excl/1000.0, unit_price_base_tax_incl = round(unit_price_regular_tax_excl/1000.0*1.00, 2) " +
                    "WHERE (unit_price_base_tax_incl IS NULL OR unit_price_base_tax_incl < unit_price_base_tax_excl) " +
                    "AND _deleted = 0 AND id_product IN (select _id from products where tax_pst_rate = 1.00)";
            Timber.d("Performing %s", sql);
            // For rate 1.00 the check is a strict less-than, because there a correct incl price
            // equals the excl price; e.g. 50.00 excl with 50.00 incl is left alone, while NULL
            // incl is filled with 50.00.
            updated += connectionSource.getReadWriteConnection().executeStatement(sql, -1);

            Toast.makeText(context, "Update done > " + updated, Toast.LENGTH_SHORT).show();

        } catch (java.sql.SQLException e) {

            Toast.makeText(context, "Update error " + e.toString(), Toast.LENGTH_LONG).show();
            EETApp.getInstance().trackException(e);
            Timber.e(e, "Update failed ");

            GenericMessageFragmentDialog.showErrorDialog((AbstractActivity) getActivity(), e);
        }

        // Runs after success or failure, as in the detailed variant.
        dropIndexDatabase(getContext());
    }

    /**
     * Marks rows in five tables as NOT_SYNCED when their _version is later than 30 days before
     * now, and returns the summed row count. It runs synchronously and throws SQLException from
     * the first failing table, leaving earlier tables changed.
     */
    public final int resetRecentRecords() throws SQLException {

        int updateCount = 0;
        // 30 * 24 * 60 * 60 is 2592000 and fits in an int; the trailing 1000L makes the final
        // product a long, 2592000000 ms, which would overflow an int.
        long olderThanDate = new Date().getTime() - (30 * 24 * 60 * 60 * 1000L); // records changed within the last 30 days

        UpdateBuilder<OrderDetailsModel, Long> orderDetailsUpdate = OrderDetailsModel.getDao().updateBuilder();
        // gt is strict and compares against _version, so _version must hold epoch milliseconds for
        // the 30-day window to hold.
        orderDetailsUpdate.where().gt("_version", olderThanDate);
        orderDetailsUpdate.updateColumnValue("_s", GenericSyncModel.NOT_SYNCED);
        updateCount += orderDetailsUpdate.update();

        UpdateBuilder<FiscalModel, Long> fiscalUpdate = FiscalModel.getDao().updateBuilder();
        fiscalUpdate.where().gt("_version", olderThanDate);
        fiscalUpdate.updateColumnValue("_s", GenericSyncModel.NOT_SYNCED);
        updateCount += fiscalUpdate.update();

        UpdateBuilder<OrdersModel, Long> ordersUpdate = OrdersModel.getDao().updateBuilder();
        ordersUpdate.where().gt("_version", olderThanDate);
        ordersUpdate.updateColumnValue("_s", GenericSyncModel.NOT_SYNCED);
        updateCount += ordersUpdate.update();

        UpdateBuilder<StockModel, Long> stockUpdate = StockModel.getDao().updateBuilder();
        stockUpdate.where().gt("_version", olderThanDate);
        stockUpdate.updateColumnValue("_s", GenericSyncModel.NOT_SYNCED);
        updateCount += stockUpdate.update();

        UpdateBuilder<StockHistoryModel, Long> stockHistoryUpdate = StockHistoryModel.getDao().updateBuilder();
        stockHistoryUpdate.where().gt("_version", olderThanDate);
        stockHistoryUpdate.updateColumnValue("_s", GenericSyncModel.NOT_SYNCED);
        updateCount += stockHistoryUpdate.update();

        return updateCount;
    }

    /**
     * Clears the given mask from products that have all of its bits set. With 8, a bitmask of 13
     * (binary 1101) matches since 13 & 8 == 8, and becomes 13 & ~8 = 5. Products without the bit
     * are not touched or counted. The same value fills all three %d placeholders, and the %% keeps
     * strftime's %s literal.
     */
    public final void clearProductAttributeBit(final Context context, int retailStuff) {
        String sql = String.format(Locale.ENGLISH,
                "UPDATE products SET _s = 0, _version = strftime('%%s', 'now') * 1000, attributes_bitmask = attributes_bitmask & ~%d WHERE (attributes_bitmask & %d) == %d",
                retailStuff, retailStuff, retailStuff);

        runRawUpdate(context, ProductsModel.getDao(), sql);

        dropIndexDatabase(context);
    }

    /**
     * Sets the given mask on products that lack any of its bits. With 8, a bitmask of 5 becomes 5
     * | 8 = 13, while 13 already matches the mask and is skipped.
     */
    public final void setProductAttributeBit(final Context context, int retailStuff) {
        String sql = String.format(Locale.ENGLISH,
                "UPDATE products SET _s = 0, _version = strftime('%%s', 'now') * 1000, attributes_bitmask = attributes_bitmask | %d WHERE (attributes_bitmask & %d) != %d",
                retailStuff, retailStuff, retailStuff);

        // Runs asynchronously; the index deletion below does not wait for it.
        runRawUpdate(context, ProductsModel.getDao(), sql);

        dropIndexDatabase(context);
    }

    /**
     * sync old data
     */
    public final void syncOldData() {
        if (!PreferencesUtils.getInstance().isCloudSyncEnabled()) {
            // do only if sync is enabled for this device
            return;
        }

        // The dialog is tied to the current activity and is dismissed only by the completion or
        // error callback below.
        final ProgressDialog syncProgressDialog = new ProgressDialog(getActivity());
        syncProgressDialog.setTitle(R.string.sync_in_progress_title);
        syncProgressDialog.show();

        // postOldData is subscribed on the io scheduler, and items, completion and errors are
        // delivered on the main thread, where the dialog can be touched.
        OrderService
                .postOldData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Dismissed when postOldData completes, or by the error handler
                        // below. Items are only logged.
                        syncProgressDialog.dismiss();
                    }
                })
                .forEach(new Action1<GenericSyncModel>() {
                    @Override
                    public void call(GenericSyncModel genericSyncModel) {
                        // Each synced item is only logged; nothing in the UI changes per item.
                        Timber.d("OldData synced: %s", genericSyncModel);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error, doOnCompleted never fires, so this handler must dismiss the
                        // dialog itself.
                        Timber.e(throwable, "OldData sync error");
                        syncProgressDialog.dismiss();
                    }
                });
    }

    /**
     * manual data sync
     */
    public final void runManualSync() {

        // Unlike syncOldData, this does not check the cloud sync preference; the sync runs
        // whenever the method is called.
        final ProgressDialog syncProgressDialog = new ProgressDialog(getActivity());
        syncProgressDialog.setTitle(R.string.sync_in_progress_title);
        syncProgressDialog.setMessage("");
        syncProgressDialog.show();

        // ManualDataSync.sync runs on the io scheduler, and its items update the dialog on the
        // main thread.
        ManualDataSync.sync(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        syncProgressDialog.dismiss();
                    }
                })
                .forEach(new Action1<GenericSyncModel>() {
                    @Override
                    public void call(GenericSyncModel genericSyncModel) {
                        // Null items are skipped, so the dialog message keeps the last table and
                        // id shown.
                        if (genericSyncModel == null) {
                            return;
                        }

                        // Shows progress as table name and record id, e.g. "orders #42".
                        syncProgressDialog.setMessage(String.format(Locale.ENGLISH, "%s #%d", genericSyncModel.getTableName(), genericSyncModel.getId()));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Manual sync error");
                        // Errors skip doOnCompleted, so the dialog is dismissed here as well.
                        syncProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Safe to call from late callbacks: once the view is gone it does nothing.
     */
    public final void hideProgressBar() {
        if (getView() == null) {
            return;
        }

        getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }

    // endregion METHODS

    // region ANDROID METHODS

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching to container, as the fragment manager attaches
        // it.
        View rootView = inflater.inflate(R.layout.fragment_help_center, container, false);

        // Free edition hides the info-call card; the Czech and Slovak editions show it with a
        // display number and store a dialable form on the card as its tag; any other edition hides
        // it.
        if (FikVersionUtils.getInstance().isFree()) {
            rootView.findViewById(R.id.infocall_cardview).setVisibility(View.GONE);
        } else if (FikVersionUtils.getInstance().isCzechEdition()) {
            ((TextView) rootView.findViewById(R.id.phone_number)).setText("555 000 100");
            rootView.findViewById(R.id.infocall_cardview).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.infocall_cardview).setTag("+420555000100");

        } else if (FikVersionUtils.getInstance().isSlovakEdition()) {
            ((TextView) rootView.findViewById(R.id.phone_number)).setText("02/555 000 20");
            rootView.findViewById(R.id.infocall_cardview).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.infocall_cardview).setTag("+421255500020");

        } else {
            rootView.findViewById(R.id.infocall_cardview).setVisibility(View.GONE);
        }

        // A non-empty partner phone replaces both the shown number and the card tag, but does not
        // change the card's visibility.
        if (!TextUtils.isEmpty(PreferencesUtils.getInstance().getPartnerPhone())) {
            ((TextView) rootView.findViewById(R.id.phone_number)).setText(PreferencesUtils.getInstance().getPartnerPhone());
            rootView.findViewById(R.id.infocall_cardview).setTag(PreferencesUtils.getInstance().getPartnerPhone());
        }

        chatCardView = rootView.findViewById(R.id.chat_cardview);

        // Free edition hides the info-call card again, which keeps it hidden even when a partner
        // phone was set above; every other edition hides the subscribe card instead.
        if (FikVersionUtils.getInstance().isFree()) {
            rootView.findViewById(R.id.infocall_cardview).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.subscribeCardView).setVisibility(View.GONE);
        }

        if (FikVersionUtils.getInstance().isLite()) {
            rootView.findViewById(R.id.backoffice_cardview).setVisibility(View.GONE);
        }

        // The banner stays hidden until loadUpsellBanner receives a response with isShow set.
        supportLayout = rootView.findViewById(R.id.supportLayout);
        supportLayout.setVisibility(View.GONE);

        // checkLayout is hidden for every edition; nothing in this class shows it again.
        rootView.findViewById(R.id.checkLayout).setVisibility(View.GONE);

        final EditText quickCode = (EditText) rootView.findViewById(R.id.quickCodeEditText);
        quickCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change clears a previous error, such as the one left by an unknown code.
                quickCode.setError(null);

                // Nothing happens until three characters are typed. Clearing the field with
                // setText(null) calls this method again with empty text, which stops here.
                if (s.length() < 3) {
                    return;
                }

                // Only an exact length of 3 triggers a code, so a fourth character does nothing
                // and shows no error.
                if (s.length() == 3) {
                    // Every complete code is logged with the current employee id before it is
                    // checked, including unknown codes.
                    Timber.i("Entered Quick Code %s. User: #%d", s, PreferencesUtils.getInstance().getCurrentEmployeeId());

                    // The event label embeds the typed code, so each code is tracked as its own
                    // event.
                    EETApp.getInstance().trackEvent("help-center", "quick-code", "quick-code-" + s);

                    switch (s.toString()) {
                        // Sets the license type to DEMO through the edition helper and confirms
                        // with a Toast.
                        case "360":
                            FikVersionUtils.getInstance().setLicenseType("DEMO");
                            Toast.makeText(getContext(), "Licence nastavena na DEMO", Toast.LENGTH_LONG).show();
                            quickCode.setText(null);

                            break;
                        // Resets sync state first, then starts runManualSync, so the manual sync
                        // works from the reset state.
                        case "504":
                            DevModeActivity.performResetSync(getContext());
                            runManualSync();

                            quickCode.setText(null);
                            break;
                        case "789":
                            // Needs the host activity to be an AbstractActivity for the cast.
                            HelpActivity.updateLatestApk((AbstractActivity) getActivity());

                            quickCode.setText(null);
                            break;
                        // Casts the host to HelpActivity, so this code only works when the
                        // fragment sits inside HelpActivity.
                        case "415":
                            ((HelpActivity) getActivity()).onQsClick(quickCode);

                            quickCode.setText(null);
                            break;
                        case "723":
                            try {
                                // resetRecentRecords runs on the UI thread; on SQLException the
                                // typed code stays in the field and an error dialog is shown.
                                int updateCount = resetRecentRecords();
                                Toast.makeText(getContext(), "Records updated " + updateCount, Toast.LENGTH_SHORT).show();

                                // syncOldData returns without action when cloud sync is off, so
                                // only the row reset and its Toast happen then.
                                syncOldData();
                                quickCode.setText(null);
                            } catch (java.sql.SQLException ex) {
                                Timber.e(ex, "SQL Error");
                                GenericMessageFragmentDialog.showErrorDialog((AbstractActivity) getActivity(), ex);
                            }
                            break;

                        // Codes 862 to 865 clear or set attribute bit 8 or bit 16 on all matching
                        // products, each call also deleting the search data.
                        case "862":
                            clearProductAttributeBit(getContext(), 8);
                            quickCode.setText(null);
                            break;
                        case "863":
                            setProductAttributeBit(getContext(), 8);
                            quickCode.setText(null);
                            break;
                        case "864":
                            clearProductAttributeBit(getContext(), 16);
                            quickCode.setText(null);
                            break;
                        case "865":
                            setProductAttributeBit(getContext(), 16);
                            quickCode.setText(null);
                            break;

                        case "866":
                            // Sets bit 4 on every product, the same bit markProductsWithoutPrices
                            // sets only on products without price rows.
                            setProductAttributeBit(getContext(), 4);
                            quickCode.setText(null);
                            break;

                        case "873":
                            resetConditionType(getContext());
                            quickCode.setText(null);
                            break;

                        case "877":
                            // 877 rewrites only price rows that look untaxed; 878 below rewrites
                            // all rows of the listed rates.
                            refreshTaxPriceMatrix(getContext());
                            quickCode.setText(null);
                            break;

                        case "878":
                            refreshAllTaxPriceMatrixDetailed(getContext());
                            quickCode.setText(null);
                            break;

                        case "892":
                            // productSetAsMaster fires its three updates asynchronously, so the
                            // field is cleared before they finish.
                            productSetAsMaster(getContext());
                            quickCode.setText(null);
                            break;

                        case "328":
                        case "324":
                            // Both codes run the same migrations; the Toast appears even when
                            // statements failed, since executeSql only logs errors.
                            applySchemaMigrations(HelpCenterFragment.this);

                            Toast.makeText(getContext(), "Fix applied", Toast.LENGTH_LONG).show();
                            quickCode.setText(null);
                            break;

                        case "420":
                            // Only preferences change; no stored product or price rows are
                            // touched.
                            setCzechMarket();

                            Toast.makeText(getContext(), "Czech set", Toast.LENGTH_SHORT).show();
                            quickCode.setText(null);
                            break;

                        case "421":
                            setSlovakiaMarket();

                            Toast.makeText(getContext(), "Slovakia set", Toast.LENGTH_SHORT).show();
                            break;

                        // The switch compares strings, so the leading zero is matched as typed and
                        // "48" would not reach this case.
                        case "048":
                            setPolishMarket();

                            Toast.makeText(getContext(), "Polish set", Toast.LENGTH_SHORT).show();
                            quickCode.setText(null);
                            break;
                        case "951":
                            setUAEMarket();

                            Toast.makeText(getContext(), "UAE set", Toast.LENGTH_SHORT).show();
                            quickCode.setText(null);
                            break;
                        case "192":
                        case "123":

                            // Free users without support service get an order dialog instead of
                            // the export. The break inside this block leaves the switch with the
                            // code still in the field.
                            if (FikVersionUtils.getInstance().isFree() && !FikVersionUtils.getInstance().isSupportService()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle("Funkce není dostupná");
                                builder.setMessage("Funkce není dostupná ve verzi FREE. K produktu se " +
                                        "nevztahuje technická podpora ani aktualizace. Je nutné zakoupit licenci tlačítkem OBJEDNAT a " +
                                        "náš technik následně bude schopen indicent vyřešit.");

                                builder.setPositiveButton("OBJEDNAT", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getContext(), SubscribeActivity.class);
                                        // The extra tells SubscribeActivity which entry point sent
                                        // the user.
                                        intent.putExtra("arg_tag_source", "help-code-123");

                                        getContext().startActivity(intent);

                                    }
                                });
                                builder.show();

                                break;
                            }

                            // Other users open ExportActivity with arg_dev_export set.
                            Intent intent = new Intent(getContext(), ExportActivity.class);
                            intent.putExtra("arg_dev_export", true);

                            getContext().startActivity(intent);

                            quickCode.setText(null);
                            break;

                        case "227":
                            // All stored printers are removed, then the host activity is finished,
                            // so the user leaves the help screen.
                            PreferencesUtils.getInstance().deleteAllPrinters();

                            Toast.makeText(getContext(), "Smazany tiskarny", Toast.LENGTH_LONG).show();

                            getActivity().finish();

                            quickCode.setText(null);

                            break;

                        case "738":
                            // Opens LoginActivity with arg_view set to true.
                            Intent intent738 = new Intent(getContext(), LoginActivity.class);
                            intent738.putExtra("arg_view", true);

                            getContext().startActivity(intent738);

                            quickCode.setText(null);
                            break;

                        case "791":
                            // Runs the paid-date fix asynchronously; its Toast reports the row
                            // count later.
                            fixOrderDetailsPaidDate(getContext());
                            quickCode.setText(null);
                            break;

                        case "794":
                            // Marks products that have no price matrix rows with bit 4, then
                            // deletes the search data.
                            markProductsWithoutPrices(getContext());
                            quickCode.setText(null);
                            break;

                        case "819":
                            // Runs synchronously and shows its own Toast with the row count.
                            resetProductShopIds(getContext());
                            quickCode.setText(null);
                            break;

                        case "842":
                            // Products in missing or hidden categories are moved to category 0.
                            resetCategoryAssignments(getContext());
                            quickCode.setText(null);
                            break;

                        case "724":
                            // Passes three model classes to performSyncUpdate; the Toast below is
                            // shown without waiting for any result from it.
                            DevModeActivity.performSyncUpdate(getContext(),
                                    new Class[]{StockHistoryModel.class, WarehousesModel.class, StockModel.class});

                            Toast.makeText(getContext(), "Records updated", Toast.LENGTH_SHORT).show();

                            break;

                        case "260":
                            try {
                                int updateCount = updateToSyncBasicTables();
                                // The count covers the four basic tables; the same old-data sync
                                // as code 723 follows.
                                Toast.makeText(getContext(), "Records updated " + updateCount, Toast.LENGTH_SHORT).show();

                                syncOldData();
                                quickCode.setText(null);
                            } catch (java.sql.SQLException ex) {
                                Timber.e(ex, "SQL Error");
                                GenericMessageFragmentDialog.showErrorDialog((AbstractActivity) getActivity(), ex);
                            }
                            break;

                        case "640":
                            // edit is declared in this case, and Java switch scope makes it
                            // visible in later cases. Each later case assigns it before use, since
                            // a case reached by its own label skips this initialization.
                            SharedPreferences.Editor edit = PreferencesUtils.getInstance().getPrefManager().edit();
                            // Writes through getPrefManager with a literal key rather than a
                            // _Fields entry; 641 writes false to the same key.
                            edit.putBoolean("pref_no_vat_mode", true);
                            edit.apply();

                            Toast.makeText(getContext(), "Zapnuto velkoobchodni rezim", Toast.LENGTH_LONG).show();
                            quickCode.setText(null);

                            break;
                        case "641":
                            edit = PreferencesUtils.getInstance().getPrefManager().edit();
                            edit.putBoolean("pref_no_vat_mode", false);
                            edit.apply();

                            Toast.makeText(getContext(), "Vypnuto velkoobchodni rezim", Toast.LENGTH_LONG).show();
                            quickCode.setText(null);

                            break;

                        case "963":
                            edit = PreferencesUtils.getInstance().getPrefManager().edit();
                            // Writes a literal vat_rates key through getPrefManager rather than
                            // through the _Fields keys used by the market setters.
                            edit.putString("vat_rates", "1.21,1.15,1.10");
                            edit.apply();

                            Toast.makeText(getContext(), "VAT Rates Reset", Toast.LENGTH_LONG).show();
                            quickCode.setText(null);

                            break;

                        case "368":
                            edit = PreferencesUtils.getInstance().getPrefManager().edit();
                            // Turns the flag on only; no quick code here turns it off again.
                            edit.putBoolean("feature_multi_ico", true);
                            edit.apply();

                            Toast.makeText(getContext(), "Zapnuto multi IC", Toast.LENGTH_LONG).show();
                            quickCode.setText(null);

                            break;

                        case "495":
                            edit = PreferencesUtils.getInstance().getPrefManager().edit();
                            // Turns receipt logo printing off; no quick code here turns it back
                            // on.
                            edit.putBoolean("print_receipt_logo", false);
                            edit.apply();

                            Toast.makeText(getContext(), "Logo vypnuto", Toast.LENGTH_LONG).show();
                            quickCode.setText(null);

                            break;

                        case "813":
                            // Deletes only the search data; the products table itself is
                            // unchanged.
                            dropIndexDatabase(getContext());
                            Toast.makeText(getContext(), "Data deleted", Toast.LENGTH_LONG).show();
                            quickCode.setText(null);
                            break;

                        case "643":
                            // Only enabling is offered as a quick code, although
                            // setInventoryManagement also accepts false.
                            setInventoryManagement(getContext(), true);
                            quickCode.setText(null);
                            break;

                        default:
                            // The code stays in the field with an error mark, which the next edit
                            // clears.
                            quickCode.setError("Chybny kod");
                            break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts only after onCreateView has set supportLayout, which the response handler
        // needs.
        loadUpsellBanner();
    }

    @Override
    public boolean isTrackedAsScreen() {
        // Returning false tells AbstractTrackableFragment not to report this fragment as a screen
        // view.
        return false;
    }

    // endregion ANDROID METHODS
}
