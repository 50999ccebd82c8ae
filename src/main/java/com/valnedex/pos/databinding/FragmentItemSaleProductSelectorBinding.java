/*
 * Gives typed access to the fragment_item_sale_product_selector layout: an add button, a name text
 * view, an empty-state container with its text, and a RecyclerView. Both inflate methods end in
 * bind, which looks up the five ids in order and builds the binding, or throws naming the first id
 * it cannot find. The root is cast to RelativeLayout.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentItemSaleProductSelectorBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button buttonAdd;

  @NonNull
  public final TextView cashRegisterName;

  @NonNull
  public final RelativeLayout empty;

  @NonNull
  public final TextView noText;

  @NonNull
  public final RecyclerView productRecyclerView;

  public FragmentItemSaleProductSelectorBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonAdd, @NonNull TextView cashRegisterName, @NonNull RelativeLayout empty,
      @NonNull TextView noText, @NonNull RecyclerView productRecyclerView) {
    this.rootView = rootView;
    this.buttonAdd = buttonAdd;
    this.cashRegisterName = cashRegisterName;
    this.empty = empty;
    this.noText = noText;
    this.productRecyclerView = productRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemSaleProductSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemSaleProductSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters. Attachment happens in the next step, so that
    // bind receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_item_sale_product_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemSaleProductSelectorBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // button_add is checked first, so a layout missing both it and productRecyclerView reports
      // only button_add.
      id = R.id.button_add;
      Button buttonAdd = rootView.findViewById(id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.cash_register_name;
      TextView cashRegisterName = rootView.findViewById(id);
      if (cashRegisterName == null) {
        break missingId;
      }

      id = R.id.empty;
      RelativeLayout empty = rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.no_text;
      TextView noText = rootView.findViewById(id);
      if (noText == null) {
        break missingId;
      }

      id = R.id.productRecyclerView;
      RecyclerView productRecyclerView = rootView.findViewById(id);
      if (productRecyclerView == null) {
        break missingId;
      }

      // Reaching this line means all five lookups returned views. The cast still requires rootView
      // to be a RelativeLayout.
      return new FragmentItemSaleProductSelectorBinding((RelativeLayout) rootView, buttonAdd,
          cashRegisterName, empty, noText, productRecyclerView);
    }
    // id holds the first id whose lookup failed. If only productRecyclerView were absent, the
    // message would name the id in the form package:id/productRecyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
