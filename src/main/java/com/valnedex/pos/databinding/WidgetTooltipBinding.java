/*
 * Binds the widget_tooltip layout, whose root is a RelativeLayout, to six typed child references:
 * a Button, an ImageButton, an ImageView, two TextViews and a LinearLayout. inflate builds the
 * view tree and delegates to bind. bind resolves each child by ID in a fixed order and constructs
 * the binding only once all six are found; otherwise it throws with the missing ID's name.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class WidgetTooltipBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to RelativeLayout after every child is found,
   * so any other root type fails with ClassCastException.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textViewHeadline;

  @NonNull
  public final LinearLayout tooltipLinearLayout;

  public WidgetTooltipBinding(@NonNull RelativeLayout rootView, @NonNull Button actionButton,
      @NonNull ImageButton imageButton, @NonNull ImageView imageView, @NonNull TextView textView,
      @NonNull TextView textViewHeadline, @NonNull LinearLayout tooltipLinearLayout) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.imageButton = imageButton;
    this.imageView = imageView;
    this.textView = textView;
    this.textViewHeadline = textViewHeadline;
    this.tooltipLinearLayout = tooltipLinearLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's XML layout params are dropped and the view is returned
   * unattached.
   */
  @NonNull
  public static WidgetTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the inflated root, not parent, is what reaches bind. parent
    // must be non-null if attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.widget_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search the whole subtree under rootView, so tooltipLinearLayout and the others need
   * not be direct children. The first null result ends the block with id still set to that
   * lookup's ID.
   */
  @NonNull
  public static WidgetTooltipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionButton;
      Button actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageButton imageButton = rootView.findViewById(id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textViewHeadline;
      TextView textViewHeadline = rootView.findViewById(id);
      if (textViewHeadline == null) {
        break missingId;
      }

      id = R.id.tooltipLinearLayout;
      LinearLayout tooltipLinearLayout = rootView.findViewById(id);
      if (tooltipLinearLayout == null) {
        break missingId;
      }

      return new WidgetTooltipBinding((RelativeLayout) rootView, actionButton, imageButton,
          imageView, textView, textViewHeadline, tooltipLinearLayout);
    }
    // Builds the message from the full resource name. For example, the message ends in
    // id/imageView when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
