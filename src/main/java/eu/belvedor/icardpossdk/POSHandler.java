/*
 * Acts as a singleton entry point to the card terminal, holding static settings (language,
 * currency, connection type, default receipt mode) and one registered POSInfoListener. Each
 * terminal operation first passes ensureTerminalIdle, then builds a command object, wires it to
 * the shared responseListener and calls resend(). Responses return through responseListener: stage
 * and status are mapped by POSInfoMessages to a code and message, and they and completed
 * transactions are forwarded to whichever listener is registered at that moment. Connection
 * queries branch on connectionType, going to ListenMPOSConnection for Bluetooth and to
 * PaxUsbConnectionHandler otherwise. openPaymentActivity and openRefundActivity launch
 * OperationActivity as a ready-made screen.
 */
package eu.belvedor.icardpossdk;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

@SuppressWarnings("unused")
public class POSHandler {
    /**
     * Receipt modes 0 to 3 are passed to purchase, refund and setDefaultReceiptConfig;
     * defaultReceiptConfig uses -1 for no choice made.
     */
    public static final int RECEIPT_PRINT_AUTOMATICALLY = 0;

    public static final int RECEIPT_PRINT_AFTER_CONFIRMATION = 1;

    public static final int RECEIPT_PRINT_ONLY_MERCHANT_COPY = 2;

    public static final int RECEIPT_DO_NOT_PRINT = 3;

    /**
     * Status codes reach listeners as transStatus; success is 0, and OperationActivity hides its
     * progress on a subset of the failure codes.
     */
    public static final int POS_STATUS_PENDING_USER_INTERACTION = 1;
    public static final int POS_STATUS_USER_CANCEL = 2;
    public static final int POS_STATUS_INTERNAL_ERROR = 3;
    public static final int POS_STATUS_TERMINAL_BUSY = 4;
    public static final int POS_STATUS_UNSUPPORTED_SDK_VERSION = 5;
    public static final int POS_STATUS_NO_UPDATE_FOUND = 6;
    public static final int POS_STATUS_MANDATORY_UPDATE = 7;
    public static final int POS_STATUS_OPTIONAL_UPDATE = 8;
    public static final int POS_STATUS_POS_UPDATING = 9;
    public static final int POS_STATUS_ACTIVATION_REQUIRED = 10;
    public static final int POS_STATUS_PROCESSING = 11;
    public static final int POS_STATUS_DEACTIVATION_NOT_COMPLETED = 12;
    public static final int POS_STATUS_ACTIVATION_NOT_REQUIRED = 13;
    public static final int POS_STATUS_ACTIVATION_NOT_COMPLETED = 14;
    public static final int POS_STATUS_WRONG_ACTIVATION_CODE = 15;
    public static final int POS_STATUS_WRONG_DEACTIVATION_CODE = 16;
    public static final int POS_STATUS_WAIT_ACTIVATION_CODE = 17;
    public static final int POS_STATUS_WAIT_DEACTIVATION_CODE = 18;
    public static final int POS_STATUS_UPDATE_NOT_COMPLETED = 19;
    public static final int POS_STATUS_TRANSACTION_NOT_FOUND = 20;
    public static final int POS_STATUS_NO_PRINTER_AVAILABLE = 21;
    public static final int POS_STATUS_NO_PAPER = 22;
    public static final int POS_STATUS_WRONG_AMOUNT = 23;
    public static final int POS_STATUS_NO_CARD_FOUND = 24;
    public static final int POS_STATUS_NOT_SUPPORTED_CARD = 25;
    public static final int POS_STATUS_CARD_CHIP_ERROR = 26;
    public static final int POS_STATUS_INVALID_PIN = 27;
    public static final int POS_STATUS_MAX_PIN_COUNT_EXCEEDED = 28;
    public static final int POS_STATUS_PIN_CHECK_ONLINE = 29;
    public static final int POS_STATUS_SUCCESS = 0;
    public static final int POS_STATUS_SUCCESS_ACTIVATION = 31;
    public static final int POS_STATUS_SUCCESS_DEACTIVATION = 32;
    public static final int POS_STATUS_SUCCESS_UPDATE = 33;
    public static final int POS_STATUS_SUCCESS_PURCHASE = 34;
    public static final int POS_STATUS_SUCCESS_REFUND = 35;
    public static final int POS_STATUS_SUCCESS_REPRINT_RECEIPT = 37;
    public static final int POS_STATUS_DOWNLOADING_CERTIFICATES_IN_PROGRESS = 38;
    public static final int POS_STATUS_DOWNLOADING_CERTIFICATES_COMPLETED = 39;
    public static final int POS_STATUS_INCORRECT_PRINT_DATA = 40;
    public static final int POS_STATUS_INCORRECT_LOGO_INDEX = 41;
    public static final int POS_STATUS_SUCCESS_PRINT_RECEIPT = 42;

    // SDK version
    public static final String SDK_VERSION = "1.7";

    /**
     * Key under which OperationActivity puts the TransactionData in its result intent.
     */
    public static final String INTENT_EXTRA_TRANSACTION_DATA = "transaction_data";

    /**
     * COMMAND_NONE labels statuses not tied to one operation, such as the busy report and
     * certificate download notices.
     */
    public static final int COMMAND_NONE = 0;
    public static final int COMMAND_PURCHASE = 1;
    public static final int COMMAND_REFUND = 2;
    public static final int COMMAND_ACTIVATE = 4;
    public static final int COMMAND_DEACTIVATE = 5;
    public static final int COMMAND_UPDATE = 6;
    public static final int COMMAND_REPRINT_RECEIPT = 7;
    public static final int COMMAND_PRINT_RECEIPT = 8;
    public static POSHandler instance;
    public static Language language = Language.ENGLISH;
    public static Currency currency = Currency.EUR;
    public static ConnectionType connectionType = ConnectionType.BLUETOOTH;
    /**
     * -1 means unset, which makes OperationActivity ask for a receipt mode whenever a printer is
     * available; clearDefaultReceiptConfig puts it back to -1.
     */
    public static int defaultReceiptConfig = -1;
    /**
     * Holds one listener only; setPOSInfoListener replaces it, and every dispatch reads it at call
     * time.
     */
    public POSInfoListener posInfoListener;

    public POSHandler() {
        // A Toast listener is installed at creation, so statuses are shown even before the app
        // registers its own.
        setDefaultPosInfoListener();
    }

    public static Currency getCurrency() {
        return currency;
    }

    /**
     * @see #RECEIPT_PRINT_AUTOMATICALLY
     * @see #RECEIPT_PRINT_AFTER_CONFIRMATION
     * @see #RECEIPT_PRINT_ONLY_MERCHANT_COPY
     * @see #RECEIPT_DO_NOT_PRINT
     */
    public static void clearDefaultReceiptConfig() {
        defaultReceiptConfig = -1;
    }

    public static Language getLanguage() {
        return language;
    }

    public static ConnectionType getConnectionType() {
        return connectionType;
    }

    /**
     * Singleton
     */
    public synchronized static POSHandler getInstance() {
        // Synchronized so that concurrent first calls still create a single instance.
        if (instance == null) {
            instance = new POSHandler();

        }
        return instance;
    }

    /**
     * Set ConnectionType
     */
    public static void setConnectionType(ConnectionType connectionType) {
        POSHandler.connectionType = connectionType;
    }

    public static void setCurrency(Currency currency) {
        POSHandler.currency = currency;
    }

    /**
     * @param defaultReceiptConfig
     * @see #RECEIPT_PRINT_AUTOMATICALLY
     * @see #RECEIPT_PRINT_AFTER_CONFIRMATION
     * @see #RECEIPT_PRINT_ONLY_MERCHANT_COPY
     * @see #RECEIPT_DO_NOT_PRINT
     */
    public static void setDefaultReceiptConfig(int defaultReceiptConfig) {
        POSHandler.defaultReceiptConfig = defaultReceiptConfig;
    }

    public static void setLanguage(Language language) {
        POSHandler.language = language;
    }

    /**
     * Aktivacia POS terminalu
     */
    @SuppressWarnings("WeakerAccess")
    public void activate() {
        if (!ensureTerminalIdle()) return;

        CommandActivate command = new CommandActivate();
        // All commands share responseListener, so their statuses flow through dispatchPosInfo to
        // the current listener.
        command.setPosResponseListener(responseListener);
        command.resend();
    }

    /**
     * Zobrazi sa dialog s moznostami pripojenia
     *
     * @param context - z aktivity (this)
     */
    public void connectDevice(Context context) {
        // Bluetooth opens a device picker dialog, while any other connection type starts the USB
        // connection directly without UI.
        if (connectionType.equals(ConnectionType.BLUETOOTH)) {
            BluetoothDevicesDialog dialog = new BluetoothDevicesDialog(context);
            dialog.show();
        } else {
            PaxUsbConnectionHandler.getInstance().connect();
        }
    }

    /**
     * Deaktivacia POS terminalu
     */
    @SuppressWarnings("WeakerAccess")
    public void deactivate() {
        if (!ensureTerminalIdle()) return;

        CommandDeactivate command = new CommandDeactivate();
        command.setPosResponseListener(responseListener);
        command.resend();
    }

    public final boolean ensureTerminalIdle() {
        // The busy flag is static state in Utils. A rejected call reports COMMAND_NONE with
        // POS_STATUS_TERMINAL_BUSY, and that pair is what OperationActivity matches to hide its
        // progress.
        if (isTerminalBusy()) {
            if (posInfoListener != null) {
                posInfoListener.onPOSInfoReceived(COMMAND_NONE, POS_STATUS_TERMINAL_BUSY, "Last transaction not completed yet.");
            }
            return false;
        }
        return true;
    }

    /**
     * Oznami, ze stahovanie certifikatov z terminalu je dokoncene
     */
    public void notifyCertificatesCompleted() {
        // Certificate download notices carry COMMAND_NONE because no operation started them.
        if (posInfoListener != null) {
            posInfoListener.onPOSInfoReceived(COMMAND_NONE,
                    POSHandler.POS_STATUS_DOWNLOADING_CERTIFICATES_COMPLETED,
                    "Downloading certificates from the terminal completed.");
        }
    }

    /**
     * Oznami, ze stahovanie certifikatov z terminalu prebieha
     */
    public void notifyCertificatesInProgress() {
        if (posInfoListener != null) {
            posInfoListener.onPOSInfoReceived(COMMAND_NONE,
                    POSHandler.POS_STATUS_DOWNLOADING_CERTIFICATES_IN_PROGRESS,
                    "Downloading certificates from the terminal in progress.");
        }
    }

    public BluetoothDevice getConnectedDevice() {
        if (connectionType.equals(ConnectionType.BLUETOOTH)) {
            return ListenMPOSConnection.getInstance().getDevice();
        }
        // No device object exists for the USB connection type, so null is returned.
        return null;
    }

    public final void dispatchTransactionComplete(TransactionData transactionData) {

        if (posInfoListener != null)
            posInfoListener.onTransactionComplete(transactionData);

    }

    public boolean hasPrinter() {
        // For Bluetooth the connection's active flag stands for printer availability; for USB it
        // is the handler's ready flag. OperationActivity uses the result to decide whether to
        // offer receipt modes at all.
        if (connectionType.equals(ConnectionType.BLUETOOTH)) {
            return ListenMPOSConnection.getInstance().active;
        }
        return PaxUsbConnectionHandler.getInstance().ready;
    }

    /**
     * Prevedie status z commandu na spravu a posle ju do posInfoListenera
     */
    public final void dispatchPosInfo(int command, int stage, int status) {
        // Maps the raw stage/status pair to a status code and message. The code reaches listeners
        // as transStatus.
        StatusMessageModel model = POSInfoMessages.getStatusMessage(command, stage, status);
        if (posInfoListener != null) {
            posInfoListener.onPOSInfoReceived(command, model.getCode(), model.getMessage());
        }

    }

    public boolean isConnected() {
        if (connectionType.equals(ConnectionType.BLUETOOTH)) {
            return ListenMPOSConnection.getInstance().isConnected();
        }
        return PaxUsbConnectionHandler.getInstance().isConnected();
    }

    public boolean isTerminalBusy() {
        // Read from shared static state in Utils rather than from this instance.
        return Utils.terminalBusy;
    }

    /**
     * Jednoduchy posInfoListener nastaveny defaultne
     * Iba vycuca platobne statusy z pos a vypise ich do Toastu
     */
    public void setDefaultPosInfoListener() {
        // Built with the application context because this listener is not tied to any activity;
        // the single Toast is reused so each status overwrites the last.
        final Toast toast = Toast.makeText(SDKApplication.getAppContext(), "", Toast.LENGTH_LONG);
        View toastView = toast.getView();
        TextView view = toastView != null ? (TextView) toastView.findViewById(android.R.id.message) : null;
        if (view != null) view.setGravity(Gravity.CENTER);
        setPOSInfoListener(new POSInfoListener() {
            @Override
            public void onPOSInfoReceived(final int command, int posStatus, final String statusMessage) {
                try {
                    // Callbacks may come from any thread, so display is posted to the main looper,
                    // and exceptions are printed rather than thrown back into the command path.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                if (!statusMessage.equalsIgnoreCase("")) {
                                    toast.setText(statusMessage);
                                    toast.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onTransactionComplete(TransactionData transactionData) {
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    public void openPaymentActivity(Activity activity, int requestCode, String amount, String tranRef) {
        // The extra keys match those read in OperationActivity.onCreate. The amount is added only
        // when Utils.formatAmount accepts it, otherwise the screen opens with the keypad; the
        // result comes back to the caller's onActivityResult with requestCode.
        Intent i = new Intent(activity, OperationActivity.class);
        i.putExtra("command", COMMAND_PURCHASE);
        if (!Utils.formatAmount(amount).equalsIgnoreCase("")) {
            i.putExtra("amount", Utils.formatAmount(amount));
        }

        if (tranRef != null && !tranRef.equalsIgnoreCase("")) {
            i.putExtra("tran_ref", tranRef);
        }
        activity.startActivityForResult(i, requestCode);
    }

    @SuppressWarnings("WeakerAccess")
    public void openRefundActivity(Activity activity, int requestCode, String amount, String tranRef) {
        // Same as openPaymentActivity but with COMMAND_REFUND, which also relabels the screen's
        // button and title.
        Intent i = new Intent(activity, OperationActivity.class);
        i.putExtra("command", COMMAND_REFUND);
        if (!Utils.formatAmount(amount).equalsIgnoreCase("")) {
            i.putExtra("amount", Utils.formatAmount(amount));
        }

        if (tranRef != null && !tranRef.equalsIgnoreCase("")) {
            i.putExtra("tran_ref", tranRef);
        }
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Print receipt
     */
    @SuppressWarnings("WeakerAccess")
    public void printReceipt(ReceiptData receiptData) {
        if (!ensureTerminalIdle()) return;

        CommandPrintReceipt command = new CommandPrintReceipt(receiptData);
        command.setPosResponseListener(responseListener);
        command.resend();
    }

    /**
     * Zaciatok purchase transakcie
     *
     * @see #RECEIPT_PRINT_AUTOMATICALLY
     * @see #RECEIPT_PRINT_AFTER_CONFIRMATION
     * @see #RECEIPT_PRINT_ONLY_MERCHANT_COPY
     * @see #RECEIPT_DO_NOT_PRINT
     */
    @SuppressWarnings("WeakerAccess")
    public void purchase(String amount, String transactionCode, int receiptMode) {
        if (!ensureTerminalIdle()) return;

        // formatAmount returning an empty string is the rejection signal; the formatted value
        // replaces the input for the range check and the command.
        amount = Utils.formatAmount(amount);
        if (amount.equalsIgnoreCase("")) {
            if (posInfoListener != null)
                posInfoListener.onPOSInfoReceived(COMMAND_PURCHASE, POS_STATUS_WRONG_AMOUNT, "Invalid amount format.");
            return;
        }

        // The formatted text is parsed and compared with the limit; for example "1000000.01"
        // parses above 1000000 and is rejected before any command is built.
        if (Double.parseDouble(amount) > 1000000) {
            if (posInfoListener != null)
                posInfoListener.onPOSInfoReceived(COMMAND_PURCHASE, POS_STATUS_WRONG_AMOUNT, "Maximum amount 999999.99");
            return;
        }

        if (transactionCode == null) {
            transactionCode = "";
        }

        // The currency's numeric code is taken from the static setting at call time, so
        // setCurrency affects only later calls.
        CommandPurchase command = new CommandPurchase(amount, getCurrency().getNumericCode(), transactionCode, receiptMode);
        command.setPosResponseListener(responseListener);
        command.resend();
    }

    /**
     * Zaciatok refund transakcie
     *
     * @see #RECEIPT_PRINT_AUTOMATICALLY
     * @see #RECEIPT_PRINT_AFTER_CONFIRMATION
     * @see #RECEIPT_PRINT_ONLY_MERCHANT_COPY
     * @see #RECEIPT_DO_NOT_PRINT
     */
    @SuppressWarnings("WeakerAccess")
    public void refund(String amount, String transactionCode, int receiptMode) {
        if (!ensureTerminalIdle()) return;

        // Runs the same sequence as purchase: idle check, formatting, upper limit and null
        // reference replaced by an empty string.
        amount = Utils.formatAmount(amount);
        if (amount.equalsIgnoreCase("")) {
            if (posInfoListener != null)
                posInfoListener.onPOSInfoReceived(COMMAND_PURCHASE, POS_STATUS_WRONG_AMOUNT, "Invalid amount format.");
            return;
        }

        if (Double.parseDouble(amount) > 1000000) {
            if (posInfoListener != null)
                posInfoListener.onPOSInfoReceived(COMMAND_PURCHASE, POS_STATUS_WRONG_AMOUNT, "Maximum amount 999999.99");
            return;
        }

        if (transactionCode == null) {
            transactionCode = "";
        }

        CommandRefund command = new CommandRefund(amount, getCurrency().getNumericCode(), transactionCode, receiptMode);
        command.setPosResponseListener(responseListener);
        command.resend();
    }

    /**
     * Reprint posledneho slipu.
     */
    @SuppressWarnings("WeakerAccess")
    public void reprintReceipt() {
        if (!ensureTerminalIdle()) return;

        CommandReprintReceipt command = new CommandReprintReceipt();
        command.setPosResponseListener(responseListener);
        command.resend();
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        // The listener is set on the handler for the current connection type only, so after
        // setConnectionType it must be set again to reach the other handler.
        if (connectionType.equals(ConnectionType.BLUETOOTH)) {
            ListenMPOSConnection.getInstance().setListener(connectionListener);
        } else {
            PaxUsbConnectionHandler.getInstance().setConnectionListener(connectionListener);
        }
    }

    public void setPOSInfoListener(POSInfoListener posInfoListener) {
        this.posInfoListener = posInfoListener;
    }

    /**
     * Update POS terminalu
     */
    @SuppressWarnings("WeakerAccess")
    public void update() {
        if (!ensureTerminalIdle()) return;

        CommandUpdate command = new CommandUpdate();
        command.setPosResponseListener(responseListener);
        command.resend();
    }

    /**
     * Shared by every command built here; both callbacks look up posInfoListener when they fire,
     * so a listener swapped mid-transaction receives the remaining events.
     */
    public BaseCommand.PosResponseListener responseListener = new BaseCommand.PosResponseListener() {
        @Override
        public void onResponse(int command, int stage, int status) {
            dispatchPosInfo(command, stage, status);
        }

        @Override
        public void onTransactionComplete(TransactionData transactionData) {
            dispatchTransactionComplete(transactionData);
        }
    };
}
