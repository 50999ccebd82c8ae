/*
 * Runs the cash-register screen. onPageSelected turns a position into one of three things: a
 * fragment swapped into fragment_container, a drawer-open print job, or a payment-terminal
 * balancing run. The position comes from the ARG_NAVIGATE_VIEW extra or from later navigation.
 * There are three balancing paths: a Monet Bluetooth transaction whose buffered output goes to the
 * first order printer, a Sonet balancing observable with a progress dialog and a result dialog,
 * and an external N910 activity whose reply arrives in onActivityResult. Each path writes 0 to the
 * last-settlement-date preference under its own success condition. currentPage decides whether the
 * save action is shown and what the home button does.
 */
package com.valnedex.android.ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valnedex.android.accessories.sonet.SonetIntegrationHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.Loader;
import com.valnedex.android.asynctasks.MonetCallback;
import com.valnedex.android.asynctasks.PrintTask;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.ui.fragments.AbstractTrackableFragment;
import com.valnedex.android.ui.fragments.CashInOutFragment;
import com.valnedex.android.ui.fragments.CashRegisterNavigationFragment;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.google.android.material.snackbar.Snackbar;

import cz.obroria.blueterm.v1.MonetBTAPI;
import cz.obroria.blueterm.v1.TransactionCommand;
import cz.obroria.blueterm.v1.TransactionIn;
import cz.obroria.blueterm.v1.TransactionOut;

import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class CashRegisterActivity extends AbstractActivity {
    /**
     * Intent extra read in onCreate with a default of 0, so starting without it opens the
     * navigation page.
     */
    public final static String ARG_NAVIGATE_VIEW = "arg_navi_view";

    /**
     * These match positions 1 and 2, which onPageSelected passes to CashInOutFragment.newInstance.
     */
    public final static int VIEW_TYPE_CASH_IN = 1;
    public final static int VIEW_TYPE_CASH_OUT = 2;

    public final static String TAG = CashRegisterActivity.class.getSimpleName();

    // ------------------------------------------
    public Toolbar toolbar;
    /**
     * Position of the fragment currently shown, starting at 0. onCreateOptionsMenu and the home
     * action both read it.
     */
    public int currentPage = 0;
    /**
     * Kept as a field so onActivityResult can dismiss the N910 dialog when the external activity
     * returns. The Sonet path uses a local dialog instead.
     */
    public ProgressDialog progressDialog;
    /**
     * Created on the first Monet balancing and reused on later runs, with resetBuffer called
     * before each reuse.
     */
    public MonetCallback monetCallback;

    // ------------------------------------------
    public static MonetCallback getMonetCallback(CashRegisterActivity activity) {
        return activity.monetCallback;
    }

    public final void startMonetBalancing() {
        if (monetCallback == null) {
            monetCallback = new MonetCallback(this);
        }
        else {
            monetCallback.resetBuffer();
        }

        Timber.i("Monet POS terminal balancing. User: #%d", PreferencesUtils.getInstance().getCurrentEmployeeId());

        // The callable runs on the io scheduler, so the blocking doTransaction stays off the main
        // thread. The result is then delivered on the main thread, where printing is started.
        Observable.fromCallable(new Callable<TransactionOut>() {
            @Override
            public TransactionOut call() throws Exception {
                PreferencesUtils.getInstance().getNextInvoiceNumberWithoutInc();

                // The terminal address comes from the ingenico_mpos_address preference and is an
                // empty string when unset.
                TransactionIn transactionIn =
                    new TransactionIn(
                        PreferencesUtils.getInstance().getPrefManager().getString("ingenico_mpos_address", ""),
                        TransactionCommand.MBCA_BALANCING, getMonetCallback(CashRegisterActivity.this));

                // The transaction is registered with the callback before doTransaction runs, so
                // the callback can collect the terminal's print output into its buffer.
                getMonetCallback(CashRegisterActivity.this).beginTransaction(transactionIn);
                return MonetBTAPI.doTransaction(CashRegisterActivity.this, transactionIn);
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(new Func1<Throwable, Observable<? extends TransactionOut>>() {
                @Override
                public Observable<? extends TransactionOut> call(Throwable throwable) {
                    EETApp.getInstance().trackException(throwable);
                    return Observable.empty();
                }
            })
            .forEach(new Action1<TransactionOut>() {
                @Override
                public void call(TransactionOut transactionOut) {
                    Timber.d("Balancing done %s", transactionOut);
                    Timber.d("PrintBuffer content: %s", getMonetCallback(CashRegisterActivity.this).getOutputBufferContent());

                    final Set<PrinterSettingsObject> printerObjects = PreferencesUtils.getInstance().getOrderPrinters();
                    // Printing runs only when at least one order printer is configured. With none,
                    // this path neither dismisses the callback nor resets the settlement date.
                    if (printerObjects.size() > 0) {
                        // first() picks a single printer, whichever comes first in the set's
                        // iteration order.
                        Observable.from(printerObjects)
                            .first()
                            .flatMap(new Func1<PrinterSettingsObject, Observable<?>>() {
                                @Override
                                public Observable<?> call(PrinterSettingsObject printerSettingsObject) {
                                    return PrintTask.printText(CashRegisterActivity.this,
                                        printerSettingsObject,
                                        false,
                                        getMonetCallback(CashRegisterActivity.this).getOutputBufferContent()
                                    );
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnTerminate(new Action0() {
                                @Override
                                public void call() {
                                    getMonetCallback(CashRegisterActivity.this).dismiss();
                                    
                                    SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
                                    editor.putLong(PreferencesUtils._Fields.DATE_LAST_SETTLEMENT_TRANSACTION.getKey(), 0);
                                    editor.apply();
                                }
                            })
                            .onErrorResumeNext(new Func1<Throwable, Observable<?>>() {
                                @Override
                                public Observable<?> call(Throwable throwable) {
                                    EETApp.getInstance().trackException(throwable);
                                    return Observable.empty();
                                }
                            })
                            .forEach(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    Timber.d("Receipt done");
                                }
                            });
                    }
                }
            });
    }

    /**
     * Runs CashInOutFragment.performSonetBalancing in the background and reports its Boolean
     * result in an alert dialog.
     */
    public final void startSonetBalancing() {
        Timber.i("Sonet POS terminal balancing. User: #%d", PreferencesUtils.getInstance().getCurrentEmployeeId());

        // A local dialog, separate from the progressDialog field, which stays untouched by this
        // path.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("");
        progressDialog.show();

        CashInOutFragment.performSonetBalancing()
            .subscribeOn( Schedulers.io() )
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                @Override
                public Observable<? extends Boolean> call(Throwable throwable) {
                    // On error the dialog text becomes the exception text and the dialog stays
                    // open, because forEach receives no item that would dismiss it.
                    progressDialog.setMessage(throwable.toString());
                    return Observable.empty();
                }
            })
            .forEach(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    progressDialog.dismiss();

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CashRegisterActivity.this);

                    // true shows the first message and resets the settlement timer; false shows
                    // the other message and leaves the timer as it is.
                    if (aBoolean) {
                        alertDialog.setMessage("Uzávěrka terminálu byla úspěšně provedena");

                        // reset timer
                        SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
                        editor.putLong(PreferencesUtils._Fields.DATE_LAST_SETTLEMENT_TRANSACTION.getKey(), 0);
                        editor.apply();
                    }
                    else {
                        alertDialog.setMessage("Nastala chyba při uzávěrce terminálu");
                    }

                    alertDialog.show();
                }
            });
    }

    /**
     * Hands balancing to an external activity through SonetIntegrationHelper's intent; the outcome
     * arrives in onActivityResult.
     */
    public final void startSonetN910Balancing() {
        progressDialog = new ProgressDialog(this);
        // The dialog can be cancelled by the user. onActivityResult also dismisses it if the field
        // is still set.
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Probíhá uzávěrka...");
        progressDialog.show();

        Timber.i("Sonet N910 POS terminal balancing. User: #%d", PreferencesUtils.getInstance().getCurrentEmployeeId());

        final Intent intent = SonetIntegrationHelper.getIntentECRInstanceForBalancing();
        // 295 is the request code that onActivityResult matches to recognise this reply.
        startActivityForResult(intent, 295);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only replies to request 295 are handled here; every other request code goes straight to
        // super.
        if (requestCode == 295) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            Timber.d("onActivityResult> %d", resultCode);
            // resultCode is only logged. The settlement date is reset only when the reply carries
            // a byte-array extra named data.
            if (data != null && data.hasExtra("data")) {
                final byte[] rawData = data.getByteArrayExtra("data");
                Timber.d("ECR2 Result %s", SimpleUtils.toHex(rawData));

                // reset last settlement date
                SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
                editor.putLong(PreferencesUtils._Fields.DATE_LAST_SETTLEMENT_TRANSACTION.getKey(), 0);
                editor.apply();
            }
        }

        // super runs for every request code, after this class's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    } // end onActivityResult

    /**
     * Click handler for buttons in the layout. Only open_orders_button is acted on; other ids fall
     * through and do nothing.
     */
    public void onButtonClick(View v){
        switch (v.getId()){
            case R.id.open_orders_button:
                SavedOrdersActivity.startActivity(this);
                break;
       }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideIcon(true);
        setContentView(R.layout.activity_cash_register);
        setTitle(R.string.title_activity_cash_register);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));

        // Defaults to 0, the navigation fragment. If the extra is 3 or 6, that action runs and no
        // fragment is added while currentPage stays 0.
        final int navigateView = getIntent().getIntExtra(ARG_NAVIGATE_VIEW, 0);
        onPageSelected( navigateView );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cash_in_out, menu);

        // The save action is hidden on the navigation page. onPageSelected invalidates the menu,
        // so this check runs again on every page change.
        if (currentPage == 0) {
            hideMenuItem(menu, R.id.action_save);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // no more if double tapped
        if (isDoubleClickIntercepted(toolbar)) {
            return true;
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the screen from the navigation page; from any other page it goes
                // back to page 0 instead of finishing.
                if (currentPage == 0) {
                    finish();
                }
                else {
                    onPageSelected(0);
                }

                return true;

            // Save is forwarded only when the fragment in fragment_container is a
            // CashInOutFragment. Any other fragment is just logged.
            case R.id.action_save: {
                final FragmentManager fragmentManager = getSupportFragmentManager();
                final Fragment selectedFragment = fragmentManager.findFragmentById(R.id.fragment_container);

                if (selectedFragment instanceof CashInOutFragment) {
                    final CashInOutFragment cashInOutFragment = (CashInOutFragment) selectedFragment;
                    cashInOutFragment.save();
                }

                Timber.d("Fragment %s", selectedFragment);

                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Maps a position to an action: 0 shows navigation, 1, 2, 4 and 5 show CashInOutFragment, 3
     * opens the drawer, 6 starts balancing, and anything else is logged as an error.
     */
    public void onPageSelected(int position) {
        AbstractTrackableFragment fragment = null;

        Timber.d("pageSelected %d", position);

        switch (position) {
            case 0:
                fragment = CashRegisterNavigationFragment.newInstance();
                break;

            case 1:
            case 2:
            case 4:
            case 5:
                // All four positions share one fragment class, which receives the position as its
                // argument.
                fragment = CashInOutFragment.newInstance(position);
                break;

            case 3:
                // Opens the drawer in the background. The Boolean result is ignored, and errors
                // are only tracked.
                PrintTask.openDrawerObservable(this)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                        @Override
                        public Observable<? extends Boolean> call(Throwable throwable) {
                            EETApp.getInstance().trackException(throwable);
                            return Observable.empty();
                        }
                    })
                    .forEach(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // dummy
                        }
                    });

                return;

            case 6:
                // Balancing is chosen in this order: the N910 device check first, then the Sonet
                // path if a payment terminal is enabled, otherwise Monet.
                if (Loader.isN910()) {
                    startSonetN910Balancing();
                }
                else if (PreferencesUtils.getInstance().isPaymentTerminalEnabled()) {
                    startSonetBalancing();
                }
                else {
                    startMonetBalancing();
                }
                return;

            default:
                Timber.e("Unhandled %d", position);
                return;
        }

        // currentPage is set only here. 3, 6 and unknown positions return early, leaving the
        // shown fragment, the menu and currentPage as they are.
        currentPage = position;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // replace removes the previous fragment from the container. commit is asynchronous, so the
        // swap happens after this method returns.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
        // Rebuilds the options menu so the visibility of the save action follows the new
        // currentPage.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        // The action bar title is set again on every resume, before super.onResume.
        getSupportActionBar().setTitle(R.string.title_activity_cash_register);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Writes the title to both the support action bar and the activity. onCreate calls setTitle
     * after setContentView.
     */
    @Override
    public void setTitle(CharSequence title) {
        getSupportActionBar().setTitle(title);
        super.setTitle(title);
    }

    public void showSnackbar(@StringRes int textRes) {
        showSnackbar(getString(textRes));
    }

    /**
     * The snackbar is anchored to fragment_container, so it needs the layout set in onCreate.
     */
    public void showSnackbar(String text) {
        Snackbar.make(findViewById(R.id.fragment_container), text, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void setTitle(int titleId) {
        getSupportActionBar().setTitle(titleId);
        super.setTitle(titleId);
    }
} // end class
