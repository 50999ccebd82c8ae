/*
 * Binds the alternate item sale layout, rooted at a RelativeLayout, to a keypad frame and a
 * toolbar. Unlike the item sale binding with drawers, both views are required here, so bind throws
 * if either is missing rather than storing null. Callers inflate through the overloads or hand an
 * existing root to bind.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

/**
 * Wrapper class to hold all views of layout.
 */

@SuppressWarnings("all")
public final class ActivityItemSaleAltBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fragmentKeypadLayout;

  @NonNull
  public final Toolbar toolbar;

  public ActivityItemSaleAltBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fragmentKeypadLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentKeypadLayout = fragmentKeypadLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityItemSaleAltBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityItemSaleAltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; a true attachToParent needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.activity_item_sale_alt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityItemSaleAltBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id for the error message.
    int id;
    missingId: {
      // fragmentKeypadLayout is checked first, so if it and the toolbar are both absent the error
      // names fragmentKeypadLayout.
      id = R.id.fragmentKeypadLayout;
      FrameLayout fragmentKeypadLayout = (FrameLayout) rootView.findViewById(id);
      if (fragmentKeypadLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after both lookups succeed, so a wrong root type
      // shows up as a ClassCastException.
      return new ActivityItemSaleAltBinding((RelativeLayout) rootView, fragmentKeypadLayout,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
