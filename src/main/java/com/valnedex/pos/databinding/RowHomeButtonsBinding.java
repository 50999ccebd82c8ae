/*
 * Binds a row_home_buttons view tree, a RelativeLayout root with a Button and two plain Views,
 * view and viewBottom, all required. inflate creates the root and hands it to bind, which looks up
 * the three children by ID and throws naming the first it cannot find.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class RowHomeButtonsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final View view;

  @NonNull
  public final View viewBottom;

  public RowHomeButtonsBinding(@NonNull RelativeLayout rootView, @NonNull Button button,
      @NonNull View view, @NonNull View viewBottom) {
    this.rootView = rootView;
    this.button = button;
    this.view = view;
    this.viewBottom = viewBottom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowHomeButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowHomeButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the row root is what gets bound. It joins the parent only
    // when asked, and the parent must then be non-null.
    View root = inflater.inflate(R.layout.row_home_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowHomeButtonsBinding bind(@NonNull View rootView) {
    // The first required child view that is missing is reported by its resource name.
    int id;
    missingId: {
      // The order decides which ID is reported: with button present and both view and viewBottom
      // absent, the message names view.
      id = R.id.button;
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      id = R.id.viewBottom;
      View viewBottom = rootView.findViewById(id);
      if (viewBottom == null) {
        break missingId;
      }

      // The root cast comes after all three lookups, so a root that is not a RelativeLayout fails
      // only here.
      return new RowHomeButtonsBinding((RelativeLayout) rootView, button, view, viewBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
