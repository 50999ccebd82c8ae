/*
 * Binds the fragment_item_sale_category_selector layout, whose RelativeLayout root contains one
 * required ListView. inflate produces the tree and passes it to bind. bind looks up the ListView
 * by ID and either returns a binding holding both views or throws a NullPointerException naming
 * the missing ID.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentItemSaleCategorySelectorBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Found by ID inside the root; bind never stores null here.
   */
  @NonNull
  public final ListView categoryListView;

  public FragmentItemSaleCategorySelectorBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView categoryListView) {
    this.rootView = rootView;
    this.categoryListView = categoryListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout.
   */
  @NonNull
  public static FragmentItemSaleCategorySelectorBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout with a parent. Optionally controls whether the layout is added to the parent or not.
   */
  @NonNull
  public static FragmentItemSaleCategorySelectorBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_item_sale_category_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemSaleCategorySelectorBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out skips the return and reaches the error code, with id still set to the ID of
    // categoryListView.
    missingId: {
      id = R.id.categoryListView;
      ListView categoryListView = rootView.findViewById(id);
      if (categoryListView == null) {
        break missingId;
      }

      // Casting the root requires the top view of the inflated layout to be a RelativeLayout.
      return new FragmentItemSaleCategorySelectorBinding((RelativeLayout) rootView,
          categoryListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
