/*
 * Binds the row_category_up_header layout, whose LinearLayout root must contain one ImageView with
 * ID imageUp. Its structure matches RowCategoryAddBinding, but it inflates its own layout. Every
 * inflate call ends in bind, which finds that view or throws.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class RowCategoryUpHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageUp;

  public RowCategoryUpHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageUp) {
    this.rootView = rootView;
    this.imageUp = imageUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCategoryUpHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached row: with no parent, layout_ attributes on the root are not turned
    // into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCategoryUpHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_category_up_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCategoryUpHeaderBinding bind(@NonNull View rootView) {
    int id;
    // On failure id equals imageUp's ID, the only one looked up, and the exception reports its
    // name.
    missingId: {
      id = R.id.imageUp;
      ImageView imageUp = rootView.findViewById(id);
      if (imageUp == null) {
        break missingId;
      }

      return new RowCategoryUpHeaderBinding((LinearLayout) rootView, imageUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
