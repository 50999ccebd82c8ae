/*
 * Holds typed references to the views of the trial_activate layout: a CardView root containing an
 * image, two text views, a close button and an upsell button. Both inflate overloads build the
 * view tree and pass its root to bind, and callers with an existing tree can call bind directly.
 * bind either returns a binding with every field set or throws.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class TrialActivateBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final ImageButton closeTrialButton;

  @NonNull
  public final ImageView imageUpsell;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  /**
   * Same object as rootView, because bind takes the root itself instead of looking up a child.
   */
  @NonNull
  public final CardView trialCardView;

  @NonNull
  public final Button upsellTrialButton;

  public TrialActivateBinding(@NonNull CardView rootView, @NonNull ImageButton closeTrialButton,
      @NonNull ImageView imageUpsell, @NonNull TextView textView, @NonNull TextView textView2,
      @NonNull CardView trialCardView, @NonNull Button upsellTrialButton) {
    this.rootView = rootView;
    this.closeTrialButton = closeTrialButton;
    this.imageUpsell = imageUpsell;
    this.textView = textView;
    this.textView2 = textView2;
    this.trialCardView = trialCardView;
    this.upsellTrialButton = upsellTrialButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TrialActivateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrialActivateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so the inflater builds layout params from the
    // parent but does not add the view. The add below runs only when asked, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.trial_activate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrialActivateBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.closeTrialButton;
      ImageButton closeTrialButton = rootView.findViewById(id);
      if (closeTrialButton == null) {
        break missingId;
      }

      id = R.id.imageUpsell;
      ImageView imageUpsell = rootView.findViewById(id);
      if (imageUpsell == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      // The card is the layout root, so it needs no lookup or missing check. A root of any other
      // type fails this cast with a ClassCastException.
      CardView trialCardView = (CardView) rootView;

      id = R.id.upsell_trial_button;
      Button upsellTrialButton = rootView.findViewById(id);
      if (upsellTrialButton == null) {
        break missingId;
      }

      return new TrialActivateBinding((CardView) rootView, closeTrialButton, imageUpsell, textView,
          textView2, trialCardView, upsellTrialButton);
    }
    // id still holds the last id assigned before the break, so the message names the missing view.
    // For example, if imageUpsell is absent, the later lookups never run and its resource name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
