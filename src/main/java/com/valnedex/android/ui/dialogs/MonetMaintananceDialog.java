/*
 * A progress dialog that runs one maintenance command on a Bluetooth payment terminal and then
 * prints the terminal's output. show(Activity) displays the dialog and maps the stored type code
 * to a TransactionCommand. runTransaction performs the transaction off the main thread, then sends
 * the text collected by the MonetCallback to the first configured order printer. A transaction
 * error, an empty printer set and finished printing (even when printing fails) each end by
 * dismissing both the callback and this dialog.
 */
package com.valnedex.android.ui.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.valnedex.android.asynctasks.MonetCallback;
import com.valnedex.android.asynctasks.PrintTask;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.utils.PreferencesUtils;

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

public class MonetMaintananceDialog extends ProgressDialog {

    /**
     * Code fixed at construction; show maps "1" to "4" onto terminal commands and starts no
     * transaction for any other value.
     */
    public final String transactionType;

    public MonetMaintananceDialog(Context context, String maintainanceType) {
        super(context);
        transactionType = maintainanceType;

    }

    public final void runTransaction(final Activity context, final TransactionCommand transactionCommand) {
        //Show Terminal message dialog
        final MonetCallback callback = new MonetCallback(context);
        Observable
                .fromCallable(new Callable<TransactionOut>() {
                    @Override
                    public TransactionOut call() throws Exception {
                        // The terminal address comes from preferences and is empty if unset; the
                        // callable runs on the io scheduler because doTransaction returns only
                        // once the transaction has finished.
                        String address = PreferencesUtils.getInstance().getPrefManager().getString("ingenico_mpos_address", "");

                        final TransactionIn transactionIn = new TransactionIn(address, transactionCommand, callback);
                        // The callback receives the transaction before it starts; its output
                        // buffer is what gets printed afterwards.
                        callback.beginTransaction(transactionIn);
                        return MonetBTAPI.doTransaction(context, transactionIn);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends TransactionOut>>() {
                    @Override
                    public Observable<? extends TransactionOut> call(Throwable throwable) {
                        Timber.e(throwable, "Error while performing Monet action");
                        Toast.makeText(getContext(), throwable.toString(), Toast.LENGTH_SHORT).show();
                        callback.dismiss();
                        dismiss();
                        return Observable.empty();
                    }
                })
                .forEach(new Action1<TransactionOut>() {
                    @Override
                    public void call(TransactionOut transactionOut) {
                        Timber.d("Balancing done %s", transactionOut);
                        Timber.d("PrintBuffer content: %s", callback.getOutputBufferContent());
                        Set<PrinterSettingsObject> receiptPrinters = PreferencesUtils.getInstance().getOrderPrinters();
                        // With no order printers configured, nothing is printed and both dialogs
                        // close straight away.
                        if (receiptPrinters.size() == 0) {
                            callback.dismiss();
                            dismiss();
                            return;
                        }
                        // Only the first printer in the set's iteration order receives the text.
                        Observable
                                .from(receiptPrinters)
                                .first()
                                .flatMap(new Func1<PrinterSettingsObject, Observable<?>>() {
                                    @Override
                                    public Observable<?> call(PrinterSettingsObject printerSettingsObject) {
                                        // The cast requires this dialog to have been constructed
                                        // with an Activity context.
                                        return PrintTask.printText((Activity) getContext(), printerSettingsObject, false, callback.getOutputBufferContent());
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .onErrorResumeNext(new Func1<Throwable, Observable<?>>() {
                                    @Override
                                    public Observable<?> call(Throwable throwable) {
                                        Timber.e(throwable, "Error while performing Monet action");
                                        Toast.makeText(getContext(), throwable.toString(), Toast.LENGTH_SHORT).show();
                                        return Observable.empty();
                                    }
                                })
                                .doOnCompleted(new Action0() {
                                    @Override
                                    public void call() {
                                        callback.dismiss();
                                        dismiss();

                                    }
                                })
                                .forEach(new Action1<Object>() {
                                    @Override
                                    public void call(Object o) {
                                        Timber.d("Receipt done");
                                    }
                                });

                    }
                });
    }

    public void show(Activity context) {
        // super.show() runs first so the progress dialog is visible while the transaction runs.
        super.show();
        if ("1".equals(transactionType)) {
            runTransaction(context, TransactionCommand.MAINTENANCE_UPDATE);
        } else if ("2".equals(transactionType)) {
            runTransaction(context, TransactionCommand.MBCA_PARAMETERS);
        } else if ("3".equals(transactionType)) {
            runTransaction(context, TransactionCommand.MBCA_BALANCING);
        } else if ("4".equals(transactionType)) {
            runTransaction(context, TransactionCommand.MBCA_INFO);
        }
    }
}
