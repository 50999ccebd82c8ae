package com.fenvevo.merchant.reader.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.fenvevo.merchant.reader.api.SumUpState;

public class Utils {

    /**
     * A string of the reader module, from the context SumUpState.init was given.
     */
    public static String getString(int resId) {
        return SumUpState.getContext().getString(resId);
    }

    public static void showMessage(Context context, String message, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
