/*
 * Gives typed access to the views of the fragment_item_sale_items layout, so callers use final
 * fields instead of repeated id lookups. Both inflate methods end in bind, and a caller can also
 * pass an already inflated root to bind directly. bind looks up four child views by id and builds
 * the instance, or throws if any of them is absent. Because the root is cast to RelativeLayout,
 * the layout's top element must be one.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentItemSaleItemsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView cashRegisterName;

  @NonNull
  public final RelativeLayout empty;

  @NonNull
  public final ListView listViewItemSale;

  @NonNull
  public final TextView noText;

  public FragmentItemSaleItemsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cashRegisterName, @NonNull RelativeLayout empty,
      @NonNull ListView listViewItemSale, @NonNull TextView noText) {
    this.rootView = rootView;
    this.cashRegisterName = cashRegisterName;
    this.empty = empty;
    this.listViewItemSale = listViewItemSale;
    this.noText = noText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemSaleItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemSaleItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets a non-null parent supply layout parameters for the
    // root, while attachment is left to the explicit addView below. When attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.fragment_item_sale_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemSaleItemsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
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

      id = R.id.listViewItemSale;
      ListView listViewItemSale = rootView.findViewById(id);
      if (listViewItemSale == null) {
        break missingId;
      }

      id = R.id.no_text;
      TextView noText = rootView.findViewById(id);
      if (noText == null) {
        break missingId;
      }

      return new FragmentItemSaleItemsBinding((RelativeLayout) rootView, cashRegisterName, empty,
          listViewItemSale, noText);
    }
    // This line is reached only through a break, so id holds the first id whose lookup returned
    // null. getResourceName turns that id into a readable name of the form package:id/no_text for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
