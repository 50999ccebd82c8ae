/*
 * Binds product_edit_page_linked_plu, a CoordinatorLayout root holding three required children
 * typed FloatingActionButton, LinearLayout and CardView. The inflate overloads produce the root
 * and hand it to bind. bind resolves fab, ll and warehouseChooserLayout in that order and throws a
 * NullPointerException naming the first absent ID; otherwise all three and the cast root go into
 * final fields.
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

public final class ProductEditPageLinkedPluBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootCoordinatorLayout;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final CardView warehouseChooserLayout;

  public ProductEditPageLinkedPluBinding(@NonNull CoordinatorLayout rootCoordinatorLayout,
      @NonNull FloatingActionButton fab, @NonNull LinearLayout ll,
      @NonNull CardView warehouseChooserLayout) {
    this.rootCoordinatorLayout = rootCoordinatorLayout;
    this.fab = fab;
    this.ll = ll;
    this.warehouseChooserLayout = warehouseChooserLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootCoordinatorLayout;
  }

  @NonNull
  public static ProductEditPageLinkedPluBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductEditPageLinkedPluBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the layout root, which it casts to CoordinatorLayout,
    // rather than the parent.
    View root = inflater.inflate(R.layout.product_edit_page_linked_plu, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductEditPageLinkedPluBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block, skipping the return with id still set to the view
    // that was missing.
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = rootView.findViewById(id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.warehouseChooserLayout;
      CardView warehouseChooserLayout = rootView.findViewById(id);
      if (warehouseChooserLayout == null) {
        break missingId;
      }

      // All three children were found; a root of another class throws ClassCastException on this
      // cast.
      return new ProductEditPageLinkedPluBinding((CoordinatorLayout) rootView, fab, ll,
          warehouseChooserLayout);
    }
    // For example, if ll is missing, warehouseChooserLayout is never searched and id still holds
    // R.id.ll, so the message names ll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
