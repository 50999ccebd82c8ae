/*
 * Binds the widget_pin layout. inflate inflates R.layout.widget_pin and hands its root to bind,
 * which looks up twelve required buttons (digit0 to digit9, dot and equal) by ID and passes them,
 * with the root, to the constructor. A missing view stops bind with a NullPointerException that
 * names that view, so a binding returned by bind has every field set.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class WidgetPinBinding implements ViewBinding {
  /**
   * This is the view given to bind, cast to LinearLayout after all twelve lookups succeed, so any
   * other root type fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button digit0;

  @NonNull
  public final Button digit1;

  @NonNull
  public final Button digit2;

  @NonNull
  public final Button digit3;

  @NonNull
  public final Button digit4;

  @NonNull
  public final Button digit5;

  @NonNull
  public final Button digit6;

  @NonNull
  public final Button digit7;

  @NonNull
  public final Button digit8;

  @NonNull
  public final Button digit9;

  @NonNull
  public final Button dot;

  @NonNull
  public final Button equal;

  public WidgetPinBinding(@NonNull LinearLayout rootView, @NonNull Button digit0,
      @NonNull Button digit1, @NonNull Button digit2, @NonNull Button digit3,
      @NonNull Button digit4, @NonNull Button digit5, @NonNull Button digit6,
      @NonNull Button digit7, @NonNull Button digit8, @NonNull Button digit9, @NonNull Button dot,
      @NonNull Button equal) {
    this.rootView = rootView;
    this.digit0 = digit0;
    this.digit1 = digit1;
    this.digit2 = digit2;
    this.digit3 = digit3;
    this.digit4 = digit4;
    this.digit5 = digit5;
    this.digit6 = digit6;
    this.digit7 = digit7;
    this.digit8 = digit8;
    this.digit9 = digit9;
    this.dot = dot;
    this.equal = equal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's XML layout params are not applied and the view stays detached. The
   * caller must add getRoot() to a container itself.
   */
  @NonNull
  public static WidgetPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's root, not parent, and
    // parent only supplies layout params. The addView below requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.widget_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPinBinding bind(@NonNull View rootView) {
    int id;
    // On a null lookup, control breaks out with id still holding the failing ID. Falling through
    // to the return happens only when every lookup found its view.
    missingId: {
      id = R.id.digit0;
      Button digit0 = rootView.findViewById(id);
      if (digit0 == null) {
        break missingId;
      }

      id = R.id.digit1;
      Button digit1 = rootView.findViewById(id);
      if (digit1 == null) {
        break missingId;
      }

      id = R.id.digit2;
      Button digit2 = rootView.findViewById(id);
      if (digit2 == null) {
        break missingId;
      }

      id = R.id.digit3;
      Button digit3 = rootView.findViewById(id);
      if (digit3 == null) {
        break missingId;
      }

      id = R.id.digit4;
      Button digit4 = rootView.findViewById(id);
      if (digit4 == null) {
        break missingId;
      }

      id = R.id.digit5;
      Button digit5 = rootView.findViewById(id);
      if (digit5 == null) {
        break missingId;
      }

      id = R.id.digit6;
      Button digit6 = rootView.findViewById(id);
      if (digit6 == null) {
        break missingId;
      }

      id = R.id.digit7;
      Button digit7 = rootView.findViewById(id);
      if (digit7 == null) {
        break missingId;
      }

      id = R.id.digit8;
      Button digit8 = rootView.findViewById(id);
      if (digit8 == null) {
        break missingId;
      }

      id = R.id.digit9;
      Button digit9 = rootView.findViewById(id);
      if (digit9 == null) {
        break missingId;
      }

      id = R.id.dot;
      Button dot = rootView.findViewById(id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.equal;
      Button equal = rootView.findViewById(id);
      if (equal == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Swapping two of these same-typed
      // buttons would still compile but bind the wrong views to the fields.
      return new WidgetPinBinding((LinearLayout) rootView, digit0, digit1, digit2, digit3, digit4,
          digit5, digit6, digit7, digit8, digit9, dot, equal);
    }
    // Resolves the numeric ID to its resource name for the message. For example, a layout without
    // equal reports a name ending in id/equal.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
