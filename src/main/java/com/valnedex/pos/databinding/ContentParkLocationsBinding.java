/*
 * Wraps the content_park_locations layout root without resolving any child views. Both inflate
 * overloads pass the inflated view to bind, which only rejects null and stores the root as a plain
 * View.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ContentParkLocationsBinding implements ViewBinding {
  /**
   * Kept as View, with no cast in bind, so the layout's root may be of any view type.
   */
  @NonNull
  public final View rootView;

  public ContentParkLocationsBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentParkLocationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentParkLocationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_park_locations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentParkLocationsBinding bind(@NonNull View rootView) {
    // Explicit check because the @NonNull annotation is not enforced at runtime; a null root fails
    // here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContentParkLocationsBinding(rootView);
  }
}
