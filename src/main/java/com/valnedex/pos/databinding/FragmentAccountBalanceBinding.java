/*
 * Holds the views of the fragment_account_balance layout: a LinearLayout root with a nested
 * LinearLayout under connection_error_layout and a ProgressBar. Both inflate overloads end in
 * bind, which also serves as the entry point for a tree that is already inflated.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentAccountBalanceBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * A second LinearLayout inside the root, found by the connection_error_layout id rather than
   * being the root itself.
   */
  @NonNull
  public final LinearLayout connectionErrorLayout;

  @NonNull
  public final ProgressBar progressBar;

  public FragmentAccountBalanceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout connectionErrorLayout, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.connectionErrorLayout = connectionErrorLayout;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_account_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBalanceBinding bind(@NonNull View rootView) {
    int id;
    // findViewById searches the root and its descendants, so these ids may sit at any depth; the
    // first null lookup breaks out with id still set to that view's id.
    missingId: {
      id = R.id.connection_error_layout;
      LinearLayout connectionErrorLayout = (LinearLayout) rootView.findViewById(id);
      if (connectionErrorLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      return new FragmentAccountBalanceBinding((LinearLayout) rootView, connectionErrorLayout,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
