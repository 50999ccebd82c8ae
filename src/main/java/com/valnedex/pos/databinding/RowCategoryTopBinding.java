/*
 * Binds the row_category_top layout, a LinearLayout root with two required AppCompatButton
 * children. bind resolves categoryFavButton first, then categoryTopButton, and throws a
 * NullPointerException with the resource name of whichever lookup fails first. inflate builds the
 * view tree, optionally adds it to a parent, and then calls bind.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class RowCategoryTopBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatButton categoryFavButton;

  @NonNull
  public final AppCompatButton categoryTopButton;

  /**
   * The constructor does no checks, so the non-null guarantee holds only for instances made by
   * bind.
   */
  public RowCategoryTopBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton categoryFavButton, @NonNull AppCompatButton categoryTopButton) {
    this.rootView = rootView;
    this.categoryFavButton = categoryFavButton;
    this.categoryTopButton = categoryTopButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCategoryTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCategoryTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_category_top, parent, false);
    // When attachToParent is true the row is added after parent's existing children; parent must
    // then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCategoryTopBinding bind(@NonNull View rootView) {
    int id;
    // Example: if categoryFavButton is found but categoryTopButton is not, id holds
    // categoryTopButton's ID at the break, so the message names that view.
    missingId: {
      id = R.id.categoryFavButton;
      AppCompatButton categoryFavButton = rootView.findViewById(id);
      if (categoryFavButton == null) {
        break missingId;
      }

      id = R.id.categoryTopButton;
      AppCompatButton categoryTopButton = rootView.findViewById(id);
      if (categoryTopButton == null) {
        break missingId;
      }

      return new RowCategoryTopBinding((LinearLayout) rootView, categoryFavButton,
          categoryTopButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
