/*
 * Android fragment that drives four cash register screens: cash in, cash out, opening a shift and
 * closing a shift. The screen is chosen by the view type that newInstance stores in the arguments.
 * onCreateView adapts hints, titles and visible sections to that mode, and for open and close it
 * starts background loads of shift cash balances that later fill the balance card or the amount
 * field on the main thread. save() validates the inputs, then opens a shift, closes the current
 * shift and opens its report, or records a signed cash transaction and runs one follow-up. Amounts
 * are held as integers in thousandths of the currency unit. The shift id, currencies and feature
 * switches are read from PreferencesUtils.
 */
package com.valnedex.android.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valnedex.android.accessories.PaymentTerminalECR2Driver;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.app.Loader;
import com.valnedex.android.asynctasks.ManualDataSync;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.ShiftsModel;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.OrdersBase;
import com.valnedex.android.print.SatomarPrintBuilder;
import com.valnedex.android.ui.activities.AbstractActivity;
import com.valnedex.android.ui.activities.CashRegisterActivity;
import com.valnedex.android.ui.activities.ReportDetailActivity;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.google.android.material.textfield.TextInputLayout;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import cz.jalrato.helpers.PPEKKLauncherHelpers;

import de.cbruegg.ormliterx.OrmLiteRx;

import daldenor.receipt.ReceiptDataCType;
import daldenor.receipt.ReceiptTypeType;
import daldenor.receipt.RegisterReceiptRequest;
import daldenor.receipt.RegisterReceiptRequestHeaderCType;

import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import sk.solnevik.communicationservice.api.LdmClient;

import timber.log.Timber;

public class CashInOutFragment extends AbstractTrackableFragment {
    public static final String TAG = CashInOutFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the view type; onCreateView reads it back into
     * viewType.
     */
    private static final String ARG_VIEW_TYPE = "arg_view_type";

    public EditText amountField;
    public EditText noteField;
    public RadioButton currencyRadio;
    public RadioButton alternativeCurrencyRadio;
    public CashRegisterActivity cashRegisterActivity;
    /**
     * Request code passed to startActivityForResult when the external receipt app is launched;
     * onActivityResult only confirms the cash entry when this code returns with RESULT_OK.
     */
    public static final int REQUEST_PPEKK_CASH_IN_OUT = 0x30E;

    /**
     * Holds one of the CashRegisterNavigationFragment VIEW_TYPE constants, assigned in
     * onCreateView; every isCash... check compares against it.
     */
    public int viewType;

    public View openedOrdersLayout;
    /**
     * Set to true only by checkForOpenOrders and never reset here; once true, onPrepareOptionsMenu
     * hides the save action.
     */
    public boolean hasOpenOrders = false;

    public TextView cashBalanceView;
    public TextView alternativeBalanceView;
    public ViewGroup cashBalanceCardView;
    public Button previousBalanceButton;

    /**
     * Prefills the amount field with the current shift's cash balance in the main currency when
     * the employee may view current cash. Without that permission the stream ends empty and the
     * field keeps its default.
     */
    public final void loadCloseBalance() {
        final long currentShiftId = PreferencesUtils.getInstance().getCurrentShiftId();
        PreferencesUtils.getInstance().getCurrencyCode();

        EmployeesModel.hasPermission(EmployeesModel.PERM_VIEW_CURRENT_CASH)
                .flatMap(aBoolean -> {
                    if (!aBoolean)
                        return Observable.empty();
                    return ShiftsModel.getCashBalanceForShift(currentShiftId);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    EETApp.getInstance().trackException(throwable);
                    Timber.e(throwable, "Unable to run updateBalance query");
                    return Observable.empty();
                })
                .forEach(this::fillAmountFromBalances);
    }

    /**
     * Chain for the open screen: the permission check, then the last stored shift, then that
     * shift's balances, then displayBalances.
     */
    public final void loadOpenBalance() {
        EmployeesModel.hasPermission(EmployeesModel.PERM_VIEW_CURRENT_CASH)
                .flatMap(this::loadLastShiftIfPermitted)

                .flatMap(shiftsModel -> {
                    // This flatMap runs on the io scheduler, so the view is updated through
                    // runOnUiThread before the stream ends empty.
                    if (shiftsModel == null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cashBalanceView.setText("No shift (error)");
                            }
                        });
                        return Observable.empty();
                    }
                    return ShiftsModel.getCashBalanceForShift(shiftsModel.getId());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    EETApp.getInstance().trackException(throwable);
                    Timber.e(throwable, "Unable to run updateBalance query");
                    return Observable.empty();
                })
                .forEach(this::displayBalances);
    }

    /**
     * Runs on the io thread as part of loadOpenBalance. Without permission it shows a marker text
     * and hides the button that copies the previous balance; otherwise it yields the last shift.
     */
    private Observable<ShiftsModel> loadLastShiftIfPermitted(Boolean hasPermission) {
        if (!hasPermission) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cashBalanceView.setText("No perm");
                    previousBalanceButton.setVisibility(View.GONE);
                }
            });
            return Observable.empty();
        }
        return ShiftsModel.findLastShift();
    }

    /**
     * Balances arrive in thousandths, so each is divided by 1000 with at least two fraction
     * digits: 12345 is shown as 12.345 and 12000 as 12.00. Balances in any other currency are
     * ignored.
     */
    private void displayBalances(List<ShiftsModel.BalanceStatusEntity> balances) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(2);

        for (final ShiftsModel.BalanceStatusEntity balance : balances) {
            if (balance.getCurrency().equals(PreferencesUtils.getInstance().getCurrencyCode())) {
                format.setCurrency(PreferencesUtils.getInstance().getCurrency());
                cashBalanceView.setText(format.format(balance.getTotalAmt() / 1000d));

                // The listener keeps this balance and the shared format object. A setCurrency call
                // made later in the loop for the alternative currency also applies when the click
                // runs.
                previousBalanceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On click the balance is rounded to two places before formatting, for
                        // example 12345 thousandths gives 12.35. The whole text is then selected
                        // so typing replaces it.
                        String formattedAmount = format.format(SimpleUtils.round(balance.getTotalAmt() / 1000d, 2));
                        amountField.setText(formattedAmount);
                        amountField.setSelection(0, formattedAmount.length());
                    }
                });
            } else if (balance.getCurrency().equals(PreferencesUtils.getInstance().getAlternativeCurrency())) {
                format.setCurrency(
                        Currency.getInstance(PreferencesUtils.getInstance().getAlternativeCurrency())
                );
                alternativeBalanceView.setText(format.format(balance.getTotalAmt() / 1000d));
                alternativeBalanceView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the balance in the main currency is written to the amount field. A null list is
     * ignored, and an empty list leaves the field as it is.
     */
    private void fillAmountFromBalances(List<ShiftsModel.BalanceStatusEntity> balances) {
        if (null == balances) return;

        NumberFormat format = NumberFormat.getNumberInstance();
        for (final ShiftsModel.BalanceStatusEntity balance : balances) {
            if (PreferencesUtils.getInstance().getCurrencyCode().equals(balance.getCurrency())) {
                format.setCurrency(PreferencesUtils.getInstance().getCurrency());
                amountField.setText(format.format(SimpleUtils.round(balance.getTotalAmt() / 1000d, 2)));
            }
        }
    }


    /**
     * The only place the view type argument is set; a fragment built any other way has no
     * arguments for onCreateView to read.
     */
    public static CashInOutFragment newInstance(final int viewType) {
        CashInOutFragment fragment = new CashInOutFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_VIEW_TYPE, viewType);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Later code calls showSnackbar and onPageSelected on cashRegisterActivity, so any other
        // host fails at attach time.
        if (!(context instanceof CashRegisterActivity)) {
            throw new RuntimeException("Parent activity must be CashRegisterActivity");
        }
        this.cashRegisterActivity = (CashRegisterActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Timber.tag sets a one-time tag that applies only to the next log call made on this
        // thread.
        Timber.tag(TAG);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cash_in_out, container, false);

        // Requires arguments from newInstance; getArguments() is null otherwise.
        viewType = getArguments().getInt(ARG_VIEW_TYPE);

        openedOrdersLayout = view.findViewById(R.id.opened_orders_layout);
        cashBalanceCardView = view.findViewById(R.id.cash_balance_card_view);
        cashBalanceView = view.findViewById(R.id.cash_balance_1);
        alternativeBalanceView = view.findViewById(R.id.cash_balance_2);
        previousBalanceButton = view.findViewById(R.id.previousBalanceButton);

        currencyRadio = view.findViewById(R.id.radioButton4);
        alternativeCurrencyRadio = view.findViewById(R.id.radioButton5);

        alternativeBalanceView.setVisibility(View.GONE);

        ViewGroup shiftRadioLayout = view.findViewById(R.id.shift_radio_layout);
        ViewGroup shiftRadioCurrencyLayout = view.findViewById(R.id.shift_radio_currency_layout);
        TextInputLayout noteLayout = view.findViewById(R.id.note_layout);

        if (!PreferencesUtils.getInstance().isAlternativeCurrencyEnabled()) {
            shiftRadioCurrencyLayout.setVisibility(View.GONE);
        } else {
            currencyRadio.setText(PreferencesUtils.getInstance().getCurrencyCode());
            alternativeCurrencyRadio.setText(PreferencesUtils.getInstance().getAlternativeCurrency());
        }

        TextInputLayout amountLayout = view.findViewById(R.id.amountTextInputLayout);
        // Exactly one branch runs per view type. The balance card is visible only when opening,
        // and the currency choice is hidden for both open and close, so those two normally use the
        // main currency.
        if (isCashRegisterClose()) {
            amountLayout.setHint(getString(R.string.cash_register_close_hint));

            // Called before amountField is assigned below; this works because the balances are
            // delivered asynchronously after onCreateView returns.
            loadCloseBalance();
            cashBalanceCardView.setVisibility(View.GONE);

            shiftRadioCurrencyLayout.setVisibility(View.GONE);
        } else if (isCashOut()) {
            amountLayout.setHint(getString(R.string.func_key_cash_out));

            cashBalanceCardView.setVisibility(View.GONE);
        } else if (isCashIn()) {
            amountLayout.setHint(getString(R.string.func_key_cash_in));

            cashBalanceCardView.setVisibility(View.GONE);
        } else if (isCashRegisterOpen()) {
            cashBalanceCardView.setVisibility(View.VISIBLE);
            loadOpenBalance();
            shiftRadioCurrencyLayout.setVisibility(View.GONE);
        }

        amountField = view.findViewById(R.id.field_amount);
        amountField.setSelectAllOnFocus(true);
        amountField.setFocusableInTouchMode(true);
        amountField.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        noteField = view.findViewById(R.id.field_note);
        noteField.setSelectAllOnFocus(true);
        noteField.setFocusableInTouchMode(true);
        noteField.setImeActionLabel("OK", KeyEvent.KEYCODE_ENTER);
        // Pressing Enter in the note field saves directly. Only the key-down event triggers it, so
        // one press does not save twice.
        noteField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    save();
                    return true;
                }
                return false;
            }
        });

        // When an opening balance is required, open and close reuse the note field as a numeric
        // counter reading, and save() rejects them while it is empty.
        if (PreferencesUtils.getInstance().isOpeningBalanceRequired() && (isCashRegisterOpen() || isCashRegisterClose())) {
            noteField.setInputType(InputType.TYPE_CLASS_NUMBER);
            noteField.setHint("Stav počítadla");
            noteField.setHintTextColor(getContext().getResources().getColor(android.R.color.transparent));
            noteLayout.setHelperText("Před uzavřením pokladny je nutné zadat stavy počítadla");
            noteLayout.setHint("Stav počítadla");
            Timber.d("View: %s", noteField.getParent());
        }

        // Both sections start hidden. Opening shows the shift radios below, and checkForOpenOrders
        // may later show the open-orders notice.
        openedOrdersLayout.setVisibility(View.GONE);
        shiftRadioLayout.setVisibility(View.GONE);

        if (isCashIn()) {
            getActivity().setTitle(R.string.cash_register_cash_in);
        } else if (isCashRegisterOpen()) {
            getActivity().setTitle(R.string.cash_register_open);
            // Open and close start from 0; on close, loadCloseBalance may replace it with the
            // current cash balance.
            amountField.setText("0");

            shiftRadioLayout.setVisibility(View.VISIBLE);
        } else if (isCashRegisterClose()) {
            getActivity().setTitle(R.string.cash_register_close);
            amountField.setText("0");
        } else if (isCashOut()) {
            getActivity().setTitle(R.string.cash_register_cash_out);
        }

        // The open-orders check only runs for close and only when the
        // pref_force_cash_register_close preference is set.
        if (isCashRegisterClose()) {
            if (PreferencesUtils.getInstance().getBoolean("pref_force_cash_register_close", false)) {
                checkForOpenOrders();
            }
        }

        RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioButton2);
        if (isCashRegisterOpen()) {
            if (!PreferencesUtils.getInstance().isStockManagement()) {
                radioButton.setVisibility(View.GONE);
            }
            radioButton.setEnabled(false);
        } else {
            radioButton.setVisibility(View.GONE);
        }

        radioButton.setVisibility(View.GONE);

        // The 50 ms delay lets the new view attach before focus is requested. The activity check
        // covers the fragment being detached in the meantime.
        amountField.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && amountField.requestFocus()) {
                    if (getActivity().getWindow() != null) {
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
            }
        }, 50);


        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides save once checkForOpenOrders has found an open order; it relies on the menu
        // containing action_save.
        if (hasOpenOrders) {
            menu.findItem(R.id.action_save).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Looks for orders with no close date, no cancel date and not marked deleted. A match blocks
     * closing by showing the notice and removing the save action.
     */
    public final void checkForOpenOrders() {
        QueryBuilder<OrdersModel, Long> builder = OrdersModel.getQueryBuilder();

        Where<OrdersModel, Long> where = builder.where();
        try {
            where.isNull(OrdersBase._Fields.DATE_CLOSED.getFieldName());
            where.and().isNull(OrdersBase._Fields.DATE_CANCELED.getFieldName());
            where.and().ne("_deleted", GenericSyncModel.DELETED);

            // Only whether any such order exists matters, so at most two rows are read.
            builder.limit(2L);

            OrmLiteRx.query(builder).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .forEach(new Action1<List<OrdersModel>>() {
                        @Override
                        public void call(List<OrdersModel> ordersModels) {
                            if (ordersModels.size() > 0) {
                                hasOpenOrders = true;
                                openedOrdersLayout.setVisibility(View.VISIBLE);
                                // Rebuilding the options menu makes onPrepareOptionsMenu run again
                                // with hasOpenOrders set to true.
                                getActivity().invalidateOptionsMenu();
                            }
                        }
                    });
        } catch (SQLException e) {
            // Only errors raised while building the where clause are caught here; the query itself
            // runs later on the io scheduler.
            e.printStackTrace();
        }
    }

    public final boolean isCashIn() {
        return this.viewType == CashRegisterNavigationFragment.VIEW_TYPE_CASH_IN;
    }

    public final boolean isCashOut() {
        return this.viewType == CashRegisterNavigationFragment.VIEW_TYPE_CASH_OUT;
    }

    public final boolean isCashRegisterClose() {
        return this.viewType == CashRegisterNavigationFragment.VIEW_TYPE_CLOSE_SHIFT;
    }

    public final boolean isCashRegisterOpen() {
        return this.viewType == CashRegisterNavigationFragment.VIEW_TYPE_OPEN_SHIFT;
    }

    /**
     * Validation comes first and returns early with a field error: the counter reading when
     * required, then the amount. After that, the view type picks the open, close or cash in/out
     * path.
     */
    public void save() {
        if (PreferencesUtils.getInstance().isOpeningBalanceRequired() && (isCashRegisterOpen() || isCashRegisterClose())) {
            if (noteField.getText().length() < 1) {
                noteField.setError(getString(R.string.error_invalid_input));

                return;
            }
        }

        // An empty amount is treated as zero, so an empty field records a zero amount instead of
        // failing to parse.
        if (amountField.getText().length() == 0) {
            amountField.setText("0");
        }

        // Returns null when the text cannot be parsed, for example "12,a", and the input is then
        // rejected.
        Double asDouble = SimpleUtils.parseAsDouble(amountField, null);

        if (asDouble == null) {
            amountField.setError(getString(R.string.error_invalid_input));

            return;
        }

        // The alternative currency is used only when its radio button is checked; otherwise the
        // main currency code is used.
        String currency = PreferencesUtils.getInstance().getCurrencyCode();
        if (alternativeCurrencyRadio.isChecked()) {
            currency = PreferencesUtils.getInstance().getAlternativeCurrency();
        }

        if (isCashRegisterOpen()) {
            final ProgressDialog pd = new ProgressDialog(getContext());
            pd.setTitle(R.string.sync_in_progress_title);
            pd.setMessage("");
            pd.show();

            // openCashRegister opens the new shift in preferences as soon as it is called here,
            // before any subscription, and so on the main thread.
            openCashRegister(asDouble, currency, noteField.getText().toString())
                    .takeLast(1)
                    .flatMap(shiftsModel -> {
                        // Runs once, for the last item the open stream emits. When no sync is required,
                        // the shift-opened step follows as soon as the saves complete.
                        if (PreferencesUtils.getInstance().isOpeningSyncRequired())
                            return ManualDataSync.sync(false);
                        else
                            return Observable.empty();
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnCompleted(() -> onShiftOpened(pd))
                    .forEach(o -> {
                        // With sync on, the stream emits synced models and the dialog shows each
                        // name; other item types leave the message unchanged.
                        if (o instanceof CategoriesModel)
                            pd.setMessage(((CategoriesModel) o).getName());
                        else if (o instanceof ProductsModel) {
                            pd.setMessage(((ProductsModel) o).getName());
                        } else if (o instanceof ProductPriceMatrixModel) {
                            pd.setMessage(String.format(Locale.ENGLISH, "Price #%d", ((ProductPriceMatrixModel) o).getId()));
                        }
                    }, throwable -> {
                        // On error the dialog is dismissed and onShiftOpened does not run, because
                        // doOnCompleted fires only on normal completion.
                        pd.dismiss();
                        EETApp.getInstance().trackException(throwable);
                        Timber.e(throwable, "Unable to open cash register");
                    });

            return;
        } else if (isCashRegisterClose()) {
            // Read at the same moment as closeCashRegister reads it, so the report and log below
            // refer to the shift being closed.
            final long shiftId = PreferencesUtils.getInstance().getCurrentShiftId();
            final Action0 action0 = new Action0() {
                @Override
                public void call() {
                    cashRegisterActivity.onPageSelected(0);
                    cashRegisterActivity.showSnackbar(R.string.cash_register_has_closed);

                    Timber.i("Shift #%d closed. User #%d", shiftId, PreferencesUtils.getInstance().getCurrentEmployeeId());

                    EETApp.getInstance().trackFirebaseEvent("shift_closed");

                    // With auto print the report screen prints and is started normally. Otherwise
                    // it is asked to close itself and sync everything, and it is started for a
                    // result. Either way an email is requested when an accountant address is set.
                    if (PreferencesUtils.getInstance().isAutoPrintZReportsEnabled()) {
                        Intent i = new Intent(getActivity(), ReportDetailActivity.class);
                        i.putExtra("item_id", shiftId);
                        i.putExtra("arg_auto_print", true);

                        if (!TextUtils.isEmpty(PreferencesUtils.getInstance().getAccountantEmail())) {
                            i.putExtra("arg_auto_email", true);
                        }

                        getActivity().startActivity(i);
                    } else {
                        Intent i = new Intent(getActivity(), ReportDetailActivity.class);
                        i.putExtra("item_id", shiftId);
                        i.putExtra("arg_auto_close", true);
                        i.putExtra("arg_sync_all", true);

                        if (!TextUtils.isEmpty(PreferencesUtils.getInstance().getAccountantEmail())) {
                            i.putExtra("arg_auto_email", true);
                        }

                        getActivity().startActivityForResult(i, 123);
                    }
                }
            };

            // Only completion matters: emitted items are ignored and action0 runs on completion.
            // That includes completion without items when the filter drops a missing shift. Errors
            // are only tracked and logged.
            closeCashRegister(asDouble).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnCompleted(action0)
                    .forEach(new Action1() {
                        @Override
                        public void call(Object o) {
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            EETApp.getInstance().trackException(throwable);
                            Timber.e(throwable, "Unable to close cash register");
                        }
                    });

            return;
        }

        // Cash in/out path: a new transaction with a random sync id, tied to the current register,
        // employee, shift and shop from preferences.
        TransactionsModel transactionsModel = new TransactionsModel();
        transactionsModel.setId(SimpleUtils.getRandomId(TransactionsModel.TABLE_SYNC_ID));
        transactionsModel.setCurrency(currency);
        transactionsModel.setIdCashRegister(PreferencesUtils.getInstance().getCashRegisterId());
        transactionsModel.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
        transactionsModel.setIdShift(PreferencesUtils.getInstance().getCurrentShiftId());
        transactionsModel.setIdShop(PreferencesUtils.getInstance().getShopId());

        transactionsModel.setPaymentType(221);

        // The note is stored trimmed and only when something remains, so a note of spaces leaves
        // the note unset.
        if (!TextUtils.isEmpty(noteField.getText().toString().trim())) {
            transactionsModel.setNote(noteField.getText().toString().trim());
        }

        if (isCashIn()) {
            transactionsModel.setTransactionType(1223);
            // Cash in is stored positive and cash out negative, e.g. 12.5 gives 12500 in and
            // -12500 out. registerDaldenorReceipt relies on this sign to pick the receipt type.
            transactionsModel.setTotalAmount((int) Math.round(asDouble * 1000));
        } else {
            // Cash out negates the amount, e.g. 3.2 becomes -3200; Math.round keeps float noise
            // such as 3.1999999 from shifting the thousandths.
            transactionsModel.setTransactionType(1224);
            transactionsModel.setTotalAmount((int) Math.round(asDouble * -1000));
        }

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.show();

        // A failed save shows an SQL error dialog and resumes empty. The stream then still
        // completes, so the progress dialog is dismissed and onTransactionSaved is skipped.
        Observable save = transactionsModel.save()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable>() {
                    @Override
                    public Observable call(Throwable throwable) {
                        GenericMessageFragmentDialog.showSQLError(
                                ((AbstractActivity) getActivity()), "Cash in/out error", throwable);
                        return Observable.empty();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        progressDialog.dismiss();
                    }
                });

        final TransactionsModel finalTransactionsModel = transactionsModel;
        // Runs once per emitted save status, with the transaction built above passed along to the
        // follow-up.
        save.forEach(createOrUpdateStatus -> onTransactionSaved(finalTransactionsModel,
                (Dao.CreateOrUpdateStatus) createOrUpdateStatus));

        // Runs right after the save is subscribed, not after it finishes.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Called on the main thread once the open stream completes; the current shift id logged here
     * is the one openCashRegister just opened.
     */
    private void onShiftOpened(ProgressDialog progressDialog) {
        progressDialog.dismiss();
        EETApp.getInstance().trackEvent("cashregister", "shift", "open");

        Timber.i("Shift #%d opened. User #%d", PreferencesUtils.getInstance().getCurrentShiftId(),
                PreferencesUtils.getInstance().getCurrentEmployeeId());
        cashRegisterActivity.showSnackbar(R.string.cash_register_has_open);
        cashRegisterActivity.onPageSelected(0);
    }

    @Override
    public boolean isTrackedAsScreen() {
        return false;
    }

    /**
     * Only one follow-up runs. Satomar builds print a slip, the Slovak edition registers an daldeNor
     * receipt through an external app, and all others confirm right away.
     */
    private void onTransactionSaved(TransactionsModel transactionsModel, Dao.CreateOrUpdateStatus createOrUpdateStatus) {
        EETApp.getInstance().trackEvent("cashregister", "cash_in_out", "saved");
        // The checks run in this order, so the print build takes precedence even when the Slovak
        // edition check would also hold.
        if (Loader.isV1SSatomar()) {
            printCashInOut(transactionsModel);
        } else if (FikVersionUtils.getInstance().isSlovakEdition()) {
            registerDaldenorReceipt(transactionsModel);
        } else {
            cashRegisterActivity.showSnackbar(R.string.cash_register_has_cash_recorded);
            cashRegisterActivity.onPageSelected(0);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cash confirmation for daldeNor comes only here, and only when the external app returns
        // RESULT_OK. Any other result leaves the page as it is.
        if (requestCode == REQUEST_PPEKK_CASH_IN_OUT && resultCode == Activity.RESULT_OK) {
            cashRegisterActivity.showSnackbar(R.string.cash_register_has_cash_recorded);
            cashRegisterActivity.onPageSelected(0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a receipt request from the saved transaction and hands it to an external app. The
     * page changes only when that app returns RESULT_OK in onActivityResult.
     */
    public final void registerDaldenorReceipt(TransactionsModel transactionsModel) {

        RegisterReceiptRequest registerReceiptRequest = new RegisterReceiptRequest();
        ReceiptDataCType receiptData = new ReceiptDataCType();

        receiptData.setCreateDate(new Date());
        receiptData.setIssueDate(new Date());

        // The receipt type follows the sign set in save(): negative totals are cash out and all
        // others are cash in.
        receiptData.setReceiptType(transactionsModel.getTotalAmount() < 0 ? ReceiptTypeType.VY : ReceiptTypeType.VK);
        // Sent as a positive amount in whole units, e.g. -12500 thousandths becomes 12.5.
        receiptData.setAmount(Math.abs(transactionsModel.getTotalAmount() / 1000d));

        registerReceiptRequest.setReceiptData(receiptData);

        RegisterReceiptRequestHeaderCType header = new RegisterReceiptRequestHeaderCType();
        header.setRequestDate(new Date());
        header.setSwId("-EMPTY-");
        header.setUuid("-EMPTY-");
        header.setSendingCount(1L);
        registerReceiptRequest.setHeader(header);

        // If the intent cannot be built or started, the error is only logged; no confirmation or
        // page change follows.
        try {
            Intent intent = PPEKKLauncherHelpers.getLaunchIntent(PreferencesUtils.getInstance().getCashRegisterId(), registerReceiptRequest);
            startActivityForResult(intent, REQUEST_PPEKK_CASH_IN_OUT);
        } catch (Exception e) {
            Timber.e(e, "Launching error");
        }


    }

    /**
     * Prints a slip through an LdmClient opened for this call. Each print result confirms the
     * entry and returns to the first page.
     */
    public final void printCashInOut(TransactionsModel transactionsModel) {
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.show();

        LdmClient client = new LdmClient(getActivity());
        SatomarPrintBuilder satomarPrintBuilder = new SatomarPrintBuilder(getContext(), client);
        // The signed amount is passed in whole units, so cash out of -12500 thousandths prints as
        // -12.5.
        satomarPrintBuilder.cashInOut(transactionsModel.getTotalAmount() / 1000d)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        client.disconnect();
                        progressDialog.dismiss();
                    }
                })
                .forEach(new Action1<SatomarPrintBuilder.SatomarPrintResult>() {
                    @Override
                    public void call(SatomarPrintBuilder.SatomarPrintResult satomarPrintResult) {

                        Timber.d("CHDU Result: %s", satomarPrintResult);
                        cashRegisterActivity.showSnackbar(R.string.cash_register_has_cash_recorded);
                        cashRegisterActivity.onPageSelected(0);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A print failure is only tracked and logged; the transaction stays saved
                        // and the page stays open.
                        EETApp.getInstance().trackException(throwable);
                        Timber.e(throwable, "Unable to print cash in/out");
                    }
                });
    }

    /**
     * Loads the current shift, closes the shift in preferences, then stamps the shift with its end
     * date, closing balance and closing employee and saves it. The returned stream emits the save
     * result.
     */
    public static Observable<?> closeCashRegister(double amount) {
        final long currentShiftId = PreferencesUtils.getInstance().getCurrentShiftId();

        return OrmLiteRx.queryForId(ShiftsModel.getDao(), currentShiftId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<ShiftsModel, Boolean>() {
                    @Override
                    public Boolean call(ShiftsModel shiftsModel) {
                        // closeShift runs inside the filter, once for each emitted query result,
                        // before the null check decides whether the shift is saved.
                        PreferencesUtils.getInstance().closeShift();
                        return shiftsModel != null;
                    }
                })
                .flatMap(new Func1<ShiftsModel, Observable<ShiftsModel>>() {
                    @Override
                    public Observable<ShiftsModel> call(ShiftsModel shiftsModel) {
                        return Observable.just(shiftsModel);
                    }
                })
                .flatMap(new Func1<ShiftsModel, Observable<?>>() {
                    @Override
                    public Observable<?> call(ShiftsModel shiftsModel) {
                        EETApp.getInstance().trackEvent("cashregister", "shift", "close");
                        shiftsModel.setDateEnd(new Date());
                        // The counted amount is stored in thousandths, e.g. 1520.75 becomes
                        // 1520750.
                        shiftsModel.setClosingBalance((int) Math.round(amount * 1000));
                        shiftsModel.setIdEmployeeClose(PreferencesUtils.getInstance().getCurrentEmployeeId());

                        return shiftsModel.save();
                    }
                });
    }

    /**
     * Runs balancing on the payment terminal driver. Any error is logged and turned into an empty
     * completion, so callers see no value instead of an error.
     */
    public static Observable<Boolean> performSonetBalancing() {
        return new PaymentTerminalECR2Driver().performBalancing()
                .onErrorResumeNext(new rx.functions.Func1<Throwable, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Throwable throwable) {
                        Timber.e(throwable, "Processing Sonet Payment error");
                        return Observable.empty();
                    }
                });
    }

    /**
     * Opens a new shift in preferences immediately, then returns a stream that saves the shift
     * and, when the amount is not zero, an opening transaction; each emitted item is mapped to the
     * new shift model.
     */
    public static Observable<?> openCashRegister(double amount, String currency, String note) {
        long shiftId = PreferencesUtils.getInstance().openNewShiftAndGetId();

        TransactionsModel transactionsModel = new TransactionsModel();
        transactionsModel.setId(SimpleUtils.getRandomId(TransactionsModel.TABLE_SYNC_ID));
        transactionsModel.setCurrency(currency);
        transactionsModel.setIdCashRegister(PreferencesUtils.getInstance().getCashRegisterId());
        transactionsModel.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
        transactionsModel.setIdShift(shiftId);
        transactionsModel.setIdShop(PreferencesUtils.getInstance().getShopId());

        transactionsModel.setPaymentType(221);
        transactionsModel.setTransactionType(1225);

        // The amount is stored in thousandths, e.g. 250.5 becomes 250500. It is rounded to the
        // nearest thousandth, and an int holds at most 2,147,483.647 units.
        int balance = (int) Math.round(amount * 1000);
        transactionsModel.setTotalAmount(balance);
        transactionsModel.setNote(SimpleUtils.nullIfBlank(note));

        // The shift keeps the same thousandths value as the transaction, so both records agree on
        // the opening balance.
        final ShiftsModel shiftsModel = ShiftsModel.newInstance(shiftId);
        shiftsModel.setOpeningBalance(balance);


        Observable<?> openingBalanceObservable = transactionsModel.save();

        // Merge runs both saves concurrently and emits items from both in arrival order. With a
        // zero balance the transaction is built but never saved, and only the shift save runs.
        return Observable.merge(shiftsModel.getOpeningBalance() == 0 ? Observable.empty()
                : openingBalanceObservable, shiftsModel.save())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Object, Observable<ShiftsModel>>() {
                    @Override
                    public Observable<ShiftsModel> call(Object o) {
                        return Observable.just(shiftsModel);
                    }
                });
    }
}
