package com.valnedex.android.accessories;

/**
 * Callback definition for receiving payment progress details
 */
public interface OnPaymentProgressDetails {
    /**
     * Called synchronously on the thread running the terminal exchange.
     */
    void onProgress(String message);
}
