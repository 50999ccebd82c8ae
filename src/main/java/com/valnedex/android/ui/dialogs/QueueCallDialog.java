/*
 * Sends a queue-number call to the server from a dialog with a queue field and an optional
 * message. Pressing Enter in the queue field or the positive button parses the number and calls
 * sendQueueCall. That method posts the request on the IO scheduler and handles the reply on the
 * main thread. An OK reply dismisses the dialog, while connection errors and other replies show an
 * error on the queue field and leave it open. The pending call's subscription is kept so that
 * onDestroyView can cancel it.
 */
package com.valnedex.android.ui.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiQueueCallRequest;
import com.valnedex.android.rest.models.ApiStatusResponse;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * A simple {@link GenericMessageFragmentDialog} subclass.
 * Use the {@link QueueCallDialog#newInstance} factory method to
 * create an instance of this fragment.
 */
public class QueueCallDialog extends GenericMessageFragmentDialog {
    public EditText queueField;
    public EditText messageField;
    /**
     * Only the most recent call's subscription is kept here for onDestroyView to cancel.
     */
    private Subscription queueCallSubscription;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment QueueCallDialog.
     */
    public static QueueCallDialog newInstance() {
        QueueCallDialog fragment = new QueueCallDialog();
        Bundle args = new Bundle();
        args.putInt("resourceTitle", R.string.home_queue_call);
        args.putInt("arg_custom_view_resource", R.layout.fragment_dialog_queue_entry);
        fragment.setArguments(args);
        return fragment;
    }

    public QueueCallDialog() {
        // Required empty public constructor
    }

    public final void sendQueueCall(int queueNum) {
        // Clears the previous error so that a stale message does not stay visible while the new
        // call runs.
        queueField.setError(null);

        // The cash register id and queue channel come from PreferencesUtils, and the number is
        // sent as given, including 0 when parsing fell back to its default.
        ApiQueueCallRequest req = ApiQueueCallRequest.createRequest(PreferencesUtils.getInstance().getCashRegisterId(), PreferencesUtils.getInstance().getQueueChannel(), queueNum);

        // The message is set only when the field has text; otherwise the request keeps whatever
        // createRequest put there.
        if(!TextUtils.isEmpty(messageField.getText().toString())) {
            req.setMessage(messageField.getText().toString());
        }

        queueCallSubscription = RestClient.get().getApiService().postQueueCall(req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiStatusResponse>>() {
                @Override
                public Observable<? extends ApiStatusResponse> call(Throwable throwable) {
                    queueField.setError("Connection Error");

                    return Observable.empty();
                }
            }).doOnCompleted(new Action0() {
                @Override
                public void call() {
                }
            }).subscribe(new Action1<ApiStatusResponse>() {
                @Override
                public void call(ApiStatusResponse res) {
                    // A null item is checked for as well as a non-OK status.
                    if(res == null) {
                        queueField.setError("Invalid response null");
                        Timber.e("Response is null");
                        return;
                    }
                    else if(res.isOK()) {
                        //SUCCESS
                        Timber.d("Res: %s", res);
                        // dismissAllowingStateLoss is used because the reply can arrive after the
                        // activity has saved its state, where a plain dismiss would throw.
                        dismissAllowingStateLoss();
                    }
                    else {
                        queueField.setError(String.format("Invalid response %s", res));
                    }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setButtonPositive(R.string.action_queue_call);
        setButtonNegative(R.string.cancel);
        // Passed as false so that the positive button does not close the dialog on its own;
        // sendQueueCall dismisses it only after an OK reply.
        setCloseOnPositiveButton(false);

        View view = super.onCreateView(inflater, container, savedInstanceState);

        messageField = ((EditText) view.findViewById(R.id.field_message));
        this.queueField = ((EditText) view.findViewById(R.id.field_queue));

        // Makes Enter the action key of this field, so the call can be sent straight from the
        // keyboard.
        queueField.setImeActionLabel("OK", KeyEvent.KEYCODE_ENTER);
        queueField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    int queueNum = SimpleUtils.parseAsDouble(queueField, 0d).intValue();
                    // "12" parses to 12.0 and intValue gives 12; 0d is the default handed to
                    // parseAsDouble.
                    sendQueueCall(queueNum);
                    // Returning true consumes the Enter press so that it does not also reach the
                    // field.
                    return true;
                }
                return false;
            }
        });

        setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    int queueNum = SimpleUtils.parseAsDouble(queueField, 0d).intValue();
                    sendQueueCall(queueNum);
                }
            }
        });

        // Focus is requested after a 100 ms delay, once the dialog's view has been attached, so
        // the queue field starts out focused.
        queueField.postDelayed(new Runnable() {
            @Override
            public void run() {
                queueField.requestFocus();
            }
        }, 100);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops the reply handlers from touching queueField or dismissing after
        // the view is gone; setting the field to null keeps a later call from unsubscribing it
        // again.
        if (queueCallSubscription != null) {
            queueCallSubscription.unsubscribe();
            queueCallSubscription = null;
        }
        super.onDestroyView();
    }
}
