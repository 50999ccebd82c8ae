/*
 * Background task that takes a receipt id and returns null as its String result.
 */
package com.valnedex.android.asynctasks;

import android.os.AsyncTask;

public class GenerateReceiptTask extends AsyncTask<Long, Void, String> {

    public static final String TAG = GenerateReceiptTask.class.getSimpleName();

    @Override
    public String doInBackground(Long... ids) {
        // unboxing fails on a missing id
        long receiptId = ids[0];

        return null;
    }

}
