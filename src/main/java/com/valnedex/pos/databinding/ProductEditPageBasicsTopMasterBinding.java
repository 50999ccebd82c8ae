/*
 * Wraps product_edit_page_basics_top_master, a layout whose binding needs no child views. bind
 * only rejects a null root and casts it to LinearLayout, and both inflate overloads end there.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

import java.util.Objects;

public final class ProductEditPageBasicsTopMasterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLinearLayout;

  public ProductEditPageBasicsTopMasterBinding(@NonNull LinearLayout rootLinearLayout) {
    this.rootLinearLayout = rootLinearLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLinearLayout;
  }

  @NonNull
  public static ProductEditPageBasicsTopMasterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductEditPageBasicsTopMasterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflate call so the returned view is always the layout root,
    // never the parent.
    View root = inflater.inflate(R.layout.product_edit_page_basics_top_master, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductEditPageBasicsTopMasterBinding bind(@NonNull View rootView) {
    // No ID lookups can fail here, so this null check is the only guard; a non-null root of
    // another type still throws ClassCastException on the cast below.
    Objects.requireNonNull(rootView, "rootView");

    return new ProductEditPageBasicsTopMasterBinding((LinearLayout) rootView);
  }
}
