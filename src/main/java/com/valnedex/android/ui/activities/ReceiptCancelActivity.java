/*
 * Lets a user void an order, whether paid or unpaid, and records the matching refund. onCreate
 * loads the order on an IO thread and decides which controls to show. onButtonClick then picks one
 * route: a card reversal through a Monet Bluetooth terminal or a Sonet terminal, a Satomar fiscal
 * storno, a daldeNor cancel receipt launched for a result, or a direct cancel. Each successful
 * route calls cancelOrder, which marks the order and its detail rows canceled and then calls
 * saveRefundOrder. saveRefundOrder writes a negated mirror order with its transaction, optionally
 * restocks, fiscalizes and syncs, and finishes. The shared field order is assigned only when the
 * asynchronous load delivers it.
 */
package com.valnedex.android.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.OrderService;
import com.valnedex.android.accessories.sonet.ECR2CardServiceResponse;
import com.valnedex.android.accessories.sonet.ECR2Response;
import com.valnedex.android.accessories.sonet.SonetIntegrationHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.app.Loader;
import com.valnedex.android.asynctasks.MonetCallback;
import com.valnedex.android.asynctasks.PrintTask;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.OrderDetailsBase;
import com.valnedex.android.modelsbase.OrdersBase;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.print.SatomarPrintBuilder;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.dialogs.SonetPaymentDialog;
import com.valnedex.android.utils.FontCache;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.android.utils.UnitNameLookuper;
import com.valnedex.pos.R;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import cz.jalrato.helpers.PPEKKLauncherHelpers;
import cz.obroria.blueterm.v1.MonetBTAPI;
import cz.obroria.blueterm.v1.TransactionCommand;
import cz.obroria.blueterm.v1.TransactionIn;
import cz.obroria.blueterm.v1.TransactionOut;

import de.cbruegg.ormliterx.OrmLiteRx;

import daldenor.receipt.ItemCType;
import daldenor.receipt.ItemTypeType;
import daldenor.receipt.ReceiptDataCType;
import daldenor.receipt.ReceiptTypeType;
import daldenor.receipt.RegisterReceiptRequest;
import daldenor.receipt.RegisterReceiptRequestHeaderCType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.simpleframework.xml.core.ElementException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import sk.solnevik.communicationservice.api.LdmClient;

import timber.log.Timber;

/**
 * Screen that cancels one order, identified by the ARG_ORDER_ID extra, and routes any card
 * reversal before the order is marked canceled.
 */
public class ReceiptCancelActivity extends AbstractActivity {
    public static final String TAG = ReceiptCancelActivity.class.getSimpleName();

    /**
     * Intent extra key holding the order id as a long; onCreate reads it with getLong.
     */
    public static final String ARG_ORDER_ID = "arg_order_id";

    /**
     * Assigned on the main thread by the getOrderDetails subscription in onCreate. cancelOrder
     * mutates it (dateCanceled, version), and the Sonet dialog path may change its payment id
     * before saving.
     */
    public OrdersModel order;
    public Button cancelButton;
    public TextView cancelAmountTextView;
    /**
     * Copied from the intent extra in onCreate and compared with the most recently paid order to
     * decide whether card reversal is allowed.
     */
    public long orderId;
    public CheckBox returnToStockCheckBox;
    public CheckBox cardReversalCheckBox;
    /**
     * Hidden unless Czech fiscalization is enabled.
     */
    public ViewGroup eetCancelLayout;

    /**
     * Packs the order id under ARG_ORDER_ID; onCreate calls getExtras() without a null check, so
     * launching this screen any other way must still supply that extra.
     */
    public static void startActivity(Context context, long orderId) {
        Intent intent = new Intent(context, ReceiptCancelActivity.class);
        intent.putExtra(ARG_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    /**
     * Returns this typed as AbstractActivity so the anonymous callbacks below, where bare this is
     * the callback object, can pass the activity.
     */
    public final AbstractActivity asAbstractActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hideIcon(true);
        setContentView(R.layout.activity_receipt_cancel);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelAmountTextView = (TextView) findViewById(R.id.cancelAmountTextView);
        returnToStockCheckBox = (CheckBox) findViewById(R.id.returnToStockCheckbox);
        cardReversalCheckBox = (CheckBox) findViewById(R.id.cardReversalCheckbox);
        eetCancelLayout = (ViewGroup)findViewById(R.id.eetCancelLayout);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Card reversal starts checked when a terminal is configured; the latest-order check and
        // the payment-type check below can still uncheck, disable or hide it.
        if (PreferencesUtils.getInstance().isPaymentTerminalEnabled() || Loader.isN910()) {
            cardReversalCheckBox.setChecked(true);
        }

        // In SQL client mode only an error dialog is shown; the rest of the setup below still
        // runs.
        if (PreferencesUtils.getInstance().isSQLClientMode()) {
            GenericMessageFragmentDialog errorDialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_error);
            errorDialog.setMessage("Nelze stornovat účtenku na mobilním číšníkovi.");
            errorDialog.show(getSupportFragmentManager(), "dialog-cancel-error");
        }

        // Restores the last choice, which cancelOrder writes under the same key; true when nothing
        // was saved yet.
        returnToStockCheckBox.setChecked(PreferencesUtils.getInstance().getBoolean("last_return_stock", true));
        ((Toolbar) findViewById(R.id.toolbar)).setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));
        if (!PreferencesUtils.getInstance().isFiscalCzechEnabled()) {
            eetCancelLayout.setVisibility(View.GONE);
        }

        // getExtras() must be non-null here, which startActivity guarantees.
        orderId = getIntent().getExtras().getLong(ARG_ORDER_ID);

        // On API 21 and older, the button font and size are set in code.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            this.cancelButton.setTypeface(FontCache.getNutinoRegular(this));
            this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }

        // Both the cancel card and the already-canceled text start hidden; the order-load callback
        // shows exactly one of them.
        findViewById(R.id.textViewCancel).setVisibility(View.GONE);

        if (!PreferencesUtils.getInstance().isStockManagement()) {
            returnToStockCheckBox.setVisibility(View.GONE);
        }

        findViewById(R.id.cardView).setVisibility(View.GONE);

        // Card reversal is only possible for the most recently paid order
        QueryBuilder<OrdersModel, Long> qb = OrdersModel.getQueryBuilder();
        // Sorting DATE_PAID descending makes queryForFirst return the most recently paid order.
        qb.orderBy(OrdersBase._Fields.DATE_PAID.getFieldName(), false);

        OrmLiteRx.queryForFirst(qb).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<OrdersModel>() {
                    @Override
                    public void call(OrdersModel ordersModel) {
                        // getId() is a Long and orderId is a long, so equals compares against the
                        // boxed value. Any other order being latest locks reversal off.
                        if (!ordersModel.getId().equals(orderId)) {
                            cardReversalCheckBox.setChecked(false);
                            cardReversalCheckBox.setEnabled(false);
                        }
                    }
                });

        // Loads the order with its details and transactions; every later step reads
        // order.__details and order.__transaction from this object.
        OrdersModel.getOrderDetails(orderId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<OrdersModel>() {
                    @Override
                    public void call(OrdersModel ordersModel) {
                        order = ordersModel;

                        // The title shows the invoice number when present and falls back to the
                        // serial number, e.g. an order with serial 57 and no invoice gets "#57".
                        if (order.getInvoiceNumber() == null) {
                            getSupportActionBar().setTitle(String.format(Locale.ENGLISH, "%s #%d", getString(R.string.title_activity_receipt_cancel), order.getOrderSerialNumber()));
                        } else {
                            getSupportActionBar().setTitle(String.format(Locale.ENGLISH, "%s #%d", getString(R.string.title_activity_receipt_cancel), order.getInvoiceNumber()));
                        }

                        // Unpaid orders have no stock or payment to undo, so only the cancel card
                        // is shown.
                        if (order.getDatePaid() == null) {
                            returnToStockCheckBox.setVisibility(View.GONE);
                            findViewById(R.id.cardView).setVisibility(View.VISIBLE);
                        } else {
                            // order paid in the current shift and not canceled yet
                            boolean isYounger = !order.isCancelationRecord() && PreferencesUtils.getInstance().getCurrentShiftId() == order.getIdShift().longValue() && !order.isCanceled();
                            // Paid orders that fail this check show textViewCancel instead of the
                            // cancel card.
                            if (isYounger)
                                findViewById(R.id.cardView).setVisibility(View.VISIBLE);
                            else
                                findViewById(R.id.textViewCancel).setVisibility(View.VISIBLE);
                        }

                        // Check if transactions done with card - check if they are internal or external
                        if (order.getIdPayment() != null && order.getIdPayment().longValue() == TransactionsModel.PAYMENT_TYPE_MONET &&
                                order.__transaction != null) {
                            // Reversal is offered only for Monet, credit card or Sonet Android
                            // payments that carry a loaded transaction list; every other order
                            // hides it.
                            cardReversalCheckBox.setVisibility(View.VISIBLE);
                        } else if (order.getIdPayment() != null && (order.getIdPayment().longValue() == TransactionsModel.PAYMENT_TYPE_CREDIT_CARD
                                || order.getIdPayment().longValue() == TransactionsModel.PAYMENT_TYPE_CREDIT_CARD_SONET_ANDROID) &&
                                order.__transaction != null) {
                            cardReversalCheckBox.setVisibility(View.VISIBLE);
                        } else {
                            cardReversalCheckBox.setVisibility(View.GONE);
                        }

                        // Totals are stored in thousandths and shown negated: a totalPaidTaxIncl
                        // of 125000 displays as -125.0 in the price formatter's style.
                        cancelAmountTextView.setText(PreferencesUtils.getInstance().getPriceFormatterInstance().format(order.getTotalPaidTaxIncl() / -1000.0));

                        // Button text is the cancel label followed by the invoice number when one
                        // exists, or by nothing otherwise.
                        cancelButton.setText(String.format("%s %s", getString(R.string.receipt_cancel), order.getInvoiceNumber() != null ? " " + order.getInvoiceNumber() : ""));
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow just closes the screen without canceling anything.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Handles both the cancel and refund buttons. It reads order, so it assumes the load started
     * in onCreate has delivered it. isRefund records which button was pressed and is passed down
     * each route.
     */
    public void onButtonClick(final View view) {
        if (this.isDoubleClickIntercepted(view))
            return;

        if (view.getId() == R.id.cancel_button
                || view.getId() == R.id.refund_button) {
            // Disabling the pressed view blocks repeat submissions. Only cancelButton is
            // re-enabled later, and only in the Sonet failure branches.
            view.setEnabled(false);

            boolean isRefund = view.getId() == R.id.refund_button;

            // An unpaid order has nothing to reverse or fiscalize, so it is canceled directly.
            if (order.getDatePaid() == null) {
                cancelOrder(isRefund);
            } else if (cardReversalCheckBox.getVisibility() == View.VISIBLE && cardReversalCheckBox.isChecked()) {
                // Devices not identified as N910, paying by something other than Sonet Android,
                // use the in-app Sonet dialog when a terminal is enabled and Monet otherwise.
                // Everything else goes through the external Sonet activity, whose result is
                // handled in onActivityResult.
                if (!Loader.isN910() && order.getIdPayment().longValue() != TransactionsModel.PAYMENT_TYPE_CREDIT_CARD_SONET_ANDROID) {
                    if (PreferencesUtils.getInstance().isPaymentTerminalEnabled()) {
                        reverseSonetPaymentWithDialog(isRefund, order.getCurrency());
                    } else {
                        refundViaMonet(isRefund);
                    }
                } else {
                    reverseSonetPayment(isRefund, order.getCurrency());
                }
            } else {
                // Slovak edition orders are marked canceled only after the daldeNor activity returns
                // RESULT_OK for request 736.
                if (Loader.isV1SSatomar()) {
                    // Satomar is checked before the Slovak edition, so a Satomar device never
                    // sends the daldeNor receipt.
                    cancelSatomarReceipt(isRefund);
                } else if (FikVersionUtils.getInstance().isSlovakEdition()) {
                    sendDaldenorCancelReceipt();
                } else {
                    cancelOrder(isRefund);
                }
            }
        }
    }

    /**
     * Created on the first Monet refund and reused on retries, with its buffer reset. It drives
     * the progress dialog and collects the slip text printed after success.
     */
    public MonetCallback monetCallback;
    /**
     * Set only by a successful Monet refund; saveRefundOrder copies it into the refund
     * transaction's code.
     */
    public String authCode;

    /**
     * Runs a blocking MBCA_REFUND on an IO thread. It records the outcome in monetCallback and,
     * after a one-second main-thread delay, hands the result to onMonetTransactionResult.
     */
    public final void refundViaMonet(boolean isRefund) {
        if (monetCallback == null) {
            monetCallback = new MonetCallback(asAbstractActivity());
        } else {
            monetCallback.resetBuffer();
        }

        Observable.fromCallable(new Callable<TransactionOut>() {
            @Override
            public TransactionOut call() throws Exception {

                // The terminal address comes from preferences, with an empty default when none is
                // stored.
                String addr = PreferencesUtils.getInstance().getPrefManager().getString("ingenico_mpos_address", "");
                TransactionIn ti = new TransactionIn(addr, TransactionCommand.MBCA_REFUND, monetCallback);
                // The terminal amount is the paid total divided by 10 using integer division, e.g.
                // 125000 becomes 12500.
                ti.setAmount(order.getTotalPaidReal() / 10);
                ti.setCurrency(0);
                ti.setInvoice(String.format(Locale.ENGLISH, "%d", order.getInvoiceNumber()));

                ti.setPartialPayment(false);

                // initialize dialog for given transaction
                monetCallback.beginTransaction(ti);

                // beginTransaction must precede this call so the dialog is tied to this
                // TransactionIn. doTransaction returns the result synchronously on the IO thread.
                return MonetBTAPI.doTransaction(asAbstractActivity(), ti);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

                .map(new Func1<TransactionOut, TransactionOut>() {
                    @Override
                    public TransactionOut call(TransactionOut transactionOut) {
                        // Appends the terminal output to the callback buffer, which is later
                        // printed as the refund slip.
                        monetCallback.writeTransaction(transactionOut);

                        if (Integer.valueOf(0).equals(transactionOut.getResultCode())) {

                        }

                        return transactionOut;
                    }
                }).onErrorResumeNext(throwable -> {
                    // On any error the dialog is closed and the stream ends empty, so
                    // onMonetTransactionResult is not called and the order stays uncanceled.
                    EETApp.getInstance().trackException(throwable);
                    monetCallback.dismiss();
                    return Observable.empty();
                }).delay(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).forEach(transactionOut -> onMonetTransactionResult(isRefund, transactionOut));
    }

    /**
     * Result codes 0 through 9 count as success: for example, 5 goes on to print and cancel, while
     * -1 or 10 show the retry dialog. A null result code does nothing.
     */
    private void onMonetTransactionResult(boolean isRefund, TransactionOut transactionOut) {
        monetCallback.dismiss();

        Timber.d("TransactionOut %s", transactionOut);

        if (transactionOut.getResultCode() != null) {
            if (transactionOut.getResultCode() < 0 || transactionOut.getResultCode() > 9) {
                GenericMessageFragmentDialog errorDialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_error);
                errorDialog.setMessage("Nastala chyba při vrácení. " + (transactionOut.getResultCode() != null ? "#" + transactionOut.getResultCode() + ": " : "") + transactionOut.getMessage());
                errorDialog.setButtonNegative(R.string.cancel);
                errorDialog.setButtonPositive(R.string.repeat_button);
                errorDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            refundViaMonet(isRefund);
                        }
                    }
                });
                // Choosing repeat calls refundViaMonet again with the same isRefund; cancel just
                // closes the dialog.
                errorDialog.show(getSupportFragmentManager(), "monet-payment-error");
            } else {
                // Kept for the refund transaction that saveRefundOrder creates.
                this.authCode = transactionOut.getAuthCode();
                // Prints the collected slip on the first configured order printer only.
                // doOnCompleted runs cancelOrder after printing finishes, and also immediately
                // when no printer is configured, because the empty stream completes at once.
                Observable.from(PreferencesUtils.getInstance().getOrderPrinters()).limit(1)
                        .flatMap(new Func1<PrinterSettingsObject, Observable<?>>() {
                            @Override
                            public Observable<?> call(PrinterSettingsObject printerSettingsObject) {
                                return PrintTask.printText(asAbstractActivity(), printerSettingsObject, false, monetCallback.getOutputBufferContent());
                            }
                        })
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                cancelOrder(isRefund);
                            }
                        })
                        .forEach(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                Timber.d("Print receipt done");
                            }
                        });
            }
        }
    }

    /**
     * Paid orders get a mirror order with negated totals plus a transaction. The chain then
     * restocks, fiscalizes and syncs before closing the screen. Unpaid orders just close with
     * RESULT_OK.
     */
    public final void saveRefundOrder() {
        if (order.getDatePaid() != null) {
            final OrdersModel refundOrder = new OrdersModel();
            refundOrder.setCurrency(order.getCurrency());
            // The refund's close and paid dates are the original's cancel date, which cancelOrder
            // sets, so this must run after cancelOrder.
            refundOrder.setDateClosed(order.getDateCanceled());
            refundOrder.setDatePaid(refundOrder.getDateClosed());
            // Links the refund back to the original order.
            refundOrder.setIdCanceledOrder(order.getId());
            refundOrder.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
            refundOrder.setIdShift(PreferencesUtils.getInstance().getCurrentShiftId());
            refundOrder.setIdCustomer(order.getIdCustomer());
            refundOrder.setIdPayment(order.getIdPayment());
            refundOrder.setTotalProducts(order.getTotalProducts());
            refundOrder.setTotalCredits(order.getTotalCredits());
            // The three paid totals are negated, e.g. 125000 becomes -125000. The tax-excluded
            // total is truncated to an int first.
            refundOrder.setTotalPaidReal(order.getTotalPaidReal() * -1);
            refundOrder.setTotalPaidTaxExcl(order.getTotalPaidTaxExcl().intValue() * -1);
            refundOrder.setTotalPaidTaxIncl(order.getTotalPaidTaxIncl() * -1);
            refundOrder.setTotalTaxGst(order.getTotalTaxGst());
            refundOrder.setTotalTaxPst(order.getTotalTaxPst());
            refundOrder.setOrderSerialNumber(order.getOrderSerialNumber());
            refundOrder.setIdParkLocation(order.getIdParkLocation());
            refundOrder.setIdShop(PreferencesUtils.getInstance().getShopId());
            refundOrder.setIdCashRegister(PreferencesUtils.getInstance().getCashRegisterId());
            refundOrder.setInvoiceNumber(order.getInvoiceNumber());
            refundOrder.setShippingNumber(order.getDicPovereni());
            refundOrder.setConversionRate(order.getConversionRate());
            refundOrder.setCustomerZip(order.getCustomerZip());
            refundOrder.setGeohash(order.getGeohash());
            // Starts unset. Each of the three checks below replaces it with new Date(0), the value
            // logged as skipping fiscalization.
            refundOrder.setDateFiscalized(null);

            if (PreferencesUtils.getInstance().isFeatureCloudReceipts() || PreferencesUtils.getInstance().isPrintFooterQrRating()) {
                // A random short code is generated only when cloud receipts or footer QR rating is
                // enabled.
                refundOrder.setShortCode(SimpleUtils.getRandomReceiptCode());
            }

            if (!PreferencesUtils.getInstance().isFiscalEnabledAny()) {
                Timber.i("Fiscal: Skipping - Not Enabled");
                refundOrder.setDateFiscalized(new Date(0));
            }

            // Before the configured EET limit timestamp, the refund is not fiscalized.
            if (new Date().getTime() < PreferencesUtils.getInstance().getEETLimitTimestamp()) {
                Timber.i("Fiscal: Time limit");
                refundOrder.setDateFiscalized(new Date(0));
            }

            // Payment types whose PaymentOption reports no fiscal support also skip fiscalization.
            if (!new PaymentListActivity.PaymentOption(order.getIdPayment().longValue()).isFiscalSupported()) {
                refundOrder.setDateFiscalized(new Date(0));
            }

            // Shown for the whole save chain and dismissed only in doOnCompleted.
            final ProgressDialog windowSaving = new ProgressDialog(this);
            windowSaving.setMessage(getString(R.string.saving_data));
            windowSaving.show();

            // Each step runs once for each emission of the previous one, and the whole chain runs
            // on the IO thread.
            refundOrder.save()
                    // save transactions
                    .flatMap(new Func1<Dao.CreateOrUpdateStatus, Observable<Dao.CreateOrUpdateStatus>>() {
                        @Override
                        public Observable<Dao.CreateOrUpdateStatus> call(Dao.CreateOrUpdateStatus createOrUpdateStatus) {
                            // Runs after the refund order is saved, so refundOrder.getId() holds
                            // its id.
                            TransactionsModel transactionsModel = new TransactionsModel();
                            transactionsModel.setIdCustomer(refundOrder.getIdCustomer());
                            transactionsModel.setIdShop(refundOrder.getIdShop());
                            transactionsModel.setIdShift(refundOrder.getIdShift());
                            transactionsModel.setIdEmployee(refundOrder.getIdEmployee());
                            transactionsModel.setIdCashRegister(refundOrder.getIdCashRegister());
                            transactionsModel.setIdOrder(refundOrder.getId());
                            transactionsModel.setCurrency(refundOrder.getCurrency());
                            // Default payment type; the loop below overwrites it whenever the
                            // original order has transactions.
                            transactionsModel.setPaymentType(221);
                            transactionsModel.setTransactionType(1223);
                            transactionsModel.setTotalAmount(refundOrder.getTotalPaidReal());
                            transactionsModel.setNote("Refund #" + refundOrder.getInvoiceNumber());

                            if (authCode != null) {
                                transactionsModel.setTransactionCode(authCode);
                            }

                            // Each iteration overwrites the type, so the payment type of the last
                            // original transaction is the one kept.
                            if (order.__transaction != null) {
                                for (TransactionsModel ot : order.__transaction) {
                                    transactionsModel.setPaymentType(ot.getPaymentType());
                                }
                            }

                            return transactionsModel.save();
                        }
                    })
                    // returning products to stock
                    .flatMap(new Func1<Object, Observable<?>>() {
                        @Override
                        public Observable<?> call(Object o) {
                            // Runs only when stock management is on and the checkbox is checked
                            // when this step executes. deductFromStockBlocking is called with
                            // false for every detail line of the original order.
                            if (PreferencesUtils.getInstance().isStockManagement()
                                    && ReceiptCancelActivity.this.returnToStockCheckBox.isChecked()) {

                                for (OrderDetailsModel orderDetailsModel : order.__details) {
                                    ProductsModel.deductFromStockBlocking(order, orderDetailsModel, false);
                                }
                            }

                            return Observable.just(o);
                        }
                    })
                    .flatMap(new Func1<Object, Observable<?>>() {
                        @Override
                        public Observable<?> call(Object o) {
                            // Czech fiscalization of all pending records is attempted only when a
                            // network is available.
                            if (PreferencesUtils.getInstance().isFiscalCzechEnabled() && SimpleUtils.isNetworkAvailable(ReceiptCancelActivity.this)) {
                                return EetHistorySyncActivity.fiscalizeAll(ReceiptCancelActivity.this);
                            } else {
                                // Emits one null so the next flatMap still runs.
                                return Observable.just(null);
                            }
                        }
                    })
                    .flatMap(new Func1<Object, Observable<?>>() {
                        @Override
                        public Observable<?> call(Object o) {
                            if (PreferencesUtils.getInstance().isCloudSyncEnabled() && SimpleUtils.isNetworkAvailable(ReceiptCancelActivity.this)) {
                                // A failed sync is left to the next sync run, so the screen still closes.
                                return OrderService.postOldData().onErrorResumeNext(Observable.empty());
                            } else {
                                // Same single null emission as above, so doOnCompleted is reached
                                // without syncing.
                                return Observable.just(null);
                            }
                        }
                    })
                    // on complete
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            // Completion is the only exit from the save chain; this closes the
                            // progress dialog and finishes with RESULT_OK.
                            windowSaving.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }
                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .forEach(new Action1<Object>() {
                        @Override
                        public void call(Object createOrUpdateStatus) {
                        }
                    });
        } else {
            // Unpaid orders have no money to refund, so no mirror order is written.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Stamps the order with the cancel date and a millisecond version and saves it. After the save
     * it remembers the stock checkbox, cancels the open detail rows, and then calls
     * saveRefundOrder. isRefund is accepted but not read here.
     */
    public final void cancelOrder(final boolean isRefund) {
        final Date now = new Date();
        Timber.i("Canceled Order #%d (No. %d). User: #%d", order.getId(), order.getInvoiceNumber(), PreferencesUtils.getInstance().getCurrentEmployeeId());
        this.order.setDateCanceled(now);
        this.order.setVersion(now.getTime());

        this.order.save().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<Dao.CreateOrUpdateStatus>() {
                    @Override
                    public void call(Dao.CreateOrUpdateStatus createOrUpdateStatus) {
                        // Persists the checkbox so onCreate preselects the same choice next time.
                        SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
                        editor.putBoolean("last_return_stock", returnToStockCheckBox.isChecked());
                        editor.apply();


                        // Cancel details
                        try {
                            UpdateBuilder<OrderDetailsModel, Long> updateBuilder = OrderDetailsModel.getDao().updateBuilder();
                            // Only detail rows not already canceled are touched, so previously
                            // canceled lines keep their own dates.
                            updateBuilder.where().eq(OrderDetailsBase._Fields.ID_ORDER.getFieldName(), order.getId()).and().isNull(OrderDetailsBase._Fields.DATE_CANCELED.getFieldName());
                            updateBuilder.updateColumnValue(OrderDetailsBase._Fields.DATE_UPDATED.getFieldName(), order.getDateCanceled());
                            updateBuilder.updateColumnValue(OrderDetailsBase._Fields.DATE_CANCELED.getFieldName(), order.getDateCanceled());
                            updateBuilder.updateColumnValue(OrderDetailsBase._Fields.DATE_VOIDED.getFieldName(), order.getDateCanceled());
                            // Marks the rows NOT_SYNCED and sets _version to the same millisecond
                            // cancel time as the order.
                            updateBuilder.updateColumnValue("_s", GenericSyncModel.NOT_SYNCED);
                            updateBuilder.updateColumnValue("_version", order.getDateCanceled().getTime());

                            // The update count triggers saveRefundOrder. An SQL error shows a
                            // dialog and ends the stream empty, so no refund order is written and
                            // the screen stays open.
                            OrmLiteRx.update(updateBuilder)
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Integer>>() {
                                        @Override
                                        public Observable<? extends Integer> call(Throwable throwable) {
                                            GenericMessageFragmentDialog.showSQLError(ReceiptCancelActivity.this, "Cancel Receipt Error", throwable);
                                            return Observable.empty();
                                        }
                                    })
                                    .forEach(new Action1<Integer>() {
                                        @Override
                                        public void call(Integer integer) {
                                            saveRefundOrder();
                                        }
                                    });
                        } catch (SQLException e) {
                            // Errors while building the update are only logged, and
                            // saveRefundOrder is not reached.
                            Timber.e(e, "Update Error");
                        }
                    }
                });
    }

    /**
     * Builds a negative PD receipt that mirrors the original order's totals and items. If
     * validation passes, it launches the external app with request 736, and onActivityResult
     * cancels the order only when that returns RESULT_OK.
     */
    public final void sendDaldenorCancelReceipt() {
        RegisterReceiptRequest request = new RegisterReceiptRequest();
        ReceiptDataCType receiptData = new ReceiptDataCType();
        receiptData.setCreateDate(new Date());
        receiptData.setIssueDate(new Date());
        receiptData.setReceiptType(ReceiptTypeType.PD);
        // abs then negate forces the amount to be non-positive: both 125000 and -125000 give
        // -125.0.
        receiptData.setAmount(Math.abs(order.getTotalPaidTaxIncl() / 1000.0) * -1d);

        // VAT breakdown is left out for these payment types
        if (order.getIdPayment().longValue() != TransactionsModel.PAYMENT_TYPE_INVOICE
                && order.getIdPayment().longValue() != TransactionsModel.PAYMENT_TYPE_INVOICE_CASH) {
            // Tax bases and VAT amounts for rates 1.2, 1.1 and 1.0 are truncated to int, scaled
            // from thousandths and negated, e.g. 20833.7 becomes -20.833.
            receiptData.setTaxBaseBasic(order.getTaxBaseForVat(1.2).intValue() / 1000.0 * -1d);
            receiptData.setBasicVatAmount(order.getTaxAmountForVat(1.2).intValue() / 1000.0 * -1d);

            receiptData.setTaxBaseReduced(order.getTaxBaseForVat(1.1).intValue() / 1000.0 * -1d);
            receiptData.setReducedVatAmount(order.getTaxAmountForVat(1.1).intValue() / 1000.0 * -1d);

            receiptData.setTaxFreeAmount(order.getTaxBaseForVat(1.0).intValue() / 1000.0 * -1d);
        }

        final UnitNameLookuper unitNameLookuper = new UnitNameLookuper(this);
        ArrayList<ItemCType> items = new ArrayList<>();
        for (OrderDetailsModel orderDetailsModel : order.__details) {
            // The unit price in thousandths is scaled to 3 decimals, multiplied by quantity,
            // rounded half-up and negated, e.g. 1500 at quantity 2 gives -3.000.
            BigDecimal itemPrice = new BigDecimal(orderDetailsModel.getProductPriceBilledTaxIncl().intValue()).divide(new BigDecimal(1000)).setScale(3, RoundingMode.HALF_UP)
                    .multiply(new BigDecimal(orderDetailsModel.getProductQuantity())).setScale(3, RoundingMode.HALF_UP).multiply(new BigDecimal(-1));

            ItemCType item = new ItemCType();
            item.setItemType(ItemTypeType.V);
            item.setName(orderDetailsModel.getProductName());
            item.setQuantity(orderDetailsModel.getProductQuantity());
            // Every item references the original order's serial number as its receipt id.
            item.setReferenceReceiptId(String.format(Locale.ENGLISH, "%d", order.getOrderSerialNumber()));

            item.setPrice(itemPrice);

            // Rates are matched by exact double equality. Any rate other than 1.2, 1.1 or 1.0 is
            // logged and left without a VAT rate.
            if (PreferencesUtils.getInstance().isVatTaxPayer()) {
                if (orderDetailsModel.getTaxPstRate() == 1.2) {
                    item.setVatRate(20.0);
                } else if (orderDetailsModel.getTaxPstRate() == 1.1) {
                    item.setVatRate(10.0);
                } else if (orderDetailsModel.getTaxPstRate() == 1.0) {
                    item.setVatRate(0.0);
                } else {
                    Timber.e("Unsupported VAT Tax rate %f", orderDetailsModel.getTaxPstRate());
                }
            } else {
                item.setVatRate(0.0);
            }

            // Deposit packaging lines are sent as type VO instead of V.
            if (orderDetailsModel.isDepositPackaginItem()) {
                item.setItemType(ItemTypeType.VO);
            }

            item.setUnit(unitNameLookuper.getNameForUnit(orderDetailsModel.getProductUnit()));

            items.add(item);
        }

        receiptData.setItems(items);

        RegisterReceiptRequestHeaderCType header = new RegisterReceiptRequestHeaderCType();
        header.setRequestDate(new Date());
        header.setSwId("-EMPTY-");
        header.setUuid("-EMPTY-");
        header.setSendingCount(1L);

        request.setReceiptData(receiptData);
        request.setHeader(header);

        // An invalid request shows its validation errors, and the order is not canceled.
        if (!request.isReceiptDataRegressionValid()) {
            AlertDialog.Builder dialogPlus = new AlertDialog.Builder(asAbstractActivity());
            dialogPlus.setTitle(R.string.dialog_title_error);
            dialogPlus.setMessage(request.getValidationErrors().toString());
            dialogPlus.show();
        } else {
            try {
                // A serialization failure is only logged and nothing is launched.
                Intent intent = PPEKKLauncherHelpers.getLaunchIntent(PreferencesUtils.getInstance().getCashRegisterId(), request);
                startActivityForResult(intent, 736);
            } catch (ElementException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Sends the cancellation through a new LdmClient. cancelOrder runs only on an OK result, and
     * any other result is only logged.
     */
    public final void cancelSatomarReceipt(boolean isRefund) {
        LdmClient mLdmClient = new LdmClient(this.getApplicationContext());
        SatomarPrintBuilder spb = new SatomarPrintBuilder(this, mLdmClient);
        // the order is canceled once the fiscal memory has taken its storno
        spb.cancelReceipt(order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(result -> {
                    Timber.d("CHDU storno result %s", result);
                    if (result.isOK()) {
                        cancelOrder(isRefund);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 736 && resultCode == RESULT_OK) {
            cancelOrder(false);
            return;
        } else if (requestCode == PaymentListActivity.REQUEST_CODE_SONET_A910) {
            Timber.d("onActivityResult> %d", resultCode);

            if (data != null && data.hasExtra("data")) {
                Timber.d("ECR2 Result %s", SimpleUtils.toHex(data.getByteArrayExtra("data")));

                ECR2Response ecr2Response = new ECR2Response(data.getByteArrayExtra("data"));

                // Not-found is checked before approval, then generic failure. Any other response
                // only re-enables the button.
                if (ecr2Response.getCardServiceResponse().isTransactionFailedNotFound()) {
                    AlertDialog.Builder dialogPlus = new AlertDialog.Builder(this);
                    dialogPlus.setTitle(R.string.dialog_title_error);
                    dialogPlus.setMessage("Bad invoice number");
                    dialogPlus.show();

                    cancelButton.setEnabled(true);
                } else if (ecr2Response.getCardServiceResponse().isApproved()) {
                    cancelOrder(false);
                } else if (ecr2Response.getCardServiceResponse().isTransactionFailed()) {
                    AlertDialog.Builder dialogPlus = new AlertDialog.Builder(this);
                    dialogPlus.setTitle(R.string.dialog_title_error);
                    dialogPlus.setMessage("Transaction failed with code: " + ecr2Response.getCardServiceResponse().getTransactionRc());
                    dialogPlus.show();

                    cancelButton.setEnabled(true);
                } else {
                    cancelButton.setEnabled(true);
                }

                Timber.d("ECR2 Result %s", ecr2Response);
            }
        }

        // Reached for every result except a successful 736.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the external Sonet reversal using the first transaction's numeric code. It returns
     * without launching when there are no transactions or the code is null or not all digits.
     * isRefund and currency are not read.
     */
    public final void reverseSonetPayment(boolean isRefund, String currency) {
        // get transactions
        if (order.__transaction == null || order.__transaction.size() == 0) {
            Toast.makeText(this, "Transaction obj is null or 0 size", Toast.LENGTH_SHORT).show();
            return;
        }

        String transCode = order.__transaction.get(0).getTransactionCode();
        if (transCode == null || !TextUtils.isDigitsOnly(transCode)) {
            return;
        }

        int refundInternalCode = Integer.valueOf(transCode);
        // This path passes totalPaidTaxIncl unscaled, while the dialog path passes totalPaidReal
        // divided by 10.
        startActivityForResult(SonetIntegrationHelper.getIntentECRInstanceForReversal(
                order.getTotalPaidTaxIncl(),
                refundInternalCode,
                order.getCurrency()), PaymentListActivity.REQUEST_CODE_SONET_A910);
    }

    /**
     * Runs the reversal inside SonetPaymentDialog and handles the response in place, without going
     * through onActivityResult. It rejects an empty code as well as a non-numeric one.
     */
    public final void reverseSonetPaymentWithDialog(boolean isRefund, String currency) {
        // get transactions
        if (order.__transaction == null || order.__transaction.size() == 0) {
            Toast.makeText(this, "Transaction obj is null or 0 size", Toast.LENGTH_SHORT).show();
            return;
        }

        String transCode = order.__transaction.get(0).getTransactionCode();
        if (TextUtils.isEmpty(transCode) || !TextUtils.isDigitsOnly(transCode)) {
            return;
        }

        // performReversal receives the numeric transaction code, the paid total divided by 10, and
        // the currency argument.
        SonetPaymentDialog sonetDialog = SonetPaymentDialog.showDialog(asAbstractActivity());
        sonetDialog.performReversal(
                Integer.valueOf(transCode),
                order.getTotalPaidReal() / 10,
                currency)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<ECR2CardServiceResponse>() {
                    @Override
                    public void call(ECR2CardServiceResponse ecr2Response) {
                        // The dialog is closed before any outcome is handled; a null response then
                        // does nothing more.
                        sonetDialog.dismiss();

                        if (ecr2Response != null) {
                            if (ecr2Response.isApproved()) {
                                // The payment id is changed before cancelOrder saves, so the saved
                                // order and the mirror refund order both carry 222.
                                order.setIdPayment(222L);

                                cancelOrder(isRefund);
                            } else {
                                GenericMessageFragmentDialog errorDialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_error);

                                // Codes 50, 56 and 2 get their own explanation appended; any other
                                // code is shown alone.
                                if (ecr2Response.getTransactionRc() == 50) {
                                    errorDialog.setMessage("Chyba transakce. Kód chyby: " + ecr2Response.getTransactionRc() + " - Účtenka nenalezena");
                                } else if (ecr2Response.getTransactionRc() == 56) {
                                    errorDialog.setMessage("Chyba transakce. Kód chyby: " + ecr2Response.getTransactionRc() + " - Účtenka již byla stornována");
                                } else if (ecr2Response.getTransactionRc() == 2) {
                                    errorDialog.setMessage("Chyba transakce. Kód chyby: " + ecr2Response.getTransactionRc() + " - Terminál není připraven - Device busy");
                                } else {
                                    errorDialog.setMessage("Chyba transakce. Kód chyby: " + ecr2Response.getTransactionRc());
                                }

                                errorDialog.show(getSupportFragmentManager(), "sonet-reversal-error");

                                // Re-enabled so the user can try again after a declined reversal.
                                cancelButton.setEnabled(true);
                            }
                        }
                    }
                });
    }
}
