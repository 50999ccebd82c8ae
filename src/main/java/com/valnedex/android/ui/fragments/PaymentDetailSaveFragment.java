/*
 * Lets the user edit and save the note of an order, then returns to the caller. onCreate reads the
 * order id and payment option from the arguments and sets the title. onCreateView loads the order
 * off the main thread and fills the note field. The save button writes the trimmed note back,
 * saves the order as not synced and finishes the host with RESULT_OK. The button stays disabled
 * until the load delivers the order, which is what lets the click handler use the order field
 * without a null check.
 */
package com.valnedex.android.ui.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.print.PrintStringBuilder;
import com.valnedex.android.ui.activities.AbstractActivity;
import com.valnedex.android.ui.activities.PaymentListActivity;
import com.valnedex.android.ui.views.TooltipCardView;
import com.valnedex.android.utils.FontCache;
import com.valnedex.pos.R;

import de.cbruegg.ormliterx.OrmLiteRx;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PaymentDetailSaveFragment extends AbstractTrackableFragment {

    public static final String TAG = PaymentDetailSaveFragment.class.getSimpleName();

    public Long orderId;
    public PaymentListActivity.PaymentOption paymentOption;
    public OrdersModel order;
    public TooltipCardView tooltipCardView;

    public EditText noteField;
    public Button saveButton;

    /**
     * Holds the order load so onDestroyView can cancel it before its callback writes to views that
     * have been released.
     */
    private Subscription orderSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments().containsKey("order_id")) {
            orderId = getArguments().getLong("order_id");
            paymentOption = getArguments().getParcelable("payment_parc");

            ((AbstractActivity) getActivity()).setTitle(PrintStringBuilder.getPaymentName(getActivity(), paymentOption.id));
        } else {
            // Without the argument, orderId stays null and paymentOption is never read.
            Log.wtf(TAG, "Argument OrderId was not provided");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payment_save_detail, container, false);

        saveButton = (Button) rootView.findViewById(R.id.save_button);
        noteField = (EditText) rootView.findViewById(R.id.field_note);
        tooltipCardView = (TooltipCardView) rootView.findViewById(R.id.tooltipCardView);

        saveButton.setEnabled(false);

        // The DAO lookup runs on the io scheduler and its result arrives on the main thread,
        // because the callback writes to the note field and the button.
        orderSubscription = OrmLiteRx.queryForId(OrdersModel.getDao(), orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OrdersModel>() {
                    @Override
                    public void call(OrdersModel model) {
                        order = model;
                        noteField.setText(model.getNote());
                        saveButton.setEnabled(true);
                    }
                });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if (isDoubleClickIntercepted(clickedView)) return;

                // Disabling here, on top of the double-click check, keeps a second tap from
                // starting another save while the first is still running.
                saveButton.setEnabled(false);
                final String note = noteField.getText().toString().trim();
                // A note that is empty after trimming is stored as null, so for example "   "
                // clears the note instead of saving spaces.
                if (!TextUtils.isEmpty(note)) {
                    order.setNote(note);
                } else {
                    order.setNote(null);
                }
                // The save runs on io, and for each item it emits the host is finished on the main
                // thread. getActivity() is checked because the fragment may already be detached
                // when the save completes.
                order.saveAsNotSynced().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).forEach(new Action1() {
                    @Override
                    public void call(Object o) {
                        Activity activity = getActivity();
                        if (activity == null) return;
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                });
            }
        });


        // On API 21 and lower the button's font and its 16sp text size are set in code.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            final Typeface nutinoFont = FontCache.getNutinoBold(getActivity());
            saveButton.setTypeface(nutinoFont);
            saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clearing the field after unsubscribing makes a repeated onDestroyView harmless.
        if (orderSubscription != null) {
            orderSubscription.unsubscribe();
            orderSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean isTrackedAsScreen() {
        return false;
    }

}
