/*
 * Binds the fragment_dialog_price_entry layout, a RelativeLayout root with one EditText and one
 * TextInputLayout. It inflates detached and binds through the same lookup, check and throw path as
 * the other dialogs.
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

public final class FragmentDialogPriceEntryBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText fieldPrice;

  @NonNull
  public final TextInputLayout priceLayout;

  /**
   * Stores both references without checking them; only bind confirms that they exist.
   */
  public FragmentDialogPriceEntryBinding(@NonNull RelativeLayout rootView,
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
  public static FragmentDialogPriceEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogPriceEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the root rather than the parent. If attachToParent is true, parent must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.fragment_dialog_price_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogPriceEntryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // field_price is checked first, so if both children are absent the message names
      // field_price.
      id = R.id.field_price;
      EditText fieldPrice = rootView.findViewById(id);
      if (fieldPrice == null) {
        break missingId;
      }

      id = R.id.price_layout;
      TextInputLayout priceLayout = rootView.findViewById(id);
      if (priceLayout == null) {
        break missingId;
      }

      // Casting to RelativeLayout throws a ClassCastException when the root has a different type.
      return new FragmentDialogPriceEntryBinding((RelativeLayout) rootView, fieldPrice,
          priceLayout);
    }
    // The message ends with the full resource name, such as com.valnedex.pos:id/price_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
