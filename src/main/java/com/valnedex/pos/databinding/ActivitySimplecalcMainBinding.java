/*
 * Binds the activity_simplecalc_main layout, whose root is a LinearLayout. bind requires the
 * currency selector frame, the relative layout holder and the toolbar, checking them in that order
 * and throwing a NullPointerException that names the first one missing. The product list card view
 * is looked up too but never checked, so the binding may hold null for it and callers must test it
 * before use. inflate and bind share one path: inflate builds the tree, optionally attaches it,
 * then delegates to bind.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ActivitySimplecalcMainBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout currencySelectorFrame;

  @NonNull
  public final RelativeLayout relativeLayoutHolder;

  /**
   * Holds exactly what findViewById returned, so it is null whenever the inflated tree has no view
   * with that id.
   */
  @Nullable
  public final CardView simpleProductListCardView;

  @NonNull
  public final Toolbar toolbar;

  public ActivitySimplecalcMainBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout currencySelectorFrame,
      @NonNull RelativeLayout relativeLayoutHolder,
      @Nullable CardView simpleProductListCardView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.currencySelectorFrame = currencySelectorFrame;
    this.relativeLayoutHolder = relativeLayoutHolder;
    this.simpleProductListCardView = simpleProductListCardView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimplecalcMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimplecalcMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; when attachToParent is true the parent must be
    // non-null for the addView call.
    View root = inflater.inflate(R.layout.activity_simplecalc_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimplecalcMainBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress so the code after the block can name the view that broke
    // out.
    missingId: {
      id = R.id.currency_selector_frame;
      FrameLayout currencySelectorFrame = (FrameLayout) rootView.findViewById(id);
      if (currencySelectorFrame == null) {
        break missingId;
      }

      id = R.id.relativeLayoutHolder;
      RelativeLayout relativeLayoutHolder = (RelativeLayout) rootView.findViewById(id);
      if (relativeLayoutHolder == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      CardView simpleProductListCardView =
          (CardView) rootView.findViewById(R.id.simple_product_list_card_view);

      // The card view lookup above leaves id unchanged, so a missing toolbar is reported under its
      // own id and a missing card view never reaches the exception path.
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout root; any other type throws a ClassCastException even
      // after all lookups pass.
      return new ActivitySimplecalcMainBinding((LinearLayout) rootView, currencySelectorFrame,
          relativeLayoutHolder, simpleProductListCardView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
