/*
 * Holds typed references to the universal_row layout: a RelativeLayout root containing an image, a
 * LinearLayout, a FrameLayout section with a title, and two text views. The inflate overloads
 * build the tree and call bind, which resolves six children by id in order. bind throws on the
 * first missing child, so a returned binding never has a null field. The ids imageView and text1
 * are also used by UniversalRowSingleLineBinding, so code can address those two views the same way
 * in either row.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class UniversalRowBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final FrameLayout sectionLayout;

  @NonNull
  public final TextView sectionTitle;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  public UniversalRowBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView,
      @NonNull LinearLayout linearLayout, @NonNull FrameLayout sectionLayout,
      @NonNull TextView sectionTitle, @NonNull TextView text1, @NonNull TextView text2) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.linearLayout = linearLayout;
    this.sectionLayout = sectionLayout;
    this.sectionTitle = sectionTitle;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UniversalRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UniversalRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater takes parent only for layout params; attachment happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.universal_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UniversalRowBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      // The order of these lookups decides which id appears in the exception. For example, when
      // both sectionTitle and text2 are missing, only sectionTitle is reported.
      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.sectionLayout;
      FrameLayout sectionLayout = rootView.findViewById(id);
      if (sectionLayout == null) {
        break missingId;
      }

      id = R.id.sectionTitle;
      TextView sectionTitle = rootView.findViewById(id);
      if (sectionTitle == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = rootView.findViewById(id);
      if (text2 == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a root that is not a RelativeLayout
      // surfaces as a ClassCastException rather than a missing-id error.
      return new UniversalRowBinding((RelativeLayout) rootView, imageView, linearLayout,
          sectionLayout, sectionTitle, text1, text2);
    }
    // The message comes from the id left in the variable by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
