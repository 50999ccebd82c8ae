/*
 * Holds typed references to the views of the trial_deactivate layout: a CardView root with an
 * image, two text views, a LinearLayout and three buttons. Both inflate overloads build the tree
 * and delegate to bind, which looks up six children in a fixed order. The first missing child
 * stops the lookups and raises an exception carrying its resource name. On success every field is
 * non-null, and trialExitCardView is the root itself.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class TrialDeactivateBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final Button buyLicenseButton;

  @NonNull
  public final ImageView imageUpsell2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  /**
   * Always the same object as rootView, set from the root cast in bind.
   */
  @NonNull
  public final CardView trialExitCardView;

  @NonNull
  public final LinearLayout upsellButtonBar;

  @NonNull
  public final Button upsellExitTrialButton;

  @NonNull
  public final Button upsellReviewTrialButton;

  public TrialDeactivateBinding(@NonNull CardView rootView, @NonNull Button buyLicenseButton,
      @NonNull ImageView imageUpsell2, @NonNull TextView textView3, @NonNull TextView textView4,
      @NonNull CardView trialExitCardView, @NonNull LinearLayout upsellButtonBar,
      @NonNull Button upsellExitTrialButton, @NonNull Button upsellReviewTrialButton) {
    this.rootView = rootView;
    this.buyLicenseButton = buyLicenseButton;
    this.imageUpsell2 = imageUpsell2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.trialExitCardView = trialExitCardView;
    this.upsellButtonBar = upsellButtonBar;
    this.upsellExitTrialButton = upsellExitTrialButton;
    this.upsellReviewTrialButton = upsellReviewTrialButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TrialDeactivateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrialDeactivateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, since attachToRoot is false. Attaching happens
    // afterwards on request, and a null parent with attachToParent true cannot be added to.
    View root = inflater.inflate(R.layout.trial_deactivate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrialDeactivateBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.buy_license_button;
      // Each typed local takes the result of the generic findViewById, so a view with this id but
      // another class fails with a ClassCastException rather than the missing-view exception.
      Button buyLicenseButton = rootView.findViewById(id);
      if (buyLicenseButton == null) {
        break missingId;
      }

      id = R.id.imageUpsell2;
      ImageView imageUpsell2 = rootView.findViewById(id);
      if (imageUpsell2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      // No lookup is done because the card is the root. A root that is not a CardView throws here,
      // before the remaining three lookups.
      CardView trialExitCardView = (CardView) rootView;

      // The button bar is checked like the other children. Lookup order decides which id is
      // reported when several are missing: if both the bar and the review button are absent, only
      // the bar is named.
      id = R.id.upsell_button_bar;
      LinearLayout upsellButtonBar = rootView.findViewById(id);
      if (upsellButtonBar == null) {
        break missingId;
      }

      id = R.id.upsell_exit_trial_button;
      Button upsellExitTrialButton = rootView.findViewById(id);
      if (upsellExitTrialButton == null) {
        break missingId;
      }

      id = R.id.upsell_review_trial_button;
      Button upsellReviewTrialButton = rootView.findViewById(id);
      if (upsellReviewTrialButton == null) {
        break missingId;
      }

      return new TrialDeactivateBinding((CardView) rootView, buyLicenseButton, imageUpsell2,
          textView3, textView4, trialExitCardView, upsellButtonBar, upsellExitTrialButton,
          upsellReviewTrialButton);
    }
    // getResourceName turns the remembered id into its package, type and entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
