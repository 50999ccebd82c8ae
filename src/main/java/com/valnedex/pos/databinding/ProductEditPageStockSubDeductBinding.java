/*
 * Binds the product_edit_page_stock_sub_deduct layout, whose root is a CoordinatorLayout, to three
 * required views: a floating action button, a LinearLayout and a CardView. Both inflate methods
 * end in bind, which finds the three by ID in that order and throws a NullPointerException naming
 * the first missing ID. The root is cast to CoordinatorLayout only after all three are found.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ProductEditPageStockSubDeductBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * llStock is bound as a plain LinearLayout container; this class adds no children to it.
   */
  @NonNull
  public final LinearLayout llStock;

  @NonNull
  public final CardView warehouseChooserLayout;

  public ProductEditPageStockSubDeductBinding(@NonNull CoordinatorLayout root,
      @NonNull FloatingActionButton fab, @NonNull LinearLayout llStock,
      @NonNull CardView warehouseChooserLayout) {
    this.root = root;
    this.fab = fab;
    this.llStock = llStock;
    this.warehouseChooserLayout = warehouseChooserLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProductEditPageStockSubDeductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductEditPageStockSubDeductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added by hand only when attachToParent is set, so a null
    // parent is accepted only with attachToParent false.
    View root = inflater.inflate(R.layout.product_edit_page_stock_sub_deduct, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductEditPageStockSubDeductBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.llStock;
      LinearLayout llStock = rootView.findViewById(id);
      if (llStock == null) {
        break missingId;
      }

      // Uses the same warehouseChooserLayout ID as the stock page binding. Each binding searches
      // only the root it is given, so the lookup here finds the card inside this layout's own
      // tree.
      id = R.id.warehouseChooserLayout;
      CardView warehouseChooserLayout = rootView.findViewById(id);
      if (warehouseChooserLayout == null) {
        break missingId;
      }

      return new ProductEditPageStockSubDeductBinding((CoordinatorLayout) rootView, fab, llStock,
          warehouseChooserLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
