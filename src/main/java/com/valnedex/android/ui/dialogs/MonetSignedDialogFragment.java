/*
 * A yes/no prompt built on GenericMessageFragmentDialog that publishes the user's answer as a
 * Boolean, true for the positive button and false for the negative one. Both buttons close the
 * dialog after the answer has been emitted, and the neutral button stays hidden.
 */
package com.valnedex.android.ui.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnedex.pos.R;

import rx.Observable;
import rx.subjects.PublishSubject;

public class MonetSignedDialogFragment extends GenericMessageFragmentDialog {

    public static final String TAG3 = MonetSignedDialogFragment.class.getSimpleName();

    /**
     * PublishSubject delivers only the answers emitted after subscription, so subscribe before the
     * user can press a button.
     */
    public PublishSubject<Boolean> selectionSubject = PublishSubject.create();

    public static MonetSignedDialogFragment newInstance() {
        MonetSignedDialogFragment fragmentDialog = new MonetSignedDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE_RESOURCE, R.string.dialog_title_sign_request);
        // The arguments must be set before the button setters below, because those setters write
        // into this Bundle.
        args.putInt(ARG_MESSAGE_RES, R.string.dialog_title_sign_message);

        fragmentDialog.setArguments(args);

        fragmentDialog.setButtonPositive(android.R.string.yes);
        fragmentDialog.setButtonNegative(android.R.string.no);
        return fragmentDialog;
    }

    public Observable<Boolean> getOnSelectionObservable() {
        return selectionSubject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Set in onCreateView so the answer listener is in place again whenever the view is
        // recreated; onClick calls it before the dialog closes.
        setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectionSubject.onNext(which == DialogInterface.BUTTON_POSITIVE);
            }
        });

        return view;
    }
}
