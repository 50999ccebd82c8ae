/*
 * Shows an access-denied notice without a title bar, built from fragment_dialog_access_denied.
 * Close only dismisses it, while login dismisses it and opens PinEntryActivity from the host
 * activity. showDialog is the entry point: it creates the fragment and shows it under the tag
 * "access-denied-dialog".
 */
package com.valnedex.android.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.valnedex.android.ui.activities.AbstractActivity;
import com.valnedex.android.ui.activities.PinEntryActivity;
import com.valnedex.pos.R;

public class PermissionsNoticeDialog extends DialogFragment {
    public Button closeButton;
    public Button loginButton;

    /**
     * Shows the dialog through the activity's support fragment manager under a fixed tag and
     * returns the instance.
     */
    public static PermissionsNoticeDialog showDialog(AbstractActivity activity) {
        PermissionsNoticeDialog dialog = new PermissionsNoticeDialog();
        dialog.show(activity.getSupportFragmentManager(), "access-denied-dialog");
        return dialog;
    }

    @Override
    public Dialog getDialog() {
        return super.getDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is set, which DialogFragment does after
        // this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_access_denied, container);
        // Fixes the root size at 300 × 300 in raw pixels, replacing any size from the layout.
        view.setLayoutParams(new ViewGroup.LayoutParams(300, 300));
        closeButton = (Button) view.findViewById(R.id.closeButton);
        loginButton = (Button) view.findViewById(R.id.loginButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionsNoticeDialog.this.dismiss();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               // Dismisses first, then opens PIN entry using the
                                               // host activity.
                                               PermissionsNoticeDialog.this.dismiss();
                                               PinEntryActivity.startActivity(getActivity());
                                           }
                                       }
        );
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
