/*
 * Binds the content_inventory layout, a LinearLayout root containing a RecyclerView. The inflate
 * overloads create the view and pass it to bind. bind treats the root itself as contentCustomer
 * and looks up only recyclerView, throwing a NullPointerException with that id's resource name
 * when it is absent.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

/**
 * A view binding class for the views in res/layout/content_inventory.xml.
 */
public final class ContentInventoryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Same object as rootView; bind casts the root rather than searching for it.
   */
  @NonNull
  public final LinearLayout contentCustomer;

  @NonNull
  public final RecyclerView recyclerView;

  public ContentInventoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentCustomer, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.contentCustomer = contentCustomer;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent stays false so the returned view is the LinearLayout root that bind casts;
    // attaching happens separately below.
    View root = inflater.inflate(R.layout.content_inventory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentInventoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The cast comes first, so a root of another type fails with ClassCastException before the
      // recycler lookup. id is read only after a break, and the only break follows its assignment.
      LinearLayout contentCustomer = (LinearLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ContentInventoryBinding((LinearLayout) rootView, contentCustomer, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
