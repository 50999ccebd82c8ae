/*
 * Binds the customer content layout, a FrameLayout root holding an empty-state text and a
 * RecyclerView. bind reuses the root as contentCustomer, then requires the empty and recyclerView
 * IDs in that order. It throws a NullPointerException naming the first ID it cannot find.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ContentCustomerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Same object as rootView: bind fills both from the root passed in.
   */
  @NonNull
  public final FrameLayout contentCustomer;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView recyclerView;

  public ContentCustomerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentCustomer, @NonNull TextView empty,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.contentCustomer = contentCustomer;
    this.empty = empty;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent used only for layout parameters; addView attaches it afterwards and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.content_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCustomerBinding bind(@NonNull View rootView) {
    // Cast before the lookups, so a root of another type throws a ClassCastException instead of
    // reporting a missing ID.
    FrameLayout contentCustomer = (FrameLayout) rootView;

    int id;
    // If both children are missing, empty is reported, since its check runs first.
    missingId: {
      id = R.id.empty;
      TextView empty = (TextView) rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ContentCustomerBinding((FrameLayout) rootView, contentCustomer, empty,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
