/*
 * Wraps the view_sample_input_tag layout, whose only view is its MEditText root. The inflate
 * overloads create it and call bind, which checks for null and casts without any child lookups.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

import java.util.Objects;

import me.originqiu.library.MEditText;

public final class ViewSampleInputTagBinding implements ViewBinding {
  @NonNull
  public final MEditText rootView;

  public ViewSampleInputTagBinding(@NonNull MEditText rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MEditText getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSampleInputTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSampleInputTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used just for layout params here. Adding to it below requires that it is non-null.
    View root = inflater.inflate(R.layout.view_sample_input_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSampleInputTagBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with the message "rootView" before the cast. A
    // non-MEditText root throws ClassCastException instead.
    Objects.requireNonNull(rootView, "rootView");

    return new ViewSampleInputTagBinding((MEditText) rootView);
  }
}
