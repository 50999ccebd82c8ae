/*
 * Binds the activity_service_produt_entry layout, holding its CoordinatorLayout root, floating
 * action button and toolbar. inflate creates the tree without attaching it through the inflater,
 * optionally adds it to the parent, then hands it to bind. bind looks each required view up in a
 * fixed order and turns the first missing one into a NullPointerException naming its resource.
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

public final class ActivityServiceProdutEntryBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final Toolbar toolbar;

  public ActivityServiceProdutEntryBinding(@NonNull CoordinatorLayout rootView,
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
  public static ActivityServiceProdutEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceProdutEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only shapes the layout params; a true attachToParent with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_service_produt_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceProdutEntryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run fab first, then toolbar; the first null stops the search, so when both are
    // missing the message names fab.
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

      // Both lookups succeeded at this point, so the constructor never receives a null view from
      // this path.
      return new ActivityServiceProdutEntryBinding((CoordinatorLayout) rootView, fab, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
