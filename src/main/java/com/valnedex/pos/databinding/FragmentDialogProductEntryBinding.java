/*
 * Binds the fragment_dialog_product_entry layout, a LinearLayout root with two EditText fields,
 * their two TextInputLayout wrappers and a Spinner. The inflate overloads inflate detached and
 * call bind. bind resolves the five children in order, then constructs the binding. A missing
 * child raises a NullPointerException naming its resource, so a returned binding has every field
 * set.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentDialogProductEntryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText fieldName;

  @NonNull
  public final EditText fieldPrice;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextInputLayout priceLayout;

  @NonNull
  public final Spinner vatSpinner;

  /**
   * Assigns the references without checks; bind is the path that verifies each one.
   */
  public FragmentDialogProductEntryBinding(@NonNull LinearLayout rootView,
      @NonNull EditText fieldName, @NonNull EditText fieldPrice,
      @NonNull TextInputLayout nameLayout, @NonNull TextInputLayout priceLayout,
      @NonNull Spinner vatSpinner) {
    this.rootView = rootView;
    this.fieldName = fieldName;
    this.fieldPrice = fieldPrice;
    this.nameLayout = nameLayout;
    this.priceLayout = priceLayout;
    this.vatSpinner = vatSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogProductEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with its XML layout parameters unresolved because there is no
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogProductEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so that the root comes back. A true flag is applied by the
    // addView below, which fails with a NullPointerException on a null parent.
    View root = inflater.inflate(R.layout.fragment_dialog_product_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogProductEntryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookups stay inside rootView, so field_price and price_layout, which also appear in
      // other dialog layouts, bind to this layout's own views.
      id = R.id.field_name;
      EditText fieldName = rootView.findViewById(id);
      if (fieldName == null) {
        break missingId;
      }

      id = R.id.field_price;
      EditText fieldPrice = rootView.findViewById(id);
      if (fieldPrice == null) {
        break missingId;
      }

      id = R.id.name_layout;
      TextInputLayout nameLayout = rootView.findViewById(id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.price_layout;
      TextInputLayout priceLayout = rootView.findViewById(id);
      if (priceLayout == null) {
        break missingId;
      }

      id = R.id.vat_spinner;
      Spinner vatSpinner = rootView.findViewById(id);
      if (vatSpinner == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new FragmentDialogProductEntryBinding((LinearLayout) rootView, fieldName, fieldPrice,
          nameLayout, priceLayout, vatSpinner);
    }
    // Only the first missing id is reported. With both vat_spinner and name_layout absent, the
    // message names name_layout, as com.valnedex.pos:id/name_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
