/*
 * Binds the news item list layout to typed references for its app bar, a FrameLayout, a progress
 * bar and a toolbar. inflate builds activity_newsitem_list and passes the root to bind, which
 * looks up these four views in order. bind throws NullPointerException naming the first ID it
 * cannot find, so a returned instance holds a view in every field.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityNewsitemListBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * A FrameLayout found by ID under the root, separate from rootView, which is a
   * CoordinatorLayout.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  public ActivityNewsitemListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull FrameLayout frameLayout,
      @NonNull ProgressBar progressBar, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.frameLayout = frameLayout;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsitemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsitemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so the inflated root is returned rather than parent, while
    // parent still supplies layout params. A true attachToParent with a null parent throws
    // NullPointerException from addView below.
    View root = inflater.inflate(R.layout.activity_newsitem_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsitemListBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its null check, so when several views are missing, the exception
    // names the earliest one in this order: app_bar, frameLayout, progressBar, toolbar.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      // A view with this ID that is not a FrameLayout makes the cast throw ClassCastException
      // instead of reaching the null check.
      id = R.id.frameLayout;
      FrameLayout frameLayout = (FrameLayout) rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the root is cast to CoordinatorLayout here.
      return new ActivityNewsitemListBinding((CoordinatorLayout) rootView, appBar, frameLayout,
          progressBar, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
