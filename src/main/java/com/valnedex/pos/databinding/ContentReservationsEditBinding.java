/*
 * Wraps the reservations-edit layout, whose root is a single ConstraintLayout with no child
 * lookups. inflate produces the view and bind wraps it, and both fields end up referring to that
 * same root object.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ContentReservationsEditBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentReservationsEdit;

  public ContentReservationsEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentReservationsEdit) {
    this.rootView = rootView;
    this.contentReservationsEdit = contentReservationsEdit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentReservationsEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentReservationsEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_reservations_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentReservationsEditBinding bind(@NonNull View rootView) {
    // This explicit check gives a NullPointerException labelled "rootView" instead of failing
    // later at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no findViewById here because the root itself is the named view, so this binding has
    // no missing-child case.
    ConstraintLayout contentReservationsEdit = (ConstraintLayout) rootView;

    return new ContentReservationsEditBinding((ConstraintLayout) rootView,
        contentReservationsEdit);
  }
}
