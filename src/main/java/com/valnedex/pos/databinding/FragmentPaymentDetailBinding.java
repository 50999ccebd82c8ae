/*
 * Binds the fragment_payment_detail layout. inflate builds the tree from that layout, and bind
 * finds the pay button and the detail text view by ID and wraps them with the root. Callers then
 * reach the views through the fields and getRoot. The root must be a RelativeLayout, because bind
 * casts it to that type.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentPaymentDetailBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button payButton;

  @NonNull
  public final TextView paymentDetail;

  public FragmentPaymentDetailBinding(@NonNull RelativeLayout rootView, @NonNull Button payButton,
      @NonNull TextView paymentDetail) {
    this.rootView = rootView;
    this.payButton = payButton;
    this.paymentDetail = paymentDetail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new tree detached and without layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, the parent only supplies layout params here; attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_payment_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentDetailBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing ID is reported.
    int id;
    // If pay_button is found but payment_detail is not, id equals R.id.payment_detail when control
    // reaches the throw, and that name appears in the message.
    missingId: {
      id = R.id.pay_button;
      Button payButton = rootView.findViewById(id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.payment_detail;
      TextView paymentDetail = rootView.findViewById(id);
      if (paymentDetail == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FragmentPaymentDetailBinding((RelativeLayout) rootView, payButton, paymentDetail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
