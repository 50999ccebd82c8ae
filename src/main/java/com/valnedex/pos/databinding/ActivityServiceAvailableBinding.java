/*
 * Binds the activity_service_available layout, exposing its CoordinatorLayout root and toolbar as
 * fields set once in the constructor. inflate builds the view tree and passes it to bind, which is
 * also the entry point for a tree inflated elsewhere. A missing toolbar ends in a
 * NullPointerException, so a returned binding always holds both views.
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

public final class ActivityServiceAvailableBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  public ActivityServiceAvailableBinding(@NonNull CoordinatorLayout rootView,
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
  public static ActivityServiceAvailableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceAvailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is left to the explicit addView call,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_service_available, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceAvailableBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break out of this labeled block it still holds the
    // id of the view that was not found.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Only reached when the toolbar was found; the root cast fails with a ClassCastException if
      // the layout root is not a CoordinatorLayout.
      return new ActivityServiceAvailableBinding((CoordinatorLayout) rootView, toolbar);
    }
    // getResourceName gives the full name for the message, e.g. "com.valnedex.pos:id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
