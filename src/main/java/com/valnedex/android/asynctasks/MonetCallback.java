/*
 * Implements the payment terminal callbacks of the blueterm library for an Activity. Status events
 * and transaction messages update a single ProgressDialog, always through runOnUiThread, so the
 * callbacks can be invoked from a non-UI thread. Ticket lines collect in outputBuffer; isSignOk
 * hands that text to onPopdisPrint, clears it, shows a yes/no dialog and blocks until the operator
 * answers or about 60 seconds pass. The two volatile flags carry the answer from the UI thread
 * back to the waiting thread.
 */
package com.valnedex.android.asynctasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import cz.obroria.blueterm.v1.PosCallbacks;
import cz.obroria.blueterm.v1.TransactionIn;
import cz.obroria.blueterm.v1.TransactionOut;

import timber.log.Timber;

public class MonetCallback implements PosCallbacks {

  public final Activity activity;
  public final ProgressDialog progressDialog;
  public final StringBuffer outputBuffer;
  /**
   * Written by the dialog listeners on the UI thread and polled by the thread waiting in isSignOk,
   * which is why both flags are volatile.
   */
  public volatile boolean signConfirmed = false;
  public volatile boolean signPending = false;
  public boolean cancelled = false;

  public MonetCallback(Activity act) {
    activity = act;
    progressDialog = new ProgressDialog(activity);
    outputBuffer = new StringBuffer();
  }

  public static ProgressDialog getProgressDialogOf(MonetCallback monetCallback) {
    return monetCallback.progressDialog;
  }
  public static Activity getActivityOf(MonetCallback monetCallback) {
    return monetCallback.activity;
  }

  public void beginTransaction(TransactionIn transactionIn) {
    Timber.d("beginTransaction()");

    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        getProgressDialogOf(MonetCallback.this).setTitle("Platba");
        getProgressDialogOf(MonetCallback.this).setMessage("Připojuji terminál");
        getProgressDialogOf(MonetCallback.this).show();
      }
    });
  }

  public final Activity getActivity() {
    return activity;
  }

  public void dismiss() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  public String getOutputBufferContent() {
    return outputBuffer.toString();
  }

  @Override
  public Boolean isConnectivity() {
    Timber.d("isConnectivity()");
    return true;
  }

  public boolean isPodpisLastOK() {
    return signConfirmed;
  }

  /**
   * Must be called off the UI thread: the dialog is posted to the UI thread, so waiting on that
   * thread would keep the dialog from appearing until the loop times out.
   */
  @Override
  public boolean isSignOk() {
      Timber.d("isSignOk()");
    signPending = true;
    signConfirmed = false;

    // The buffered ticket is passed on with four trailing newlines and then cleared, so each
    // signature check starts with an empty buffer.
    onPopdisPrint(outputBuffer.toString() + "\n\n\n\n");

    outputBuffer.setLength(0);

      getActivity().runOnUiThread(
          new Runnable() {
              @Override
              public void run() {
                  final AlertDialog.Builder alert = new AlertDialog.Builder(getActivityOf(MonetCallback.this));
                  alert.setTitle("Kontrola podpisu");
                  alert.setMessage("Souhlasí podpis na kartě?");
                  alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                      @Override
                      public void onCancel(DialogInterface arg0) {
                          signPending = false;
                      }
                  });
                  alert.setPositiveButton("Ano", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int id) {
                          signConfirmed = true;
                          signPending = false;
                      }
                  });
                  alert.setNegativeButton("Ne", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int id) {
                          signPending = false;
                          signConfirmed = false;
                      }
                  });
                  alert.show();

              }
          });

      // wait up to 60 seconds for the operator's answer
      int sleeped=0;
      // The check passes for counts 0 to 59, giving at most 60 one-second sleeps, and a caught
      // interrupt does not end the wait. On timeout, on cancel or on No, signConfirmed stays false
      // and false is returned.
      while(sleeped++<60 && signPending)
      {
          try {
              Thread.sleep(1000);
              Timber.d("Waiting loop for Sign " + sleeped);
          } catch (InterruptedException e) {
          }
      }
      Timber.d("Obsluha potvrdila podpis (Sign) "+signConfirmed);
      return signConfirmed;
  }

  public boolean isSignPending() {
    return signPending;
  }

  @Override
  public void progress(final String event) {
    Timber.d("progress(" + event + ")");

    // These three events leave the dialog text unchanged; three other known events get fixed
    // messages, and any other event name is shown as it is.
    if ("Exit".equals(event) || "TerminalRead".equals(event) || "TerminalWrite".equals(event)) {
      return;
    }

    getActivity().runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            if (getProgressDialogOf(MonetCallback.this) == null) {
              return;
            }

            if ("CallMbcaPay".equals(event)) {
              getProgressDialogOf(MonetCallback.this).setMessage("Přiložte kartu");
            } else if ("TerminalConnect".equals(event)) {
              getProgressDialogOf(MonetCallback.this).setMessage("Spojuji terminál");
            } else if ("ServerConnected".equals(event)) {
              getProgressDialogOf(MonetCallback.this).setMessage("Navazuji spojení");
            } else {
              getProgressDialogOf(MonetCallback.this).setMessage(event);
            }

          }
        });
  }

  @Override
  public void onPopdisPrint(String s) {
  }

  public void resetBuffer() {
    outputBuffer.setLength(0);
  }

  @Override
  public void ticketFinish(Character character) {
    Timber.d("ticketFinish(" + character + ")");
  }

  @Override
  public Boolean ticketLine(String s) {
    Timber.d("ticketLine(" + s + ")");
    // Drops the first character of each line, so "XTotal" is stored as "Total"; an empty line
    // makes substring throw.
    outputBuffer.append(s.substring(1));
    outputBuffer.append("\n");

    return true;
  }

  public void writeTransaction(final TransactionOut transactionOut) {
    Timber.d("writeTransaction()");

    getActivity().runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            getProgressDialogOf(MonetCallback.this).setMessage(transactionOut.getMessage());
          }
        });
  }

}
