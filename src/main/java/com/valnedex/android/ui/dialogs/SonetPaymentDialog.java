/*
 * A non-cancelable dialog drives a card payment terminal through PaymentTerminalECR2Driver,
 * showing progress text with cancel and close buttons. showDialog creates and shows it; callers
 * then call performPayment, whose outcome reaches an OnPaymentResult, or performReversal, which
 * returns an Observable the caller must subscribe to. Each of these creates a new driver in
 * paymentDriver, which the buttons and getLastSystemNumber rely on, so a transaction must be
 * started first. Driver progress messages and errors are moved to the UI thread through setMessage
 * or runOnUiThread.
 */
package com.valnedex.android.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.valnedex.android.accessories.OnPaymentProgressDetails;
import com.valnedex.android.accessories.PaymentException;
import com.valnedex.android.accessories.PaymentTerminalECR2Driver;
import com.valnedex.android.accessories.sonet.ECR2CardServiceResponse;
import com.valnedex.android.accessories.sonet.ECR2PaymentMessage;
import com.valnedex.android.ui.activities.AbstractActivity;
import com.valnedex.pos.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SonetPaymentDialog extends DialogFragment {

    public Button closeButton;
    public Button cancelButton;
    public TextView paymentTextView;
    public ProgressBar progressBar;

    public PaymentTerminalECR2Driver paymentDriver;
    public OnPaymentResult resultListener;

    /**
     * Not cancelable, so back presses and outside touches cannot dismiss it; the close button is
     * the way out. The view may not exist yet when this returns, which is why setMessage tolerates
     * a null text view.
     */
    public static SonetPaymentDialog showDialog(AbstractActivity activity) {
        SonetPaymentDialog d = new SonetPaymentDialog();
        d.setCancelable(false);
        d.show(activity.getSupportFragmentManager(), "sonet-payment-dialog");
        return d;
    }

    @Override
    public Dialog getDialog() {
        return super.getDialog();
    }

    /**
     * Requires a driver created by performPayment or performReversal.
     */
    public int getLastSystemNumber() {
        return paymentDriver.getLastSystemNumber();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_sonet, container);
        v.setLayoutParams(new ViewGroup.LayoutParams(300,300));

        closeButton = (Button) v.findViewById(R.id.closeButton);
        cancelButton = (Button) v.findViewById(R.id.cancelButton);
        paymentTextView = (TextView) v.findViewById(R.id.paymentTextView);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);

        // Both buttons start hidden: cancel is shown after a payment error, close after a cancel
        // attempt, a cancel failure or a reversal error.
        closeButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        setMessage("Připravuji spojení...");

        closeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        // Closes the driver if a transaction was started, then dismisses in every case.
        if (paymentDriver != null)
            paymentDriver.close();
            dismiss();
        }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Blocks the main thread until isConnected yields its single value; when not
            // connected, only the close button is offered.
            boolean isConnected =  paymentDriver.isConnected().toBlocking().single();
            if (!isConnected) {
                setMessage("Not connected. Unable to cancel");
                closeButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                return;
            }

            // Cancel is disabled against repeated taps, and close appears after 500 ms so the user
            // can leave even if the cancel never finishes.
            cancelButton.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, 500);

            // The cancel request runs on io; a failure shows the error text and swaps cancel for
            // close, while a result is only logged.
            paymentDriver.performCancel()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                        @Override
                        public Observable<? extends Boolean> call(Throwable throwable) {
                            Timber.e(throwable, "Cancel Error");
                            setMessage(throwable.toString());
                            cancelButton.setVisibility(View.GONE);
                            closeButton.setVisibility(View.VISIBLE);
                            return Observable.empty();
                        }
                    })
                    .forEach(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean result) {
                            Timber.d("Cancel done with result %s", result);

                        }
                    });
        }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Perform Sonet Payment. Result is propagated using interface callback
     */
    public void performPayment(
            long variableSymbol,
            final int amount,
            final int cashback,
            String note,
            final OnPaymentResult resultCallback)
    {
        Timber.d("Payment: vs=%d amount=%d cashback=%d", variableSymbol, amount, cashback);

        this.resultListener = resultCallback;
        paymentDriver = new PaymentTerminalECR2Driver();
        paymentDriver.setOnProgressListener(new OnPaymentProgressDetails() {
            @Override
            public void onProgress(String message) {
                setMessage(message);
            }
        });

        // The sign of amount picks the type: above zero is SALE, zero or below is REFUND. The
        // amount sent is |amount - cashback|, for example amount 500 with cashback 100 sends a 400
        // sale with 100 cashback, and amount -300 with cashback 0 sends a 300 refund.
        paymentDriver.performTransaction(
                variableSymbol,
                Math.abs(amount - cashback),
                cashback,
                amount > 0 ?
                        ECR2PaymentMessage.TRANSATION_TYPE.SALE : ECR2PaymentMessage.TRANSATION_TYPE.REFUND,
                note)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ECR2CardServiceResponse>>() {
                    // This handler runs ahead of the schedulers below, so UI work is posted to the
                    // UI thread. A PaymentException reaches onError as it is; other errors reach it
                    // as an INVALID_RESPONSE PaymentException. Either way no onResult follows.
                    @Override
                    public Observable<? extends ECR2CardServiceResponse> call(final Throwable throwable) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cancelButton.setVisibility(View.VISIBLE);

                                if (throwable instanceof PaymentException) {
                                    resultCallback.onError(SonetPaymentDialog.this, (PaymentException) throwable);
                                } else {
                                    resultCallback.onError(SonetPaymentDialog.this, new PaymentException(PaymentException.INVALID_RESPONSE, throwable.toString()));
                                }
                            }
                        });
                        Timber.e(throwable, "Processing Sonet Payment error");
                        return Observable.empty();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<ECR2CardServiceResponse>() {
                    @Override
                    public void call(ECR2CardServiceResponse response) {
                        resultCallback.onResult(SonetPaymentDialog.this, response);
                    }
                });
    }

    /**
     * Perform Sonet Reversal. Result is propagated using Observable
     */
    public Observable<ECR2CardServiceResponse> performReversal(long variableSymbol, final int amount, String note) {
        // Amount's sign is ignored and no cashback is sent. The returned Observable has no
        // schedulers applied, so the caller chooses threads. Errors show an error dialog and the
        // close button and then complete empty, so subscribers never receive onError.
        paymentDriver = new PaymentTerminalECR2Driver();
        paymentDriver.setOnProgressListener(new OnPaymentProgressDetails() {
            @Override
            public void onProgress(String message) {
                setMessage(message);
            }
        });
        return paymentDriver.performTransaction(
                variableSymbol, Math.abs(amount), 0, ECR2PaymentMessage.TRANSATION_TYPE.REVERSAL, note)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ECR2CardServiceResponse>>() {
                    @Override
                    public Observable<? extends ECR2CardServiceResponse> call(final Throwable throwable) {
                        Timber.e(throwable, "Processing Sonet Reversal error");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeButton.setVisibility(View.VISIBLE);
                                GenericMessageFragmentDialog
                                        .showErrorDialog((AbstractActivity) getActivity(), throwable);
                            }
                        });
                        return Observable.empty();
                    }
                });
    }

    /**
     * Display message
     */
    public final void setMessage(final String message) {
        // Messages arriving before onCreateView has run are dropped; posting needs the fragment
        // attached to an activity.
        if (paymentTextView == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                paymentTextView.setVisibility(View.VISIBLE);
                paymentTextView.setText(message);
            }
        });
    }

    /**
     * Callback interface
     */
    public interface OnPaymentResult {
        void onResult(SonetPaymentDialog dialog, ECR2CardServiceResponse response);
        void onError(SonetPaymentDialog dialog, PaymentException exc);
    }
}
