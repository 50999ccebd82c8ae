/*
 * Binds the content_service_sale_list layout, whose root view is itself the RecyclerView. Because
 * of that, rootView and onlineServicesRecyclerView hold the same object and bind looks up no
 * children. inflate creates the view from the layout resource, adds it to the parent only when
 * attachToParent is set, and passes it to bind.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ContentServiceSaleListBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  @NonNull
  public final RecyclerView onlineServicesRecyclerView;

  public ContentServiceSaleListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView onlineServicesRecyclerView) {
    this.rootView = rootView;
    this.onlineServicesRecyclerView = onlineServicesRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentServiceSaleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentServiceSaleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_service_sale_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentServiceSaleListBinding bind(@NonNull View rootView) {
    // No findViewById call follows that would fail on a null root, so without this check a null
    // root would yield a binding whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView recyclerView = (RecyclerView) rootView;

    // Both fields receive the one root instance, so a change made through either name affects the
    // same list view.
    return new ContentServiceSaleListBinding((RecyclerView) rootView, recyclerView);
  }
}
