/*
 * Holds typed references to a row_erecept_text_row view tree: a LinearLayout root with two
 * required TextViews, textContent and textTitle. Both inflate overloads end in bind, which finds
 * the children by ID and throws, naming the first absent one, if either is missing.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class RowEreceptTextRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textTitle;

  public RowEreceptTextRowBinding(@NonNull LinearLayout rootView, @NonNull TextView textContent,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.textContent = textContent;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowEreceptTextRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowEreceptTextRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here. The root is added by addView afterwards and only
    // on request, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.row_erecept_text_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowEreceptTextRowBinding bind(@NonNull View rootView) {
    // The first required child view that is missing is reported by its resource name.
    int id;
    missingId: {
      // textContent is checked first, so if both children are absent the message names
      // textContent.
      id = R.id.textContent;
      TextView textContent = rootView.findViewById(id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The root is cast only after both lookups pass, so a root that is not a LinearLayout fails
      // here with ClassCastException.
      return new RowEreceptTextRowBinding((LinearLayout) rootView, textContent, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
