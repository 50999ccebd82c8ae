/*
 * Binds the inventory management layout, rooted at a CoordinatorLayout, to its fragment container
 * frame and its toolbar. Callers inflate through either overload or pass an existing root to bind.
 * bind requires both views and reports the first one it cannot find by its resource name.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

/**
 * Wrapper class to hold all views of layout.
 */

@SuppressWarnings("all")
public final class ActivityInventoryManagementBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final Toolbar toolbar;

  public ActivityInventoryManagementBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInventoryManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the returned root is detached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInventoryManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_inventory_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInventoryManagementBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id for the error message.
    int id;
    missingId: {
      // fragment_container is checked before toolbar, so when both are missing only
      // fragment_container appears in the error.
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = (FrameLayout) rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast comes last; a root that is not a CoordinatorLayout gives a
      // ClassCastException once both children are found.
      return new ActivityInventoryManagementBinding((CoordinatorLayout) rootView, fragmentContainer,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
