/*
 * Binds the color item layout, a FrameLayout root holding one checkmark image. bind looks up
 * selected_checkmark and either returns a binding holding it or throws a NullPointerException
 * naming that ID. Both inflate overloads create the view tree and then go through bind.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ColorItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView selectedCheckmark;

  public ColorItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView selectedCheckmark) {
    this.rootView = rootView;
    this.selectedCheckmark = selectedCheckmark;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added afterwards with addView, so calling with
    // attachToParent true and a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.color_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.selected_checkmark;
      ImageView selectedCheckmark = (ImageView) rootView.findViewById(id);
      if (selectedCheckmark == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after the checkmark is found, so a root of another
      // type surfaces as a ClassCastException, not a missing-ID error.
      return new ColorItemBinding((FrameLayout) rootView, selectedCheckmark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
