/*
 * Binds the kiosk layout into a holder of non-null typed references: a RelativeLayout root, a
 * RecyclerView and a title TextView. The inflate overloads inflate the layout and delegate to
 * bind. bind looks up each required view in a fixed order and throws as soon as one is missing,
 * naming that view's resource. The constraintLayout field and rootView refer to the same object.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentKioskBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout constraintLayout;

  @NonNull
  public final RecyclerView kioskRecyclerView;

  @NonNull
  public final TextView titleText;

  public FragmentKioskBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout constraintLayout, @NonNull RecyclerView kioskRecyclerView,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.kioskRecyclerView = kioskRecyclerView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKioskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKioskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_kiosk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKioskBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so after a break it identifies the first view that was
    // not found.
    missingId: {
      // The root itself fills this field with no lookup, so it can never be the view reported as
      // missing.
      RelativeLayout constraintLayout = (RelativeLayout) rootView;

      id = R.id.kioskRecyclerView;
      RecyclerView kioskRecyclerView = rootView.findViewById(id);
      if (kioskRecyclerView == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new FragmentKioskBinding((RelativeLayout) rootView, constraintLayout,
          kioskRecyclerView, titleText);
    }
    // Turns the numeric id into its resource name for the message. For example, if titleText is
    // absent, id was set to R.id.titleText just before the break, so the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
