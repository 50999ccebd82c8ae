/*
 * Checks at runtime whether the fused location client class can be loaded, and shows two forms of
 * a dialog saying no recent geolocation was received. The plain form goes through
 * Utils.showMessage. The other form cannot be dismissed by tapping outside it, and its buttons
 * hand control back to callbacks supplied by the caller.
 */
package com.fenvevo.merchant.reader.helpers;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.util.Utils;

public class LocationHelper {

    /**
     * Loads the class by name, so the check itself needs no direct reference to it. A missing
     * class is caught, its stack trace printed, and false returned.
     */
    public static boolean hasGoogleLocationServicesAPI() {
        try {
            Class.forName("com.google.android.gms.location.FusedLocationProviderClient");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void showLocationDialog(Context context) {
        Utils.showMessage(context,
                context.getString(R.string.sumup_err_no_recent_geo_location_received),
                context.getString(R.string.sumup_geolocation_unavailable_title));
    }

    /**
     * Because the dialog is not cancelable, the two buttons are the only way out. Either runnable
     * may be null, in which case that button just closes the dialog.
     */
    public static void showLocationDialogForAffiliate(Context context, final Runnable cancelRunnable, final Runnable retryRunnable) {
        new AlertDialog.Builder(context)
                .setTitle(Utils.getString(R.string.sumup_geolocation_unavailable_title))
                .setMessage(Utils.getString(R.string.sumup_err_no_recent_geo_location_received))
                .setNegativeButton(R.string.sumup_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelRunnable != null) {
                            cancelRunnable.run();
                        }
                    }
                })
                .setPositiveButton(R.string.sumup_button_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before retryRunnable runs, so the retry work
                        // starts with the dialog already gone.
                        dialog.dismiss();
                        if (retryRunnable != null) {
                            retryRunnable.run();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }
}
