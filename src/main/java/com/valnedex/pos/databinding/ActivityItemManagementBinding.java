/*
 * Binds the item management layout, rooted at a CoordinatorLayout, to its one named child, the
 * toolbar. The inflate overloads load the layout and delegate to bind, which needs only the
 * toolbar to be present.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
public final class ActivityItemManagementBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Both values are stored unchecked; only bind enforces a non-null toolbar.
   */
  public ActivityItemManagementBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityItemManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityItemManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; attachment happens through addView, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_item_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityItemManagementBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id for the error message.
    int id;
    missingId: {
      // With a single lookup, a failure always reports the toolbar id, as a name ending in
      // id/toolbar.
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout fails on this cast with a ClassCastException, not
      // on the missing-view path.
      return new ActivityItemManagementBinding((CoordinatorLayout) rootView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
