/*
 * Binds the custom_payment_combine layout: a LinearLayout root holding a container for split
 * entries, a split-payment button and a total text view. inflate creates the tree from the layout
 * resource, attaches it to the parent only on request, and passes it to bind. bind resolves the
 * three children by id in a fixed order, and returns the binding only if all are found. Otherwise
 * it throws naming the first absent view.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class CustomPaymentCombineBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout splitListLayout;

  @NonNull
  public final Button splitPaymentButton;

  @NonNull
  public final TextView totalToPay;

  public CustomPaymentCombineBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout splitListLayout, @NonNull Button splitPaymentButton,
      @NonNull TextView totalToPay) {
    this.rootView = rootView;
    this.splitListLayout = splitListLayout;
    this.splitPaymentButton = splitPaymentButton;
    this.totalToPay = totalToPay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPaymentCombineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomPaymentCombineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached lets a non-null parent provide layout parameters, while attachment is
    // left to the explicit addView. That call needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.custom_payment_combine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomPaymentCombineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The lookups run in order: split_list_layout, then split_payment_button, then totalToPay. If
    // split_payment_button and totalToPay are both absent, the message names split_payment_button.
    missingId: {
      id = R.id.split_list_layout;
      LinearLayout splitListLayout = (LinearLayout) rootView.findViewById(id);
      if (splitListLayout == null) {
        break missingId;
      }

      id = R.id.split_payment_button;
      // A view with this id must be a Button or a subclass of it. Any other type throws
      // ClassCastException rather than reaching the missing-view path.
      Button splitPaymentButton = (Button) rootView.findViewById(id);
      if (splitPaymentButton == null) {
        break missingId;
      }

      id = R.id.totalToPay;
      TextView totalToPay = (TextView) rootView.findViewById(id);
      if (totalToPay == null) {
        break missingId;
      }

      // Every child is non-null here. The root cast is unchecked, so a non-LinearLayout root fails
      // at this line.
      return new CustomPaymentCombineBinding((LinearLayout) rootView, splitListLayout,
          splitPaymentButton, totalToPay);
    }
    // id still holds the lookup that returned null, and getResourceName turns it into readable
    // text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
