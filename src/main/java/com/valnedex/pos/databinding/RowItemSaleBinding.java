/*
 * Binds a row_item_sale view tree: a RelativeLayout root with the discount_layout and llrow
 * LinearLayouts and eight required TextViews. Both inflate overloads hand the root to bind, which
 * checks every child by ID in a fixed order and constructs the binding only after all are found.
 * holderLayout is not looked up; it is the root itself, so holderLayout and rootView refer to one
 * object.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class RowItemSaleBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout discountLayout;

  @NonNull
  public final RelativeLayout holderLayout;

  @NonNull
  public final LinearLayout llrow;

  @NonNull
  public final TextView textDiscount;

  @NonNull
  public final TextView textDiscountPrompt;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textNote;

  @NonNull
  public final TextView textQuantity;

  @NonNull
  public final TextView textTotal;

  @NonNull
  public final TextView textTotalUnitPrice;

  @NonNull
  public final TextView textsubInfo;

  public RowItemSaleBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout discountLayout, @NonNull RelativeLayout holderLayout,
      @NonNull LinearLayout llrow, @NonNull TextView textDiscount,
      @NonNull TextView textDiscountPrompt, @NonNull TextView textName, @NonNull TextView textNote,
      @NonNull TextView textQuantity, @NonNull TextView textTotal,
      @NonNull TextView textTotalUnitPrice, @NonNull TextView textsubInfo) {
    this.rootView = rootView;
    this.discountLayout = discountLayout;
    this.holderLayout = holderLayout;
    this.llrow = llrow;
    this.textDiscount = textDiscount;
    this.textDiscountPrompt = textDiscountPrompt;
    this.textName = textName;
    this.textNote = textNote;
    this.textQuantity = textQuantity;
    this.textTotal = textTotal;
    this.textTotalUnitPrice = textTotalUnitPrice;
    this.textsubInfo = textsubInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowItemSaleBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached, and the inflater applies no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowItemSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the row root comes back. Attaching is done
    // by addView below, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.row_item_sale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowItemSaleBinding bind(@NonNull View rootView) {
    // The first required child view that is missing is reported by its resource name.
    int id;
    missingId: {
      // discount_layout is looked up before the root cast, so if it is absent the missing-view
      // error is thrown even when the root is not a RelativeLayout.
      id = R.id.discount_layout;
      LinearLayout discountLayout = rootView.findViewById(id);
      if (discountLayout == null) {
        break missingId;
      }

      // This cast runs after discount_layout is found. A root of another type throws
      // ClassCastException here, before llrow and the TextViews are searched.
      RelativeLayout holderLayout = (RelativeLayout) rootView;

      id = R.id.llrow;
      LinearLayout llrow = rootView.findViewById(id);
      if (llrow == null) {
        break missingId;
      }

      // Only the first absence counts: if textDiscount and textTotal are both missing, the block
      // breaks at textDiscount and only that ID appears in the message.
      id = R.id.textDiscount;
      TextView textDiscount = rootView.findViewById(id);
      if (textDiscount == null) {
        break missingId;
      }

      id = R.id.textDiscountPrompt;
      TextView textDiscountPrompt = rootView.findViewById(id);
      if (textDiscountPrompt == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.textNote;
      TextView textNote = rootView.findViewById(id);
      if (textNote == null) {
        break missingId;
      }

      id = R.id.textQuantity;
      TextView textQuantity = rootView.findViewById(id);
      if (textQuantity == null) {
        break missingId;
      }

      id = R.id.textTotal;
      TextView textTotal = rootView.findViewById(id);
      if (textTotal == null) {
        break missingId;
      }

      id = R.id.textTotalUnitPrice;
      TextView textTotalUnitPrice = rootView.findViewById(id);
      if (textTotalUnitPrice == null) {
        break missingId;
      }

      // textsubInfo is the last lookup; reaching the constructor call means all ten children
      // resolved.
      id = R.id.textsubInfo;
      TextView textsubInfo = rootView.findViewById(id);
      if (textsubInfo == null) {
        break missingId;
      }

      return new RowItemSaleBinding((RelativeLayout) rootView, discountLayout, holderLayout, llrow,
          textDiscount, textDiscountPrompt, textName, textNote, textQuantity, textTotal,
          textTotalUnitPrice, textsubInfo);
    }
    // getResourceName gives the full package:id/name form for the message and throws
    // Resources.NotFoundException if the ID has no name in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
