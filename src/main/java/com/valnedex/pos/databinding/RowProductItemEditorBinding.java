/*
 * Gives typed access to the views of the row_product_item_editor layout, which has a
 * RelativeLayout root. inflate builds the layout and hands its root to bind, or bind can be called
 * on an existing root. bind requires eight child views and stops at the first one missing,
 * throwing with that view's resource name. Two LinearLayouts are looked up without checks, so
 * their fields can be null even when binding succeeds.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class RowProductItemEditorBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView cloudSyncImage;

  /**
   * Typed as plain View, so bind looks it up without a cast and it can be any view class in the
   * layout.
   */
  @NonNull
  public final View colorView;

  @NonNull
  public final ImageView imageView;

  /**
   * Can be null: bind stores whatever findViewById returns, so code using it must check for null
   * first.
   */
  @Nullable
  public final LinearLayout linearLayout3;

  /**
   * Same rule as linearLayout3: null whenever the inflated layout lacks the llrow id.
   */
  @Nullable
  public final LinearLayout llrow;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textPriceWithVat;

  @NonNull
  public final TextView textPriceWithoutVat;

  @NonNull
  public final TextView textVat;

  public RowProductItemEditorBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView cloudSyncImage, @NonNull View colorView, @NonNull ImageView imageView,
      @Nullable LinearLayout linearLayout3, @Nullable LinearLayout llrow,
      @NonNull TextView textDescription, @NonNull TextView textName,
      @NonNull TextView textPriceWithVat, @NonNull TextView textPriceWithoutVat,
      @NonNull TextView textVat) {
    this.rootView = rootView;
    this.cloudSyncImage = cloudSyncImage;
    this.colorView = colorView;
    this.imageView = imageView;
    this.linearLayout3 = linearLayout3;
    this.llrow = llrow;
    this.textDescription = textDescription;
    this.textName = textName;
    this.textPriceWithVat = textPriceWithVat;
    this.textPriceWithoutVat = textPriceWithoutVat;
    this.textVat = textVat;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowProductItemEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowProductItemEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached; when attachToParent is true, the explicit addView
    // does the attaching, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.row_product_item_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowProductItemEditorBinding bind(@NonNull View rootView) {
    // Each required lookup sets id before calling findViewById, so a break leaves the failing id
    // here for the message below.
    int id;
    missingId: {
      id = R.id.cloudSyncImage;
      ImageView cloudSyncImage = (ImageView) rootView.findViewById(id);
      if (cloudSyncImage == null) {
        break missingId;
      }

      id = R.id.colorView;
      View colorView = rootView.findViewById(id);
      if (colorView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = (ImageView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // Optional views, absent in some layout variants
      LinearLayout linearLayout3 = (LinearLayout) rootView.findViewById(R.id.linearLayout3);

      // Neither optional lookup assigns id or breaks, so a missing optional view never aborts
      // binding and is never the one reported.
      LinearLayout llrow = (LinearLayout) rootView.findViewById(R.id.llrow);

      id = R.id.textDescription;
      TextView textDescription = (TextView) rootView.findViewById(id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = (TextView) rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.textPriceWithVat;
      TextView textPriceWithVat = (TextView) rootView.findViewById(id);
      if (textPriceWithVat == null) {
        break missingId;
      }

      id = R.id.textPriceWithoutVat;
      TextView textPriceWithoutVat = (TextView) rootView.findViewById(id);
      if (textPriceWithoutVat == null) {
        break missingId;
      }

      id = R.id.textVat;
      TextView textVat = (TextView) rootView.findViewById(id);
      if (textVat == null) {
        break missingId;
      }

      // The root cast happens last; a root that is not a RelativeLayout throws ClassCastException
      // rather than the missing-view error.
      return new RowProductItemEditorBinding((RelativeLayout) rootView, cloudSyncImage, colorView,
          imageView, linearLayout3, llrow, textDescription, textName, textPriceWithVat,
          textPriceWithoutVat, textVat);
    }
    // Only a break reaches this point, and id then holds the first required id whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
