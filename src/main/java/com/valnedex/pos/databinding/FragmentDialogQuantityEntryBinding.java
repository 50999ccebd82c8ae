/*
 * Gives typed access to the quantity entry dialog layout, a RelativeLayout root with an EditText
 * and a material TextInputLayout. inflate builds the tree and passes it to bind, which needs both
 * views present before it creates the binding.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentDialogQuantityEntryBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText fieldPrice;

  @NonNull
  public final TextInputLayout priceLayout;

  public FragmentDialogQuantityEntryBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText fieldPrice, @NonNull TextInputLayout priceLayout) {
    this.rootView = rootView;
    this.fieldPrice = fieldPrice;
    this.priceLayout = priceLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogQuantityEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogQuantityEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater work out layout parameters; the view is attached by
    // addView below, not by the inflater.
    View root = inflater.inflate(R.layout.fragment_dialog_quantity_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogQuantityEntryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // fieldPrice is searched before priceLayout, so when both are missing the exception reports
    // field_price; priceLayout is looked up only after fieldPrice succeeds.
    missingId: {
      EditText fieldPrice = rootView.findViewById(id = R.id.field_price);
      if (fieldPrice == null) {
        break missingId;
      }

      TextInputLayout priceLayout = rootView.findViewById(id = R.id.price_layout);
      if (priceLayout == null) {
        break missingId;
      }

      return new FragmentDialogQuantityEntryBinding((RelativeLayout) rootView, fieldPrice,
          priceLayout);
    }
    // The message is built from the resource name of whichever id was assigned last before the
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
