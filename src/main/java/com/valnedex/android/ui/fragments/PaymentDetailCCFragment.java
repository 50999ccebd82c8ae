/*
 * Shows a payment detail screen whose only action is a pay button. The order id and the payment
 * option arrive through the fragment arguments, and the option's id picks the host title through
 * PrintStringBuilder.getPaymentName. Pressing the button ends the host activity with RESULT_OK, so
 * a caller that started it for a result can go on.
 */
package com.valnedex.android.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valnedex.android.print.PrintStringBuilder;
import com.valnedex.android.ui.activities.AbstractActivity;
import com.valnedex.android.ui.activities.PaymentListActivity;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

public class PaymentDetailCCFragment extends AbstractTrackableFragment {

    public Long orderId;
    public PaymentListActivity.PaymentOption paymentOption;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only when "order_id" is present; otherwise both fields stay null and
        // the title is left unchanged. The host must be an AbstractActivity or the cast throws.
        if (getArguments().containsKey("order_id")) {
            orderId = getArguments().getLong("order_id");
            paymentOption = getArguments().getParcelable("payment_parc");

            ((AbstractActivity) getActivity()).setTitle(PrintStringBuilder.getPaymentName(getActivity(), paymentOption.id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payment_cash_detail, container, false);

        Button payButton = (Button) rootView.findViewById(R.id.pay_button);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        PreferencesUtils.getInstance().getPriceFormatterInstance();

        return rootView;
    }

    @Override
    public boolean isTrackedAsScreen() {
        return false;
    }

}
