/*
 * Binds the park locations layout, whose root is a CoordinatorLayout, to typed references for its
 * floating action button and toolbar. inflate builds activity_park_locations and passes the root
 * to bind. bind looks up the floating action button, then the toolbar, and throws
 * NullPointerException naming the first one that is absent.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityParkLocationsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final Toolbar toolbar;

  public ActivityParkLocationsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fab = fab;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityParkLocationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityParkLocationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forcing attachToRoot to false makes the inflater return the inflated root rather than
    // parent, which bind needs. parent still provides layout params, and a true attachToParent
    // with a null parent throws NullPointerException from addView.
    View root = inflater.inflate(R.layout.activity_park_locations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityParkLocationsBinding bind(@NonNull View rootView) {
    int id;
    // The fab ID is checked first, so if both views are missing the message names fab.
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast here, after both lookups, so a root that is not a CoordinatorLayout
      // throws ClassCastException only when both IDs are present.
      return new ActivityParkLocationsBinding((CoordinatorLayout) rootView, fab, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
