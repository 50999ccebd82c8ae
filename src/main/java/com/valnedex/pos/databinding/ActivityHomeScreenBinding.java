/*
 * Binds the home screen layout, whose root is a RelativeLayout and which exposes no child views,
 * so the binding carries only that root. inflate loads the layout and passes the root to bind,
 * which wraps it after a null check.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

/**
 * Wrapper class to hold all views of layout.
 */

@SuppressWarnings("all")
public final class ActivityHomeScreenBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  public ActivityHomeScreenBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params; attaching is done by addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_home_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeScreenBinding bind(@NonNull View rootView) {
    // With no child lookups nothing else dereferences rootView, and a cast of null would succeed,
    // so this check is what stops a binding from being built around a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityHomeScreenBinding((RelativeLayout) rootView);
  }
}
