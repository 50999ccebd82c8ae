/*
 * Binds the news item detail layout to typed references for its app bar, collapsing toolbar
 * layout, toolbar and nested scroll container. inflate builds activity_newsitem_detail and passes
 * the root to bind, which looks up the four views in a fixed order. bind stops at the first
 * missing one and throws NullPointerException with that view's resource name, so a returned
 * instance has every field set.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class ActivityNewsitemDetailBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar detailToolbar;

  @NonNull
  public final NestedScrollView newstemDetailContainer;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  /**
   * Stores the arguments without checking them; only bind guarantees that they are non-null.
   */
  public ActivityNewsitemDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull Toolbar detailToolbar,
      @NonNull NestedScrollView newstemDetailContainer,
      @NonNull CollapsingToolbarLayout toolbarLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.detailToolbar = detailToolbar;
    this.newstemDetailContainer = newstemDetailContainer;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsitemDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsitemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent while forcing attachToRoot to false lets the inflater size the root for parent
    // and still return the root itself rather than parent. Attaching, when requested, happens on
    // the next lines, and a null parent there throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_newsitem_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsitemDetailBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block early skips the return and reaches the throw, with id still
    // holding the ID that was not found.
    missingId: {
      // Layout IDs here use underscores while the fields use camel case; each lookup pairs them,
      // for example R.id.app_bar with appBar.
      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.detail_toolbar;
      Toolbar detailToolbar = (Toolbar) rootView.findViewById(id);
      if (detailToolbar == null) {
        break missingId;
      }

      // The ID and field names are used exactly as spelled in the layout; renaming one requires
      // matching changes on both sides.
      id = R.id.newstem_detail_container;
      NestedScrollView newstemDetailContainer = (NestedScrollView) rootView.findViewById(id);
      if (newstemDetailContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Reached only when all four views were found. The root is cast to CoordinatorLayout here,
      // so a root of another type fails at this point with ClassCastException.
      return new ActivityNewsitemDetailBinding((CoordinatorLayout) rootView, appBar, detailToolbar,
          newstemDetailContainer, toolbarLayout);
    }
    // Converts the numeric ID into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
