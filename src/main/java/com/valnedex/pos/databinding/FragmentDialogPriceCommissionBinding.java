/*
 * Binds the fragment_dialog_price_commission layout, a LinearLayout root holding four EditText
 * fields. The inflate overloads produce the layout detached, optionally add it to a parent, and
 * call bind. bind finds the four fields in order and fails on the first one that is absent.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentDialogPriceCommissionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText fieldPricePurchaseWithVat;

  @NonNull
  public final EditText fieldPricePurchaseWithoutVat;

  @NonNull
  public final EditText fieldPriceWithVat;

  @NonNull
  public final EditText fieldPriceWithoutVat;

  /**
   * Takes the references as given. bind is what ensures that none of them is missing.
   */
  public FragmentDialogPriceCommissionBinding(@NonNull LinearLayout rootView,
      @NonNull EditText fieldPricePurchaseWithVat,
      @NonNull EditText fieldPricePurchaseWithoutVat, @NonNull EditText fieldPriceWithVat,
      @NonNull EditText fieldPriceWithoutVat) {
    this.rootView = rootView;
    this.fieldPricePurchaseWithVat = fieldPricePurchaseWithVat;
    this.fieldPricePurchaseWithoutVat = fieldPricePurchaseWithoutVat;
    this.fieldPriceWithVat = fieldPriceWithVat;
    this.fieldPriceWithoutVat = fieldPriceWithoutVat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogPriceCommissionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached and its XML layout parameters are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogPriceCommissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that the root is returned. Attaching is done by hand below, and it
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_dialog_price_commission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view holding this layout. The lookups search only that view and its descendants.
   */
  @NonNull
  public static FragmentDialogPriceCommissionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The two purchase fields are checked before the two sale fields. A layout missing all four
      // reports field_price_purchase_with_vat.
      id = R.id.field_price_purchase_with_vat;
      EditText fieldPricePurchaseWithVat = rootView.findViewById(id);
      if (fieldPricePurchaseWithVat == null) {
        break missingId;
      }

      id = R.id.field_price_purchase_without_vat;
      EditText fieldPricePurchaseWithoutVat = rootView.findViewById(id);
      if (fieldPricePurchaseWithoutVat == null) {
        break missingId;
      }

      id = R.id.field_price_with_vat;
      EditText fieldPriceWithVat = rootView.findViewById(id);
      if (fieldPriceWithVat == null) {
        break missingId;
      }

      id = R.id.field_price_without_vat;
      EditText fieldPriceWithoutVat = rootView.findViewById(id);
      if (fieldPriceWithoutVat == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type fails this cast with a ClassCastException.
      return new FragmentDialogPriceCommissionBinding((LinearLayout) rootView,
          fieldPricePurchaseWithVat, fieldPricePurchaseWithoutVat, fieldPriceWithVat,
          fieldPriceWithoutVat);
    }
    // The id is turned into its resource name for the message, for example
    // com.valnedex.pos:id/field_price_without_vat.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
