/*
 * Shows one order's detail in a TransactionDetailFragment and offers menu actions on that order:
 * cancel, print, share and resend. The order id travels from the "order_id" intent extra into the
 * fragment's arguments and into the cancel and share activities. Printing instead uses the order
 * held by the fragment. The menu is pruned from preferences and edition checks when it is created,
 * and the handlers repeat the checks that can change later. Printing runs on an I/O thread behind
 * a progress dialog, which is dismissed on the main thread.
 */
package com.valnedex.android.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.asynctasks.PrintTask;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.print.PrintTypeEnum;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.ui.dialogs.PermissionsNoticeDialog;
import com.valnedex.android.ui.dialogs.UpgradeNoticeDialog;
import com.valnedex.android.ui.fragments.TransactionDetailFragment;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.util.Iterator;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class TransactionDetailActivity extends AbstractActivity {

    public static final String tag = TransactionDetailActivity.class.getSimpleName();

    /**
     * The extra is written under "order_id", the key onCreate and the menu handlers read back, so
     * an Intent built here always has extras.
     */
    public static void startActivity(Context context, long order_id) {
        Intent intent = new Intent(context, TransactionDetailActivity.class);
        intent.putExtra("order_id", order_id);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy in the container.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            // getExtras() must be non-null here; an Intent started without extras would throw.
            arguments.putLong("order_id", getIntent().getExtras().getLong("order_id"));
            Fragment fragment = new TransactionDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.transaction_detail_container, fragment)
                    .commit();
        }
    }

    /**
     * The hides can overlap: print is hidden both when no printer is configured and in the Slovak
     * edition, and hiding twice does no harm.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.receipt_detail, menu);

        // No printing without a configured receipt printer
        if (PreferencesUtils.getInstance().getOrderPrinters().size() == 0) {
            hideMenuItem(menu, R.id.action_print);
        }

        if (!PreferencesUtils.getInstance().isFiscalCzechEnabled()) {
            hideMenuItem(menu, R.id.action_resend);
        }

        // Cancel is offered only during an open shift; the handler checks again because the shift
        // can close after the menu was built.
        if (!PreferencesUtils.getInstance().isShiftOpened()) {
            hideMenuItem(menu, R.id.action_cancel);
        }

        // The Slovak edition offers neither printing nor e-mail here
        if (FikVersionUtils.getInstance().isSlovakEdition()) {
            hideMenuItem(menu, R.id.action_print);
            hideMenuItem(menu, R.id.action_email);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if (id == R.id.action_cancel) {

            // The menu may be stale, so the shift is rechecked before anything is shown.
            if(!PreferencesUtils.getInstance().isShiftOpened()) {
                return true;
            }

            // filter() turns a false permission into the notice dialog and drops it, so forEach
            // runs only for true.
            EmployeesModel.hasPermission(EmployeesModel.PERM_CANCEL_ORDERS)
                    .filter(new Func1<Boolean, Boolean>() {
                        @Override
                        public Boolean call(Boolean hasPermission) {
                            if(!hasPermission) {
                                PermissionsNoticeDialog.showDialog(TransactionDetailActivity.this);
                                return false;
                            }
                            return true;
                        }
                    })
                    .forEach(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean o) {
                            Activity activity = TransactionDetailActivity.this;
                            // The id is read again from this activity's intent, not from the
                            // fragment.
                            ReceiptCancelActivity.startActivity(activity, activity.getIntent().getExtras().getLong("order_id"));
                        }
                    });

            return true;
        }

        if (id == R.id.action_print) {

            // Only a free edition that is neither trial nor demo gets the upgrade notice. For
            // example, free plus trial goes on to print, while free with no trial and no demo
            // shows the dialog.
            if (FikVersionUtils.getInstance().isFree() && !FikVersionUtils.getInstance().isFreeTrial() && !FikVersionUtils.getInstance().isDemo()) {
                UpgradeNoticeDialog.showDialog(this, "receipt-detail-print");
                return true;
            }

            // With no detail fragment in the container there is no order to print, so the tap is
            // consumed silently.
            TransactionDetailFragment df = (TransactionDetailFragment) getSupportFragmentManager().findFragmentById(R.id.transaction_detail_container);
            if (df == null) {
                return true;
            }

            // Print on the first configured printer only
            Iterator<PrinterSettingsObject> i = PreferencesUtils.getInstance().getOrderPrinters().iterator();
            // If no printer is configured the loop body is skipped, no dialog appears, and the
            // item is still consumed.
            if (i.hasNext()) {
                PrinterSettingsObject printerSettings = i.next();

                final ProgressDialog pd = new ProgressDialog(this);
                pd.show();

                // The work is subscribed on the I/O scheduler and observed on the main thread, so
                // the toast and the dialog are touched only on the UI thread.
                PrintTask.getObservable(this, printerSettings, PrintTypeEnum.PRINT_RECEIPT, df.getOrder(), true, null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                            @Override
                            public Observable<? extends Boolean> call(Throwable throwable) {
                                // Any error becomes a single false. forEach, which has no error
                                // handler, then still receives a value and dismisses the dialog;
                                // an error reaching it unhandled would be rethrown instead.
                                Toast.makeText(TransactionDetailActivity.this, throwable.getMessage(), Toast.LENGTH_LONG).show();
                                EETApp.getInstance().trackException(throwable);
                                Timber.e(throwable, "Print Error");
                                return Observable.just(false);
                            }
                        })
                        .forEach(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean value) {
                                // This runs for both success and the false emitted after an error,
                                // because the value is not inspected.
                                Timber.d("Print done");
                                pd.dismiss();

                            }
                        });

            }
            return true;
        }

        if (id == R.id.action_email) {
            // The order id again comes from the intent, the same source the fragment was built
            // from.
            ReceiptShareActivity.startActivity(TransactionDetailActivity.this, getIntent().getExtras().getLong("order_id"));

            return true;
        }

        if (id == R.id.action_resend) {
            // This opens the sync screen with no order id; it is not tied to this order.
            EetHistorySyncActivity.startActivity(this);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

}
