/*
 * Builds a permission explanation dialog from an icon, a title and a description resource, and
 * shows it right away, passing the caller's listener straight to the dialog.
 */
package com.fenvevo.merchant.reader.helpers;

import android.app.Activity;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.fenvevo.merchant.reader.ui.interfaces.PermissionExplanationDialogListener;
import com.fenvevo.merchant.reader.ui.views.PermissionExplanationDialog;

public class PermissionDialogHelper {

    /**
     * Keeps no state, so each call creates and shows a separate dialog.
     */
    public static void showPermissionExplanationDialog(Activity activity,
                                                       PermissionExplanationDialogListener listener,
                                                       @DrawableRes int iconRes,
                                                       @StringRes int titleRes,
                                                       @StringRes int descriptionRes) {

        new PermissionExplanationDialog(activity, listener, iconRes, titleRes, descriptionRes).show();
    }
}
