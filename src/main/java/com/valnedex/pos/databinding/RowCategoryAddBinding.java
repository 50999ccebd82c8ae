/*
 * Binds the row_category_add layout, whose LinearLayout root must contain an ImageView with ID
 * imageUp. inflate builds the tree without attaching it, attaches it only when asked, then calls
 * bind, which finds that one view or throws a NullPointerException naming its ID.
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

public final class RowCategoryAddBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageUp;

  public RowCategoryAddBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageUp) {
    this.rootView = rootView;
    this.imageUp = imageUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCategoryAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCategoryAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent's layout params apply while the call
    // still returns this row's own root.
    View root = inflater.inflate(R.layout.row_category_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCategoryAddBinding bind(@NonNull View rootView) {
    int id;
    // There is only one required view, so a break here always leaves id set to imageUp's ID.
    missingId: {
      id = R.id.imageUp;
      ImageView imageUp = rootView.findViewById(id);
      if (imageUp == null) {
        break missingId;
      }

      return new RowCategoryAddBinding((LinearLayout) rootView, imageUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
