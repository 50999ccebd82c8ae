/*
 * Lists orders through TransactionListFragment and reacts to its selection callback. If the layout
 * contains a detail container, the selection replaces a detail fragment beside the list; otherwise
 * TransactionDetailActivity is started. selectedOrder, set on each selection, drives menu
 * visibility and the cancel and e-mail actions. filterIndex is shared between the filter dialog
 * and the fragment's applyFilter. An invoice-number search opens a detail screen directly, and the
 * menu offers print, export and resend.
 */
package com.valnedex.android.ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.asynctasks.PrintTask;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.modelsbase.OrdersBase;
import com.valnedex.android.print.PrintTypeEnum;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.dialogs.PermissionsNoticeDialog;
import com.valnedex.android.ui.dialogs.UpgradeNoticeDialog;
import com.valnedex.android.ui.fragments.TransactionDetailFragment;
import com.valnedex.android.ui.fragments.TransactionListFragment;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * An activity listing orders. On large screens the detail of the selected
 * order is shown side-by-side with the list in a
 * {@link TransactionDetailFragment}; otherwise a
 * {@link TransactionDetailActivity} is started.
 */
public class TransactionListActivity extends AbstractActivity
        implements TransactionListFragment.Callbacks {

    /**
     * Set once in onCreate from the layout, it decides which menu is inflated and whether a
     * selection is shown in place or in a new activity.
     */
    public boolean twoPane;
    /**
     * Position in the filter dialog's five items, 0 to 4. It survives between openings as the
     * preselected choice.
     */
    public int filterIndex = 0;
    public static final String tag = TransactionListActivity.class.getSimpleName();
    /**
     * Null until the first selection; afterwards it holds the last selected order.
     */
    public OrdersModel selectedOrder;
    /**
     * Close date of the order last shown in the detail pane, used to choose the slide direction;
     * null before the first two-pane selection.
     */
    public Date lastDateClosed;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TransactionListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Looks up the raw input with an exact equality match on the invoice number column. A hit
     * opens the detail activity even in two-pane mode, and a miss shows a toast. A SQLException is
     * only printed.
     */
    public final void openByInvoiceNumber(final String input) {

        QueryBuilder<OrdersModel, Long> query = OrdersModel.getDao().queryBuilder();
        try {
            query.where().eq(OrdersBase._Fields.INVOICE_NUMBER.getFieldName(), input);
            // queryForFirst gives null when nothing matches; if several orders share the number,
            // only the first returned is opened.
            OrdersModel rs = query.queryForFirst();

            if(rs != null) {

                Intent intent = new Intent(this, TransactionDetailActivity.class);
                intent.putExtra("order_id", rs.getId());
                startActivity(intent);

            } else {
                Toast.makeText(this, "Not found "+input, Toast.LENGTH_SHORT).show();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public final void showFilterDialog() {

        // The array's order fixes what each filterIndex 0 to 4 means to applyFilter, so reordering
        // it changes the filters.
        final String[] listItems = new String[]{
                getString(R.string.receipt_history_filter_receipt),
                getString(R.string.receipt_history_filter_invoices),
                getString(R.string.receipt_history_filter_dodak),
                getString(R.string.receipt_history_filter_canceled),
                getString(R.string.receipt_history_filter_card)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.receipt_filter);


        // Only OK applies the filter. A choice made and then dismissed is still stored by the item
        // listener, so it appears checked next time although the list was not filtered.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TransactionListFragment fragment = (TransactionListFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.transaction_list);
                fragment.applyFilter(filterIndex);

            }
        });

        builder.setSingleChoiceItems(listItems, filterIndex, new DialogInterface.OnClickListener() {
            // The parameter shadows the field, so the qualified this is needed to store the
            // choice.
            public void onClick(DialogInterface dialog, int filterIndex) {
                TransactionListActivity.this.filterIndex = filterIndex;
            }
        });

        builder.show();

    }

    public final void showSearchDialog() {

        final GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.action_search_receipt);
        dialog.setEditText(R.string.action_search_receipt);
        // Numeric input is requested, but the value is passed on as text for a string match.
        dialog.setMessageNumeric(true);
        dialog.setButtonPositive(R.string.search);
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Other buttons close the dialog without a lookup.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    openByInvoiceNumber(dialog.getEditTextValue());
                }
            }
        });

        dialog.show(getSupportFragmentManager(), "receipt-lookup");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_transaction_app_bar);
        getSupportActionBar().setTitle(this.getTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));

        // The detail container exists only in the large-screen layout, so its presence alone
        // switches on two-pane mode.
        if (findViewById(R.id.transaction_detail_container) != null) {
            // The detail container view is present only in the
            // large-screen layouts. If this view is present,
            // then the activity should be in two-pane mode.
            twoPane = true;
            // In two-pane mode, list items should be given the
            // 'activated' state when touched.
            ((TransactionListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.transaction_list))
                    .setActivateOnItemClick(true);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Single pane gets the list menu; two pane gets the detail menu and prunes it below.
        if(!twoPane) {
            // List-only mode shows just the list menu
            getMenuInflater().inflate(R.menu.receipt_list, menu);

        } else {

            getMenuInflater().inflate(R.menu.receipt_detail, menu);

            // Without a configured printer the items depend on the selected order
            if (PreferencesUtils.getInstance().getOrderPrinters().size() == 0) {
                for(int i = 0; i < menu.size(); i++) {
                    // With no order selected only sync stays
                    if(selectedOrder == null) {
                        if (menu.getItem(i).getItemId() != R.id.action_sync) {
                            menu.getItem(i).setVisible(false);
                        }
                        continue;
                    }

                    // && binds tighter than ||, so the first group reads as "order not cancelled,
                    // or this item is not cancel". For example, a cancelled order with 100 paid
                    // during an open shift hides only cancel and print, while an order with 0 paid
                    // or a closed shift hides every item.
                    if( (selectedOrder.getDateCanceled() == null && selectedOrder.getIdCanceledOrder() == null || menu.getItem(i).getItemId() != R.id.action_cancel) && !(selectedOrder.getTotalPaidTaxIncl() <= 0.0) && PreferencesUtils.getInstance().isShiftOpened()) {
                        // Print is always hidden in this branch, since no printer is configured.
                        if(menu.getItem(i).getItemId() == R.id.action_print) {
                            menu.getItem(i).setVisible(false);
                        } else {
                            menu.getItem(i).setVisible(true);
                        }
                        continue;
                    }

                    menu.getItem(i).setVisible(false);
                }

            }

            // This and the Slovak hides run after the loop, so they override visibility set there.
            if (!PreferencesUtils.getInstance().isFiscalCzechEnabled()) {
                hideMenuItem(menu, R.id.action_resend);
            }

            // The Slovak edition offers neither printing, e-mail nor resending here
            if (FikVersionUtils.getInstance().isSlovakEdition()) {
                hideMenuItem(menu, R.id.action_print);
                hideMenuItem(menu, R.id.action_email);
                hideMenuItem(menu, R.id.action_resend);
            }

            return true;
        }


        return true;
    }

    /**
     * Callback method from {@link TransactionListFragment.Callbacks}
     * indicating that the given order was selected.
     */
    @Override
    public void onItemSelected(final OrdersModel order) {

        // The selection is stored before invalidating so that the rebuilt menu sees the new order.
        selectedOrder = order;
        invalidateOptionsMenu();

        if (twoPane) {
            // In two-pane mode, show the detail view in this activity by
            // replacing the detail fragment using a
            // fragment transaction.
            Bundle arguments = new Bundle();
            arguments.putLong("order_id", order.getId());
            Fragment fragment = new TransactionDetailFragment();
            fragment.setArguments(arguments);


            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // A receipt closed later than the shown one slides in from the right, otherwise from the left
            if(lastDateClosed != null && lastDateClosed.before(order.getDateClosed())) {
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            }

            ft.replace(R.id.transaction_detail_container, fragment);
            ft.commit();

            // This is updated only after the transaction, so the next comparison uses the order
            // now shown.
            lastDateClosed = order.getDateClosed();



        } else {
            // In single-pane mode, simply start the detail activity
            // for the selected item ID.
            Intent detailIntent = new Intent(this, TransactionDetailActivity.class);
            // The same "order_id" key that TransactionDetailActivity reads.
            detailIntent.putExtra("order_id", order.getId());
            startActivity(detailIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if(id == R.id.action_filter) {
            showFilterDialog();
            return true;
        }
        if(id == R.id.action_search) {
            showSearchDialog();
            return true;
        }
        if (id == R.id.action_cancel) {

            // The menu may be stale, so the shift is rechecked before asking for permission.
            if(!PreferencesUtils.getInstance().isShiftOpened()) {
                return true;
            }

            EmployeesModel.hasPermission(EmployeesModel.PERM_CANCEL_ORDERS)
                    .filter(new Func1<Boolean, Boolean>() {
                        @Override
                        public Boolean call(Boolean hasPermission) {
                            // A false permission shows the notice and is dropped, so forEach runs
                            // only when the permission is granted.
                            if(!hasPermission) {
                                PermissionsNoticeDialog.showDialog(TransactionListActivity.this);
                                return false;
                            }
                            return true;
                        }
                    })
                    .forEach(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean o) {
                            // Without a selected order, a granted permission does nothing.
                            if(getSelectedOrder(TransactionListActivity.this) != null) {
                                ReceiptCancelActivity.startActivity(TransactionListActivity.this, getSelectedOrder(TransactionListActivity.this).getId());
                            }
                        }
                    });

            return true;
        }

        if (id == R.id.action_print) {

            // Only a free edition that is neither trial nor demo is sent to the upgrade notice
            // instead of printing.
            if (FikVersionUtils.getInstance().isFree() && !FikVersionUtils.getInstance().isFreeTrial() && !FikVersionUtils.getInstance().isDemo()) {
                UpgradeNoticeDialog.showDialog(this, "receipt-detail-print");
                return true;
            }

            // In single-pane mode there is no detail container, so df is null and printing does
            // nothing here.
            TransactionDetailFragment df = (TransactionDetailFragment) getSupportFragmentManager().findFragmentById(R.id.transaction_detail_container);
            if (df == null) {
                return true;
            }

            // Print on the first configured printer only
            final Iterator<PrinterSettingsObject> i = PreferencesUtils.getInstance().getOrderPrinters().iterator();
            // Only the first configured printer is used; with none, nothing happens.
            if (i.hasNext()) {
                PrinterSettingsObject printerSettings = i.next();

                final ProgressDialog pd = new ProgressDialog(this);
                pd.show();

                // The work runs on the I/O thread and results arrive on the main thread, where the
                // dialog and toast are touched.
                PrintTask.getObservable(this, printerSettings, PrintTypeEnum.PRINT_RECEIPT, df.getOrder(), true, null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                            @Override
                            public Observable<? extends Boolean> call(Throwable throwable) {
                                // Errors become a single false, so the dialog is still dismissed
                                // and forEach never receives an unhandled error.
                                Toast.makeText(TransactionListActivity.this, throwable.getMessage(), Toast.LENGTH_LONG).show();
                                EETApp.getInstance().trackException(throwable);
                                Timber.e(throwable, "Print Error");
                                return Observable.just(false);
                            }
                        })
                        .forEach(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean value) {

                                // This runs for both a successful print and the false emitted
                                // after an error.
                                if (pd != null) {
                                    pd.dismiss();
                                }

                                Timber.d("Print done");
                            }
                        });

            }
            return true;
        }

        if (id == R.id.action_email) {
            // With no selection, the tap is consumed and nothing opens.
            if (selectedOrder != null) {
                ReceiptShareActivity.startActivity(TransactionListActivity.this, selectedOrder.getId());
            }
            return true;
        }


        // Export is offered only in the single-pane list menu.
        if (id == R.id.action_export) {
            Intent intent = new Intent(this, ExportActivity.class);
            startActivity(intent);
            return true;
        }

        if (id == R.id.action_resend) {
            EetHistorySyncActivity.startActivity(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Static accessors read or write the fields directly; setFilterIndex returns the value it
     * stored and does not re-filter the list.
     */
    public static OrdersModel getSelectedOrder(TransactionListActivity activity) {
        return activity.selectedOrder;
    }

    /**
     * Delegates to openByInvoiceNumber, with the same toast and exact-match behaviour.
     */
    public static void searchByInvoiceNumber(TransactionListActivity activity, String input) {
        activity.openByInvoiceNumber(input);
    }

    public static int getFilterIndex(TransactionListActivity activity) {
        return activity.filterIndex;
    }

    public static int setFilterIndex(TransactionListActivity activity, int value) {
        return activity.filterIndex = value;
    }
}
