/*
 * Binds the activity_transaction_detail layout, whose CoordinatorLayout root holds an app bar, a
 * toolbar, a collapsing toolbar layout and a nested scroll view used as the detail container.
 * inflate builds the tree, optionally attaches it, and passes it to bind. bind requires all four
 * children, looks them up in a fixed order and throws a NullPointerException naming the first
 * missing one, so callers never see a partly filled binding. The scroll view here is typed
 * NestedScrollView and required, unlike the nullable FrameLayout field bound under the same id for
 * the list layout.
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

public final class ActivityTransactionDetailBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final NestedScrollView transactionDetailContainer;

  public ActivityTransactionDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull Toolbar toolbar,
      @NonNull CollapsingToolbarLayout toolbarLayout,
      @NonNull NestedScrollView transactionDetailContainer) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.transactionDetailContainer = transactionDetailContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransactionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransactionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only shapes layout params; a true attachToParent with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_transaction_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransactionDetailBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup so the code after the labeled block knows which view broke
    // out.
    missingId: {
      // Lookups run app_bar, toolbar, toolbar_layout, transaction_detail_container; only the first
      // missing view is reported, even when several are absent.
      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.transaction_detail_container;
      NestedScrollView transactionDetailContainer = (NestedScrollView) rootView.findViewById(id);
      if (transactionDetailContainer == null) {
        break missingId;
      }

      // The root cast needs a CoordinatorLayout; with any other root it throws a
      // ClassCastException after every lookup has passed.
      return new ActivityTransactionDetailBinding((CoordinatorLayout) rootView, appBar, toolbar,
          toolbarLayout, transactionDetailContainer);
    }
    // Message example: "Missing required view with ID: com.valnedex.pos:id/toolbar_layout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
