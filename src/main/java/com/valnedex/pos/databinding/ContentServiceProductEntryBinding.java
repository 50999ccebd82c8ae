/*
 * Holds typed references to the views of the content_service_product_entry layout. Both inflate
 * overloads build the view tree from that layout resource and pass it to bind. bind finds each
 * required child by id and casts it, then either returns a binding with every field set or throws
 * an exception that names the absent view.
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

public final class ContentServiceProductEntryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout fieldLinearLayout;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  public ContentServiceProductEntryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fieldLinearLayout, @NonNull TextView textView5,
      @NonNull TextView textView6) {
    this.rootView = rootView;
    this.fieldLinearLayout = fieldLinearLayout;
    this.textView5 = textView5;
    this.textView6 = textView6;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentServiceProductEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentServiceProductEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, while a non-null parent still
    // supplies its layout parameters. Attaching happens only through the addView below, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.content_service_product_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentServiceProductEntryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in field order, so if both textView5 and textView6 are absent, the block is left
    // at textView5 and only that id appears in the message.
    missingId: {
      id = R.id.fieldLinearLayout;
      LinearLayout fieldLinearLayout = (LinearLayout) rootView.findViewById(id);
      if (fieldLinearLayout == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = (TextView) rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = (TextView) rootView.findViewById(id);
      if (textView6 == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a LinearLayout fails here
      // with ClassCastException instead of the missing-view error.
      return new ContentServiceProductEntryBinding((LinearLayout) rootView, fieldLinearLayout,
          textView5, textView6);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
