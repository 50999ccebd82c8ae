/*
 * Binds the park locations layout, whose root is itself the content ConstraintLayout, so no child
 * lookups are made. bind only checks the root for null and casts it. Both fields end up referring
 * to the same view.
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

public final class FragmentParkLocationsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentParkLocations;

  public FragmentParkLocationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentParkLocations) {
    this.rootView = rootView;
    this.contentParkLocations = contentParkLocations;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentParkLocationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParkLocationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_park_locations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentParkLocationsBinding bind(@NonNull View rootView) {
    // This check is needed because no findViewById call follows that would fail on a null root.
    // The message names the parameter rather than a resource id.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a ConstraintLayout.
    ConstraintLayout contentParkLocations = (ConstraintLayout) rootView;

    return new FragmentParkLocationsBinding((ConstraintLayout) rootView, contentParkLocations);
  }
}
