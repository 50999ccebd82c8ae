/*
 * Holds typed references to the universal_row_single_line layout: a LinearLayout root holding an
 * image and one text view. The inflate overloads create the tree and pass its root to bind, which
 * looks up both children and throws, naming the first missing id, if either is absent.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class UniversalRowSingleLineBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView text1;

  public UniversalRowSingleLineBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UniversalRowSingleLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UniversalRowSingleLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater only derives layout params from parent. A non-null
    // parent is needed when attachToParent is true.
    View root = inflater.inflate(R.layout.universal_row_single_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UniversalRowSingleLineBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      // The root cast happens after both lookups succeed. A root of another type throws
      // ClassCastException.
      return new UniversalRowSingleLineBinding((LinearLayout) rootView, imageView, text1);
    }
    // id holds imageView's or text1's id, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
