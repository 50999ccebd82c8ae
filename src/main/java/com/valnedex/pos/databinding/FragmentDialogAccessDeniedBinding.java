/*
 * Binds the fragment_dialog_access_denied layout: a LinearLayout root with closeButton and
 * loginButton, both required. bind finds them in that order, and inflate only creates the tree
 * before passing it to bind.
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

public final class FragmentDialogAccessDeniedBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button loginButton;

  /**
   * Stores the root and both buttons as given; bind is the path that checks them first.
   */
  public FragmentDialogAccessDeniedBinding(@NonNull LinearLayout rootView,
      @NonNull Button closeButton, @NonNull Button loginButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.loginButton = loginButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogAccessDeniedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogAccessDeniedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters; attaching happens only through the
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dialog_access_denied, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogAccessDeniedBinding bind(@NonNull View rootView) {
    int id;
    // A null closeButton breaks out before loginButton is searched, so each call reports at most
    // one missing id.
    missingId: {
      id = R.id.closeButton;
      Button closeButton = (Button) rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = (Button) rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      return new FragmentDialogAccessDeniedBinding((LinearLayout) rootView, closeButton,
          loginButton);
    }
    // Converts the number held in id into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
