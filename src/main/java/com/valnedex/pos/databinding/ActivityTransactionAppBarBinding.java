/*
 * Binds the activity_transaction_app_bar layout, giving typed access to its CoordinatorLayout
 * root, app bar, frame layout and toolbar. Both inflate overloads end in bind, which can also wrap
 * a tree inflated elsewhere. bind checks the three children in order and throws a
 * NullPointerException naming the first one missing, so a returned binding holds no null views.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityTransactionAppBarBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final Toolbar toolbar;

  public ActivityTransactionAppBarBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull FrameLayout frameLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.frameLayout = frameLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransactionAppBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransactionAppBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at this point; attaching is done by addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_transaction_app_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransactionAppBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order is app_bar, frameLayout, toolbar; if the app bar and toolbar are both missing, the
      // message names app_bar because the first break wins.
      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = (FrameLayout) rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the root must be a CoordinatorLayout or the
      // cast throws a ClassCastException.
      return new ActivityTransactionAppBarBinding((CoordinatorLayout) rootView, appBar, frameLayout,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
