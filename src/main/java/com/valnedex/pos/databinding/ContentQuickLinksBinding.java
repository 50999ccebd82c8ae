/*
 * Binds the content_quick_links layout, whose root must be a RelativeLayout, to a binding exposing
 * that root and its one child, recyclerView. inflate builds the tree, attaches it only when asked,
 * and hands the root to bind.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ContentQuickLinksBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  public ContentQuickLinksBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentQuickLinksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it; inflate
   * always gets false, so the returned root is the layout's own.
   */
  @NonNull
  public static ContentQuickLinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_quick_links, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentQuickLinksBinding bind(@NonNull View rootView) {
    // With a single required view, a missing recyclerView throws at once with its resource name;
    // if it is present, a root that is not a RelativeLayout fails the cast in the return.
    RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
    if (recyclerView == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.recyclerView);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ContentQuickLinksBinding((RelativeLayout) rootView, recyclerView);
  }
}
