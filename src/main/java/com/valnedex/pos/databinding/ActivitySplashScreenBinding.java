/*
 * Binds the activity_splash_screen layout, exposing its RelativeLayout root and ten child views as
 * final fields. inflate builds the tree and passes it to bind, which can also bind a tree inflated
 * elsewhere. bind checks the children one by one in a fixed order and throws a
 * NullPointerException naming the first missing view, so a binding it returns never holds a null
 * child. The relativeLayout field is filled from the root rather than by a lookup, so it points at
 * the same object as rootView.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ActivitySplashScreenBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button agreeButton;

  @NonNull
  public final LinearLayout centerLogoLayout;

  @NonNull
  public final LinearLayout freeDisclaimerLayout;

  @NonNull
  public final ImageView ivTriangle1;

  @NonNull
  public final ImageView ivTriangle2;

  @NonNull
  public final ImageView logoSplashScreen;

  @NonNull
  public final ProgressBar progressBar3;

  @NonNull
  public final TextView progressTextView;

  /**
   * Set by bind to the root view itself, so it and rootView refer to one object; changes through
   * either field affect the same view.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final TextView sqlEditionTextview;

  @NonNull
  public final TextView textView;

  /**
   * The constructor stores its arguments without checking them; direct callers must keep the
   * non-null promises themselves, since only bind verifies the lookups.
   */
  public ActivitySplashScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull Button agreeButton, @NonNull LinearLayout centerLogoLayout,
      @NonNull LinearLayout freeDisclaimerLayout, @NonNull ImageView ivTriangle1,
      @NonNull ImageView ivTriangle2, @NonNull ImageView logoSplashScreen,
      @NonNull ProgressBar progressBar3, @NonNull TextView progressTextView,
      @NonNull RelativeLayout relativeLayout, @NonNull TextView sqlEditionTextview,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.centerLogoLayout = centerLogoLayout;
    this.freeDisclaimerLayout = freeDisclaimerLayout;
    this.ivTriangle1 = ivTriangle1;
    this.ivTriangle2 = ivTriangle2;
    this.logoSplashScreen = logoSplashScreen;
    this.progressBar3 = progressBar3;
    this.progressTextView = progressTextView;
    this.relativeLayout = relativeLayout;
    this.sqlEditionTextview = sqlEditionTextview;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachToParent true with a null parent fails at the
    // addView call below.
    View root = inflater.inflate(R.layout.activity_splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Ten lookups run in this order: agreeButton, centerLogoLayout, freeDisclaimerLayout,
      // ivTriangle1, ivTriangle2, logoSplashScreen, progressBar3, progressTextView,
      // sql_edition_textview, textView. The first null breaks out, so if both progressBar3 and
      // textView are missing the message names progressBar3 only.
      id = R.id.agreeButton;
      Button agreeButton = (Button) rootView.findViewById(id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.centerLogoLayout;
      LinearLayout centerLogoLayout = (LinearLayout) rootView.findViewById(id);
      if (centerLogoLayout == null) {
        break missingId;
      }

      id = R.id.freeDisclaimerLayout;
      LinearLayout freeDisclaimerLayout = (LinearLayout) rootView.findViewById(id);
      if (freeDisclaimerLayout == null) {
        break missingId;
      }

      id = R.id.ivTriangle1;
      ImageView ivTriangle1 = (ImageView) rootView.findViewById(id);
      if (ivTriangle1 == null) {
        break missingId;
      }

      id = R.id.ivTriangle2;
      ImageView ivTriangle2 = (ImageView) rootView.findViewById(id);
      if (ivTriangle2 == null) {
        break missingId;
      }

      id = R.id.logoSplashScreen;
      ImageView logoSplashScreen = (ImageView) rootView.findViewById(id);
      if (logoSplashScreen == null) {
        break missingId;
      }

      id = R.id.progressBar3;
      ProgressBar progressBar3 = (ProgressBar) rootView.findViewById(id);
      if (progressBar3 == null) {
        break missingId;
      }

      id = R.id.progressTextView;
      TextView progressTextView = (TextView) rootView.findViewById(id);
      if (progressTextView == null) {
        break missingId;
      }

      // The root view itself is the relativeLayout
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      // The root cast above neither looks anything up nor changes id; if the root is not a
      // RelativeLayout it throws a ClassCastException there, before the remaining lookups run.
      id = R.id.sql_edition_textview;
      TextView sqlEditionTextview = (TextView) rootView.findViewById(id);
      if (sqlEditionTextview == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = (TextView) rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // relativeLayout is passed twice, once as the root and once as the relativeLayout field.
      return new ActivitySplashScreenBinding(relativeLayout, agreeButton,
          centerLogoLayout, freeDisclaimerLayout, ivTriangle1, ivTriangle2, logoSplashScreen,
          progressBar3, progressTextView, relativeLayout, sqlEditionTextview, textView);
    }
    // Reached only by break; the message carries the full resource name, e.g.
    // "com.valnedex.pos:id/agreeButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
