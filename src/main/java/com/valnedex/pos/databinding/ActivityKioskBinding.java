/*
 * Binds the kiosk layout, rooted at a RelativeLayout, to its two buttons, carousel, view pager,
 * header and totals cards, footer and promo views. bind looks up eight children by id in a fixed
 * order and throws on the first missing one, naming it. mainContent is not looked up: it is the
 * root itself, so the binding holds the same object in both rootView and mainContent. Both inflate
 * overloads end in bind, and callers may also bind a root inflated elsewhere.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.valnedex.android.views.CustomCarousel;
import com.valnedex.pos.R;

/**
 * Wrapper class to hold all views of layout.
 */

@SuppressWarnings("all")
public final class ActivityKioskBinding implements ViewBinding {
  /**
   * When built by bind, this is the same object as mainContent.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final CustomCarousel carousel;

  @NonNull
  public final ViewPager container;

  @NonNull
  public final RelativeLayout footerView;

  @NonNull
  public final CardView headerCardView;

  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final Button payButton;

  @NonNull
  public final LinearLayout promoView;

  @NonNull
  public final CardView totalsCardview;

  /**
   * Ten arguments, several sharing a type (two Buttons, two CardViews, two RelativeLayouts); their
   * order must match the fields or views land in the wrong fields without any compile error.
   */
  public ActivityKioskBinding(@NonNull RelativeLayout rootView, @NonNull Button cancelButton,
      @NonNull CustomCarousel carousel, @NonNull ViewPager container,
      @NonNull RelativeLayout footerView, @NonNull CardView headerCardView,
      @NonNull RelativeLayout mainContent, @NonNull Button payButton,
      @NonNull LinearLayout promoView, @NonNull CardView totalsCardview) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.carousel = carousel;
    this.container = container;
    this.footerView = footerView;
    this.headerCardView = headerCardView;
    this.mainContent = mainContent;
    this.payButton = payButton;
    this.promoView = promoView;
    this.totalsCardview = totalsCardview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKioskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKioskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_kiosk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKioskBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id for the error message.
    int id;
    missingId: {
      // Lookups run in field order; with both pay_button and totals_cardview missing, pay_button
      // is reported because it is checked first.
      id = R.id.cancel_button;
      Button cancelButton = (Button) rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.carousel;
      CustomCarousel carousel = (CustomCarousel) rootView.findViewById(id);
      if (carousel == null) {
        break missingId;
      }

      id = R.id.container;
      ViewPager container = (ViewPager) rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.footerView;
      RelativeLayout footerView = (RelativeLayout) rootView.findViewById(id);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.headerCardView;
      CardView headerCardView = (CardView) rootView.findViewById(id);
      if (headerCardView == null) {
        break missingId;
      }

      // Takes the root instead of searching for an id, so this step cannot reach the missing-view
      // path; a root that is not a RelativeLayout throws a ClassCastException here, after the
      // first five lookups have passed.
      RelativeLayout mainContent = (RelativeLayout) rootView;

      id = R.id.pay_button;
      Button payButton = (Button) rootView.findViewById(id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.promoView;
      LinearLayout promoView = (LinearLayout) rootView.findViewById(id);
      if (promoView == null) {
        break missingId;
      }

      id = R.id.totals_cardview;
      CardView totalsCardview = (CardView) rootView.findViewById(id);
      if (totalsCardview == null) {
        break missingId;
      }

      // mainContent is passed twice, filling both rootView and mainContent, so getRoot and
      // mainContent return the same view.
      return new ActivityKioskBinding(mainContent, cancelButton, carousel, container,
          footerView, headerCardView, mainContent, payButton, promoView, totalsCardview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
