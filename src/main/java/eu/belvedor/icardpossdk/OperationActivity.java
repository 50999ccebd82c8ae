/*
 * Runs a purchase or refund screen that POSHandler.openPaymentActivity or openRefundActivity
 * starts with a command, an optional preformatted amount and an optional transaction reference in
 * the intent. When an amount arrives, the keypad is hidden and the transaction starts at once;
 * otherwise the user types an amount through KeyboardHandler and taps the charge button.
 * startTransaction either asks for a receipt mode in showReceiptDialog or uses the configured
 * default. It then registers this screen's listener on the POSHandler singleton before calling
 * purchase or refund. That listener drives the progress and status views and returns the
 * TransactionData as the activity result; onDestroy puts POSHandler's default listener back.
 */
package eu.belvedor.icardpossdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class OperationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Defaults to COMMAND_NONE so that a launch without the "command" extra can be detected in
     * onCreate; the status listener also compares it with the command of each incoming status.
     */
    public int command = POSHandler.COMMAND_NONE;
    public String tranRef;
    /**
     * A non-empty amount switches the screen into direct mode, where no keypad is shown and the
     * transaction starts from initViews.
     */
    public String amount;
    /**
     * Shown while a transaction runs; its visibility is saved, and when the screen is recreated
     * with it visible, the POS listener is attached again.
     */
    public View progressLayout;
    /**
     * Visible only in direct mode, and that visibility decides two things: statuses go into
     * statusText instead of a Toast, and progressLayout is not shown.
     */
    public View statusLayout;
    public Button chargeButton;
    public TextView statusText;
    public KeyboardHandler keyboardHandler;

    @Override
    public void onClick(View v) {
        if (v.getId() == chargeButton.getId()) {
            startTransaction();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation);
        command = getIntent().getIntExtra("command", POSHandler.COMMAND_NONE);
        tranRef = getIntent().getStringExtra("tran_ref");
        amount = getIntent().getStringExtra("amount");
        if (command == POSHandler.COMMAND_NONE) {
            Toast.makeText(this, "No command selected", Toast.LENGTH_SHORT).show();
            finish();
        }
        initViews();

    }

    @Override
    public void onDestroy() {
        // The listener set by attachPosInfoListener refers to this activity's views, so the
        // singleton gets the default Toast listener back before this instance goes away.
        POSHandler.getInstance().setDefaultPosInfoListener();
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        TextView sum = findViewById(R.id.sum_text);
        // Reads back the keys written in onSaveInstanceState: view ids turned into strings for the
        // two texts, plus "addedChars", "charCounter" and "progressVisible".
        keyboardHandler.setAmountText(savedInstanceState.getString(String.valueOf(sum.getId())));
        keyboardHandler.setInputDigits(savedInstanceState.getString("addedChars"));
        keyboardHandler.setDigitCount(savedInstanceState.getInt("charCounter"));
        statusText.setText(savedInstanceState.getString(String.valueOf(statusText.getId())));
        // A new activity instance has no listener registered yet, because the old instance's
        // onDestroy restored the default one, so a transaction still in progress needs
        // attachPosInfoListener again.
        if (savedInstanceState.getBoolean("progressVisible")) {
            progressLayout.setVisibility(View.VISIBLE);
            attachPosInfoListener();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TextView sum = findViewById(R.id.sum_text);
        outState.putString(String.valueOf(sum.getId()), sum.getText().toString());
        outState.putString(String.valueOf(statusText.getId()), statusText.getText().toString());
        outState.putString("addedChars", keyboardHandler.getInputDigits());
        outState.putInt("charCounter", keyboardHandler.getDigitCount());
        outState.putBoolean("progressVisible", progressLayout.getVisibility() == View.VISIBLE);
    }

    public final boolean hasValidAmount() {
        // Only the exact text "0.00" counts as invalid here; malformed text passes this check and
        // is rejected later by POSHandler.purchase or refund when Utils.formatAmount returns an
        // empty string.
        return !keyboardHandler.getAmountText().equalsIgnoreCase("0.00");
    }

    public final void initViews() {
        chargeButton = findViewById(R.id.charge_btn);
        statusText = findViewById(R.id.status_text);
        progressLayout = findViewById(R.id.progress_layout);
        statusLayout = findViewById(R.id.status_layout);

        keyboardHandler = new KeyboardHandler(this, findViewById(R.id.root_view), 5);

        TextView currency = findViewById(R.id.currency_text);
        // Shows the code of the currency stored statically in POSHandler, which is EUR unless
        // setCurrency changed it.
        currency.setText(POSHandler.getCurrency().getAlphaCode());

        // Purchase keeps the layout's own button text and changes only the title; refund relabels
        // both.
        if (command == POSHandler.COMMAND_PURCHASE) {
            TextView title = findViewById(R.id.title_text);
            title.setText(getString(R.string.purchase));
        } else if (command == POSHandler.COMMAND_REFUND) {
            chargeButton.setText(getString(R.string.refund));
            TextView title = findViewById(R.id.title_text);
            title.setText(getString(R.string.refund));
        }

        chargeButton.setOnClickListener(this);

        // suma je zadana, platba ide priamo bez klavesnice
        if (amount != null && !amount.equalsIgnoreCase("")) {
            // With statusLayout visible, startTransaction skips the progress layout and status
            // messages are written into statusText instead of shown as toasts.
            findViewById(R.id.keyboard_container).setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            chargeButton.setVisibility(View.GONE);

            // The extra was already passed through Utils.formatAmount by openPaymentActivity or
            // openRefundActivity, so hasValidAmount only has to rule out "0.00".
            keyboardHandler.setAmountText(amount);

            if (!hasValidAmount()) {
                Toast.makeText(this, R.string.enter_valid_amount, Toast.LENGTH_SHORT).show();
                finish();
            }
            startTransaction();
        }
    }

    public final void startTransaction() {

        // Steps run in this order: validate the amount, optionally hand off to the receipt dialog,
        // choose the receipt mode, attach the listener and only then send the command.
        if (!hasValidAmount()) {
            Toast.makeText(this, R.string.enter_valid_amount, Toast.LENGTH_SHORT).show();
            return;
        }

        // bez defaultnej konfiguracie ucitenky sa zobrazi vyber
        if (POSHandler.getInstance().hasPrinter() && POSHandler.defaultReceiptConfig == -1) {
            // The dialog sends the command itself once a mode is picked, so this call must stop
            // here.
            showReceiptDialog();
            return;
        }

        // Without a printer, the mode is forced to RECEIPT_DO_NOT_PRINT whatever default was set.
        int receiptMode = POSHandler.RECEIPT_DO_NOT_PRINT;
        if (POSHandler.getInstance().hasPrinter()) {
            receiptMode = POSHandler.defaultReceiptConfig;
        }

        // Attached before purchase or refund because those can report at once through the
        // listener, for example a busy terminal or a rejected amount, and that report must reach
        // this screen.
        attachPosInfoListener();
        if (statusLayout.getVisibility() != View.VISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        if (command == POSHandler.COMMAND_PURCHASE) {
            // A null reference is sent as an empty string.
            POSHandler.getInstance().purchase(keyboardHandler.getAmountText(), tranRef != null ? tranRef : "", receiptMode);
        } else if (command == POSHandler.COMMAND_REFUND) {
            POSHandler.getInstance().refund(keyboardHandler.getAmountText(), tranRef != null ? tranRef : "", receiptMode);
        }
    }

    /**
     * Pripojenie listenera na statusy z POS terminalu
     */
    public final void attachPosInfoListener() {
        // One Toast is created per attachment and reused, so each new status replaces the text
        // shown; getView can return null, in which case the text is not centred.
        final Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        View toastView = toast.getView();
        TextView view = toastView != null ? (TextView) toastView.findViewById(android.R.id.message) : null;
        if (view != null) view.setGravity(Gravity.CENTER);
        // POSHandler keeps a single listener, so this replaces the default one or one from an
        // earlier attachment.
        POSHandler.getInstance().setPOSInfoListener(new POSInfoListener() {
            @Override
            public void onPOSInfoReceived(final int responseCommand, int transStatus, final String statusMessage) {

                // Views may only be changed on the UI thread, so each callback posts its work
                // there.
                OperationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is hidden only on these failure statuses for this screen's own
                        // command, or on the COMMAND_NONE plus TERMINAL_BUSY pair that
                        // ensureTerminalIdle sends. For example, tapping charge while the terminal
                        // is busy reports (0, 4), which matches the second clause. Any other
                        // status leaves the progress visible.
                        if (command == responseCommand && (
                                transStatus == POSHandler.POS_STATUS_NO_CARD_FOUND
                                        || transStatus == POSHandler.POS_STATUS_INTERNAL_ERROR
                                        || transStatus == POSHandler.POS_STATUS_CARD_CHIP_ERROR
                                        || transStatus == POSHandler.POS_STATUS_TERMINAL_BUSY
                                        || transStatus == POSHandler.POS_STATUS_USER_CANCEL
                                        || transStatus == POSHandler.POS_STATUS_ACTIVATION_REQUIRED
                                        || transStatus == POSHandler.POS_STATUS_MANDATORY_UPDATE
                                        || transStatus == POSHandler.POS_STATUS_UNSUPPORTED_SDK_VERSION
                                        || transStatus == POSHandler.POS_STATUS_MAX_PIN_COUNT_EXCEEDED
                        ) || (responseCommand == POSHandler.COMMAND_NONE
                                && transStatus == POSHandler.POS_STATUS_TERMINAL_BUSY)
                        ) {
                            progressLayout.setVisibility(View.GONE);
                        }

                        // An empty message still allows the progress handling above, but nothing
                        // is displayed.
                        if (statusMessage.equalsIgnoreCase("")) return;

                        if (statusLayout.getVisibility() == View.VISIBLE) {
                            statusText.setText(statusMessage);
                        } else {
                            toast.setText(statusMessage);
                            toast.show();
                        }
                    }
                });

            }

            @Override
            public void onTransactionComplete(final TransactionData transactionData) {
                OperationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On completion the keypad is cleared and the data goes back under
                        // INTENT_EXTRA_TRANSACTION_DATA with RESULT_OK, which the caller receives
                        // with the requestCode it passed to openPaymentActivity or
                        // openRefundActivity.
                        progressLayout.setVisibility(View.GONE);
                        keyboardHandler.reset();

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(POSHandler.INTENT_EXTRA_TRANSACTION_DATA, transactionData);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                });

            }
        });
    }

    /**
     * Okno na vybratie konfiguracie ucitenky
     */
    public final void showReceiptDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.choose_receipt));

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View receiptView = layoutInflater.inflate(R.layout.receipt_dialog, null);
        alertDialogBuilder.setView(receiptView);

        // Null listeners let both buttons close the dialog by default; Cancel therefore just
        // closes it without sending any command.
        alertDialogBuilder.setPositiveButton("OK", null);
        alertDialogBuilder.setNegativeButton("CANCEL", null);


        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // The button is taken after show() and given its own click listener, so the transaction
        // starts from here and cancel() closes the dialog explicitly.
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int receiptMode;
                // If no radio button is checked, the mode falls back to RECEIPT_DO_NOT_PRINT. The
                // choice is not stored as the default, so while defaultReceiptConfig stays -1,
                // every transaction asks again.
                if (((RadioButton) receiptView.findViewById(R.id.receipt_print_automatically_radio)).isChecked()) {
                    receiptMode = POSHandler.RECEIPT_PRINT_AUTOMATICALLY;
                } else if (((RadioButton) receiptView.findViewById(R.id.receipt_after_confirmation_radio)).isChecked()) {
                    receiptMode = POSHandler.RECEIPT_PRINT_AFTER_CONFIRMATION;
                } else if (((RadioButton) receiptView.findViewById(R.id.receipt_only_merchant_copy_radio)).isChecked()) {
                    receiptMode = POSHandler.RECEIPT_PRINT_ONLY_MERCHANT_COPY;
                } else {
                    receiptMode = POSHandler.RECEIPT_DO_NOT_PRINT;
                }

                // Repeats the tail of startTransaction with the chosen mode, attaching the
                // listener before the command is sent.
                attachPosInfoListener();
                if (statusLayout.getVisibility() != View.VISIBLE) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
                if (command == POSHandler.COMMAND_PURCHASE) {
                    POSHandler.getInstance().purchase(keyboardHandler.getAmountText(), tranRef != null ? tranRef : "", receiptMode);
                } else if (command == POSHandler.COMMAND_REFUND) {
                    POSHandler.getInstance().refund(keyboardHandler.getAmountText(), tranRef != null ? tranRef : "", receiptMode);
                }

                alertDialog.cancel();
            }
        });

    }
}
