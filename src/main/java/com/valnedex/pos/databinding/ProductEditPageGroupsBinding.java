/*
 * Binds the product_edit_page_groups layout: a CoordinatorLayout root with a floating action
 * button and a ListView, both required. bind looks up fab first and quick_notes_listView second.
 * The first one missing ends the search and is named in a NullPointerException; otherwise the root
 * is cast and stored with the two children.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ProductEditPageGroupsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootCoordinatorLayout;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ListView quickNotesListView;

  public ProductEditPageGroupsBinding(@NonNull CoordinatorLayout rootCoordinatorLayout,
      @NonNull FloatingActionButton fab, @NonNull ListView quickNotesListView) {
    this.rootCoordinatorLayout = rootCoordinatorLayout;
    this.fab = fab;
    this.quickNotesListView = quickNotesListView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootCoordinatorLayout;
  }

  @NonNull
  public static ProductEditPageGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductEditPageGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the view handed to bind is the layout root, not the parent.
    View root = inflater.inflate(R.layout.product_edit_page_groups, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductEditPageGroupsBinding bind(@NonNull View rootView) {
    int id;
    // Other page bindings use the same two ID names, but lookups are scoped to rootView, so only
    // views inside this inflated tree can match.
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.quick_notes_listView;
      ListView quickNotesListView = rootView.findViewById(id);
      if (quickNotesListView == null) {
        break missingId;
      }

      // Both lookups succeeded; a root that is not a CoordinatorLayout throws ClassCastException
      // here.
      return new ProductEditPageGroupsBinding((CoordinatorLayout) rootView, fab, quickNotesListView);
    }
    // For example, if fab is absent, quick_notes_listView is never looked up and the message names
    // fab's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
