/*
 * Wraps the view_sample_tag layout, whose single view is a CheckedTextView root. The inflate
 * overloads build it and call bind, which checks for null and casts the root without searching for
 * children.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

import java.util.Objects;

public final class ViewSampleTagBinding implements ViewBinding {
  @NonNull
  public final CheckedTextView rootView;

  /**
   * Always the same object as rootView, because bind casts the root for both.
   */
  @NonNull
  public final CheckedTextView textview;

  public ViewSampleTagBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView textview) {
    this.rootView = rootView;
    this.textview = textview;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSampleTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSampleTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation. Attaching follows on request, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_sample_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSampleTagBinding bind(@NonNull View rootView) {
    // A null root throws here with the message "rootView"; a root that is not a CheckedTextView
    // throws ClassCastException on the next line.
    Objects.requireNonNull(rootView, "rootView");

    CheckedTextView textview = (CheckedTextView) rootView;

    return new ViewSampleTagBinding((CheckedTextView) rootView, textview);
  }
}
