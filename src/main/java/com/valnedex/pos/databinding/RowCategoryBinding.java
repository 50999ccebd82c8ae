/*
 * Gives typed access to the six required child views of the row_category layout, whose root is a
 * FrameLayout. inflate inflates the layout and forwards to bind. bind checks the views in a fixed
 * order, imageCategory, imageFrameLayout, imageMoreArrow, itemCount, textName, viewWrapper, and
 * stops at the first one not found, throwing with that view's resource name. The result holds the
 * root plus the six views.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class RowCategoryBinding implements ViewBinding {
  /**
   * The inflated root itself; getRoot returns it typed as FrameLayout so callers need no cast.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView imageCategory;

  @NonNull
  public final FrameLayout imageFrameLayout;

  @NonNull
  public final ImageView imageMoreArrow;

  @NonNull
  public final TextView itemCount;

  @NonNull
  public final TextView textName;

  @NonNull
  public final RelativeLayout viewWrapper;

  public RowCategoryBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageCategory,
      @NonNull FrameLayout imageFrameLayout, @NonNull ImageView imageMoreArrow,
      @NonNull TextView itemCount, @NonNull TextView textName,
      @NonNull RelativeLayout viewWrapper) {
    this.rootView = rootView;
    this.imageCategory = imageCategory;
    this.imageFrameLayout = imageFrameLayout;
    this.imageMoreArrow = imageMoreArrow;
    this.itemCount = itemCount;
    this.textName = textName;
    this.viewWrapper = viewWrapper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * inflate(inflater) calls this with a null parent and no attach, giving a detached row whose
   * layout_ attributes on the root are not turned into layout params.
   */
  @NonNull
  public static RowCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCategoryBinding bind(@NonNull View rootView) {
    int id;
    // The order of checks decides which ID the error reports: if both itemCount and textName are
    // missing, the message names itemCount because it is checked first.
    missingId: {
      id = R.id.imageCategory;
      ImageView imageCategory = rootView.findViewById(id);
      if (imageCategory == null) {
        break missingId;
      }

      id = R.id.imageFrameLayout;
      FrameLayout imageFrameLayout = rootView.findViewById(id);
      if (imageFrameLayout == null) {
        break missingId;
      }

      id = R.id.imageMoreArrow;
      ImageView imageMoreArrow = rootView.findViewById(id);
      if (imageMoreArrow == null) {
        break missingId;
      }

      id = R.id.itemCount;
      TextView itemCount = rootView.findViewById(id);
      if (itemCount == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.viewWrapper;
      RelativeLayout viewWrapper = rootView.findViewById(id);
      if (viewWrapper == null) {
        break missingId;
      }

      // rootView arrives typed as View, so the cast is needed; it fails if the layout root is not
      // a FrameLayout.
      return new RowCategoryBinding((FrameLayout) rootView, imageCategory, imageFrameLayout,
          imageMoreArrow, itemCount, textName, viewWrapper);
    }
    // Reached only through a break, when id is the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
