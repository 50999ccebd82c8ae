/*
 * Wraps the inflated content_eet_history_sync layout and gives typed, final references to its two
 * buttons, progress bar, text fields, card views and error frame. inflate inflates the layout,
 * optionally adds it to a parent and hands the root to bind. bind finds each child by ID, casts
 * the root to RelativeLayout and builds the object only when every lookup has succeeded. Otherwise
 * it throws a NullPointerException that names the first missing ID.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.android.ui.views.TooltipCardView;
import com.valnedex.pos.R;

/**
 * Fields hold references captured once by bind and never refreshed, so later changes to the
 * hierarchy are not reflected in them.
 */
public final class ContentEetHistorySyncBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonProceed;

  @NonNull
  public final CardView cardView;

  /**
   * bind fills this with the root itself, so it is the same RelativeLayout as rootView and
   * getRoot.
   */
  @NonNull
  public final RelativeLayout contentEetHistorySync;

  @NonNull
  public final FrameLayout frameLayoutErrors;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textNumber;

  @NonNull
  public final TextView textNumberError;

  @NonNull
  public final TextView textQuantity;

  @NonNull
  public final TextView textQuantityErrors;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TooltipCardView tooltipCardView2;

  public ContentEetHistorySyncBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonCancel, @NonNull Button buttonProceed, @NonNull CardView cardView,
      @NonNull RelativeLayout contentEetHistorySync, @NonNull FrameLayout frameLayoutErrors,
      @NonNull LinearLayout ll, @NonNull ProgressBar progressBar, @NonNull TextView textNumber,
      @NonNull TextView textNumberError, @NonNull TextView textQuantity,
      @NonNull TextView textQuantityErrors, @NonNull TextView textView16,
      @NonNull TooltipCardView tooltipCardView2) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonProceed = buttonProceed;
    this.cardView = cardView;
    this.contentEetHistorySync = contentEetHistorySync;
    this.frameLayoutErrors = frameLayoutErrors;
    this.ll = ll;
    this.progressBar = progressBar;
    this.textNumber = textNumber;
    this.textNumberError = textNumberError;
    this.textQuantity = textQuantity;
    this.textQuantityErrors = textQuantityErrors;
    this.textView16 = textView16;
    this.tooltipCardView2 = tooltipCardView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentEetHistorySyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since it is used directly for addView
   * when attaching.
   */
  @NonNull
  public static ContentEetHistorySyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the layout root, which bind then casts to
    // RelativeLayout; attaching is done separately below.
    View root = inflater.inflate(R.layout.content_eet_history_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentEetHistorySyncBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first one missing is reported by its resource name.
    int id;
    // A break from any failed lookup jumps past the constructor to the error code after this
    // block; the return inside is the only normal exit.
    missingId: {
      id = R.id.buttonCancel;
      Button buttonCancel = rootView.findViewById(id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonProceed;
      Button buttonProceed = rootView.findViewById(id);
      if (buttonProceed == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      // Uses the root directly rather than a lookup, so a root that is not a RelativeLayout fails
      // here with ClassCastException, not with the missing-ID message.
      RelativeLayout contentEetHistorySync = (RelativeLayout) rootView;

      id = R.id.frameLayoutErrors;
      FrameLayout frameLayoutErrors = rootView.findViewById(id);
      if (frameLayoutErrors == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = rootView.findViewById(id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textNumber;
      TextView textNumber = rootView.findViewById(id);
      if (textNumber == null) {
        break missingId;
      }

      id = R.id.textNumberError;
      TextView textNumberError = rootView.findViewById(id);
      if (textNumberError == null) {
        break missingId;
      }

      id = R.id.textQuantity;
      TextView textQuantity = rootView.findViewById(id);
      if (textQuantity == null) {
        break missingId;
      }

      id = R.id.textQuantityErrors;
      TextView textQuantityErrors = rootView.findViewById(id);
      if (textQuantityErrors == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = rootView.findViewById(id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.tooltipCardView2;
      TooltipCardView tooltipCardView2 = rootView.findViewById(id);
      if (tooltipCardView2 == null) {
        break missingId;
      }

      // Only reached once all twelve lookups are non-null; the root is passed twice, as rootView
      // and as contentEetHistorySync.
      return new ContentEetHistorySyncBinding((RelativeLayout) rootView, buttonCancel, buttonProceed,
          cardView, contentEetHistorySync, frameLayoutErrors, ll, progressBar, textNumber,
          textNumberError, textQuantity, textQuantityErrors, textView16, tooltipCardView2);
    }
    // id still holds the ID whose lookup failed. For example, if progressBar is absent, id equals
    // R.id.progressBar and the message ends in id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
