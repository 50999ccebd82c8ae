/*
 * Binds the five required children of product_edit_page_basics_top, whose root is a LinearLayout,
 * into final fields. The inflate overloads inflate the layout and delegate to bind. bind checks
 * alt_name_layout, category_spinner, field_alt_name, field_name and tilEmail in that order and
 * throws on the first one it cannot find.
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

public final class ProductEditPageBasicsTopBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLinearLayout;

  @NonNull
  public final TextInputLayout altNameLayout;

  @NonNull
  public final Spinner categorySpinner;

  @NonNull
  public final EditText fieldAltName;

  @NonNull
  public final EditText fieldName;

  @NonNull
  public final TextInputLayout tilEmail;

  public ProductEditPageBasicsTopBinding(@NonNull LinearLayout rootLinearLayout,
      @NonNull TextInputLayout altNameLayout, @NonNull Spinner categorySpinner,
      @NonNull EditText fieldAltName, @NonNull EditText fieldName,
      @NonNull TextInputLayout tilEmail) {
    this.rootLinearLayout = rootLinearLayout;
    this.altNameLayout = altNameLayout;
    this.categorySpinner = categorySpinner;
    this.fieldAltName = fieldAltName;
    this.fieldName = fieldName;
    this.tilEmail = tilEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLinearLayout;
  }

  @NonNull
  public static ProductEditPageBasicsTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductEditPageBasicsTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's own root, the one bind casts
    // to LinearLayout. The parent only supplies layout params, and the root is added to it below
    // when requested.
    View root = inflater.inflate(R.layout.product_edit_page_basics_top, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductEditPageBasicsTopBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress; a null result breaks out past the return and leaves id on
    // the missing view for the error below.
    missingId: {
      id = R.id.alt_name_layout;
      TextInputLayout altNameLayout = rootView.findViewById(id);
      if (altNameLayout == null) {
        break missingId;
      }

      id = R.id.category_spinner;
      Spinner categorySpinner = rootView.findViewById(id);
      if (categorySpinner == null) {
        break missingId;
      }

      id = R.id.field_alt_name;
      EditText fieldAltName = rootView.findViewById(id);
      if (fieldAltName == null) {
        break missingId;
      }

      id = R.id.field_name;
      EditText fieldName = rootView.findViewById(id);
      if (fieldName == null) {
        break missingId;
      }

      id = R.id.tilEmail;
      TextInputLayout tilEmail = rootView.findViewById(id);
      if (tilEmail == null) {
        break missingId;
      }

      // Every lookup succeeded; a root that is not a LinearLayout now fails with
      // ClassCastException.
      return new ProductEditPageBasicsTopBinding((LinearLayout) rootView, altNameLayout,
          categorySpinner, fieldAltName, fieldName, tilEmail);
    }
    // For example, if field_name is absent, the three lookups before it succeed, tilEmail is never
    // searched, and the message carries field_name's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
