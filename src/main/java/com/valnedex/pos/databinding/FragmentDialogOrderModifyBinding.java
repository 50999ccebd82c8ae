/*
 * Binds the fragment_dialog_order_modify layout to twelve typed child views under a LinearLayout
 * root. inflate creates the layout without attaching it and hands it to bind. bind searches for
 * each child in the listed order and casts the root last. It returns a binding only when all
 * twelve children are present. Otherwise it throws a NullPointerException naming the first missing
 * id, so callers never receive a binding with a null field.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentDialogOrderModifyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button buttonMinusOne;

  @NonNull
  public final Button buttonPlusOne;

  @NonNull
  public final TextInputLayout discount2Layout;

  @NonNull
  public final TextInputLayout discountLayout;

  @NonNull
  public final EditText fieldDiscountPct;

  @NonNull
  public final EditText fieldDiscountValue;

  @NonNull
  public final EditText fieldNote;

  @NonNull
  public final EditText fieldPrice;

  @NonNull
  public final EditText fieldQuantity;

  @NonNull
  public final TextInputLayout noteLayout;

  @NonNull
  public final TextInputLayout priceLayout;

  @NonNull
  public final LinearLayout priceblockLayout;

  /**
   * Stores the thirteen references unchecked. bind is the path that guarantees each one is
   * present, so direct callers carry that duty themselves.
   */
  public FragmentDialogOrderModifyBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonMinusOne, @NonNull Button buttonPlusOne,
      @NonNull TextInputLayout discount2Layout, @NonNull TextInputLayout discountLayout,
      @NonNull EditText fieldDiscountPct, @NonNull EditText fieldDiscountValue,
      @NonNull EditText fieldNote, @NonNull EditText fieldPrice, @NonNull EditText fieldQuantity,
      @NonNull TextInputLayout noteLayout, @NonNull TextInputLayout priceLayout,
      @NonNull LinearLayout priceblockLayout) {
    this.rootView = rootView;
    this.buttonMinusOne = buttonMinusOne;
    this.buttonPlusOne = buttonPlusOne;
    this.discount2Layout = discount2Layout;
    this.discountLayout = discountLayout;
    this.fieldDiscountPct = fieldDiscountPct;
    this.fieldDiscountValue = fieldDiscountValue;
    this.fieldNote = fieldNote;
    this.fieldPrice = fieldPrice;
    this.fieldQuantity = fieldQuantity;
    this.noteLayout = noteLayout;
    this.priceLayout = priceLayout;
    this.priceblockLayout = priceblockLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogOrderModifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and its layout_ attributes are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogOrderModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so that the inflater returns this layout's root. A true
    // flag is honoured by the addView below, which needs a non-null parent or it throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_dialog_order_modify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById is scoped to rootView and its descendants, so ids this layout shares with other
   * dialogs, such as field_price, price_layout and note_layout, cannot pick up views outside it.
   */
  @NonNull
  public static FragmentDialogOrderModifyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The fixed order decides which id is reported. If both price fields were gone, field_price
      // would be named, because it is checked before price_layout.
      id = R.id.buttonMinusOne;
      Button buttonMinusOne = rootView.findViewById(id);
      if (buttonMinusOne == null) {
        break missingId;
      }

      id = R.id.buttonPlusOne;
      Button buttonPlusOne = rootView.findViewById(id);
      if (buttonPlusOne == null) {
        break missingId;
      }

      // discount2_layout is checked before discount_layout. A layout missing both reports
      // discount2_layout.
      id = R.id.discount2_layout;
      TextInputLayout discount2Layout = rootView.findViewById(id);
      if (discount2Layout == null) {
        break missingId;
      }

      id = R.id.discount_layout;
      TextInputLayout discountLayout = rootView.findViewById(id);
      if (discountLayout == null) {
        break missingId;
      }

      id = R.id.field_discount_pct;
      EditText fieldDiscountPct = rootView.findViewById(id);
      if (fieldDiscountPct == null) {
        break missingId;
      }

      id = R.id.field_discount_value;
      EditText fieldDiscountValue = rootView.findViewById(id);
      if (fieldDiscountValue == null) {
        break missingId;
      }

      id = R.id.field_note;
      EditText fieldNote = rootView.findViewById(id);
      if (fieldNote == null) {
        break missingId;
      }

      id = R.id.field_price;
      EditText fieldPrice = rootView.findViewById(id);
      if (fieldPrice == null) {
        break missingId;
      }

      id = R.id.field_quantity;
      EditText fieldQuantity = rootView.findViewById(id);
      if (fieldQuantity == null) {
        break missingId;
      }

      // This is the same resource id the generic dialog binds as noteLayout. Each binding finds it
      // only inside its own root.
      id = R.id.note_layout;
      TextInputLayout noteLayout = rootView.findViewById(id);
      if (noteLayout == null) {
        break missingId;
      }

      id = R.id.price_layout;
      TextInputLayout priceLayout = rootView.findViewById(id);
      if (priceLayout == null) {
        break missingId;
      }

      id = R.id.priceblock_layout;
      LinearLayout priceblockLayout = rootView.findViewById(id);
      if (priceblockLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout. A root of another type throws a ClassCastException here,
      // after all the child lookups have succeeded.
      return new FragmentDialogOrderModifyBinding((LinearLayout) rootView, buttonMinusOne,
          buttonPlusOne, discount2Layout, discountLayout, fieldDiscountPct, fieldDiscountValue,
          fieldNote, fieldPrice, fieldQuantity, noteLayout, priceLayout, priceblockLayout);
    }
    // getResourceName gives package, type and entry together. For example, a missing
    // field_quantity yields com.valnedex.pos:id/field_quantity in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
