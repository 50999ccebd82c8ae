/*
 * Binds the custom_action_badge_layout: a FrameLayout root with two required text views, badgeText
 * and titleText. The inflate overloads create the tree from the layout resource and optionally
 * attach it to a parent, then hand it to bind. bind looks up both text views by id and returns the
 * binding, or throws with the resource name of the first one absent.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class CustomActionBadgeLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final TextView titleText;

  public CustomActionBadgeLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull TextView badgeText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.badgeText = badgeText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomActionBadgeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomActionBadgeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters during inflation. The addView below does the
    // attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_action_badge_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomActionBadgeLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // badge_text is looked up first, so if both ids are absent, the message names badge_text.
    missingId: {
      id = R.id.badge_text;
      TextView badgeText = (TextView) rootView.findViewById(id);
      if (badgeText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast without a check, so a root of another type fails with ClassCastException.
      return new CustomActionBadgeLayoutBinding((FrameLayout) rootView, badgeText, titleText);
    }
    // getResourceName renders the last id tried as a readable resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
