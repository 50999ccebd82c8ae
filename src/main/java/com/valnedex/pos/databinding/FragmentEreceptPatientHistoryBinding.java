/*
 * Binds the fragment_erecept_patient_history layout to a holder that keeps only its LinearLayout
 * root, because no child views are referenced. inflate creates the view tree and hands it to bind,
 * which does the null check and the cast.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentEreceptPatientHistoryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public FragmentEreceptPatientHistoryBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEreceptPatientHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEreceptPatientHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is a separate addView call, so one
    // path serves both attach modes.
    View root = inflater.inflate(R.layout.fragment_erecept_patient_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEreceptPatientHistoryBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the given view is not a LinearLayout.
    return new FragmentEreceptPatientHistoryBinding((LinearLayout) rootView);
  }
}
