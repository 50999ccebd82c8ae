/*
 * Gives typed access to the Sonet dialog layout: a LinearLayout root with cancel and close
 * buttons, a payment TextView and a ProgressBar. inflate creates the tree from the layout resource
 * and hands it to bind. bind finds the four children and wraps them together with the root, which
 * getRoot then returns.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentDialogSonetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final TextView paymentTextView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Only assigns fields; it accepts whatever views it is given, so presence is checked in bind
   * alone.
   */
  public FragmentDialogSonetBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelButton, @NonNull Button closeButton,
      @NonNull TextView paymentTextView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.closeButton = closeButton;
    this.paymentTextView = paymentTextView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogSonetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogSonetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false means the inflater may use the parent for layout parameters but
    // does not attach; attaching is left to addView.
    View root = inflater.inflate(R.layout.fragment_dialog_sonet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogSonetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run cancelButton, closeButton, paymentTextView, then progress_bar. The first null
    // breaks out with id set to that view's id, so a layout lacking both buttons reports only
    // cancelButton.
    missingId: {
      Button cancelButton = rootView.findViewById(id = R.id.cancelButton);
      if (cancelButton == null) {
        break missingId;
      }

      Button closeButton = rootView.findViewById(id = R.id.closeButton);
      if (closeButton == null) {
        break missingId;
      }

      TextView paymentTextView = rootView.findViewById(id = R.id.paymentTextView);
      if (paymentTextView == null) {
        break missingId;
      }

      ProgressBar progressBar = rootView.findViewById(id = R.id.progress_bar);
      if (progressBar == null) {
        break missingId;
      }

      // The root passed to bind must be a LinearLayout or this cast throws ClassCastException.
      return new FragmentDialogSonetBinding((LinearLayout) rootView, cancelButton, closeButton,
          paymentTextView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
