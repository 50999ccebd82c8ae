/*
 * Holds final references to a FrameLayout root and seven views under it: a CardView, two
 * ImageViews, an ImageButton and three TextViews. Both inflate methods create
 * R.layout.product_item_box and delegate to bind, which can also adopt a view inflated by other
 * means. bind resolves each id in turn and returns only once all seven exist, so no field of a
 * returned instance is null. A missing view raises NullPointerException carrying its resource
 * name.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ProductItemBoxBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootFrameLayout;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imageAdd;

  @NonNull
  public final ImageButton imageButtonMore;

  @NonNull
  public final ImageView productImageView;

  @NonNull
  public final TextView textProductName;

  @NonNull
  public final TextView textProductNameBottom;

  @NonNull
  public final TextView textProductNameOver;

  public ProductItemBoxBinding(@NonNull FrameLayout rootFrameLayout, @NonNull CardView cardView,
      @NonNull ImageView imageAdd, @NonNull ImageButton imageButtonMore,
      @NonNull ImageView productImageView, @NonNull TextView textProductName,
      @NonNull TextView textProductNameBottom, @NonNull TextView textProductNameOver) {
    this.rootFrameLayout = rootFrameLayout;
    this.cardView = cardView;
    this.imageAdd = imageAdd;
    this.imageButtonMore = imageButtonMore;
    this.productImageView = productImageView;
    this.textProductName = textProductName;
    this.textProductNameBottom = textProductNameBottom;
    this.textProductNameOver = textProductNameOver;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootFrameLayout;
  }

  @NonNull
  public static ProductItemBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attaching; the FrameLayout comes back standalone, and the
    // caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductItemBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned value is this layout's FrameLayout rather than
    // parent, which the cast in bind requires. Passing parent still lets its layout params be
    // applied.
    View root = inflater.inflate(R.layout.product_item_box, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductItemBoxBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Order matters only for the error. With imageAdd present but imageButtonMore and
    // productImageView both absent, id stops at R.id.imageButtonMore, so that is the only name
    // reported.
    missingId: {
      id = R.id.cardView;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.imageAdd;
      ImageView imageAdd = rootView.findViewById(id);
      if (imageAdd == null) {
        break missingId;
      }

      id = R.id.imageButtonMore;
      ImageButton imageButtonMore = rootView.findViewById(id);
      if (imageButtonMore == null) {
        break missingId;
      }

      id = R.id.productImageView;
      ImageView productImageView = rootView.findViewById(id);
      if (productImageView == null) {
        break missingId;
      }

      id = R.id.textProductName;
      TextView textProductName = rootView.findViewById(id);
      if (textProductName == null) {
        break missingId;
      }

      id = R.id.textProductNameBottom;
      TextView textProductNameBottom = rootView.findViewById(id);
      if (textProductNameBottom == null) {
        break missingId;
      }

      id = R.id.textProductNameOver;
      TextView textProductNameOver = rootView.findViewById(id);
      if (textProductNameOver == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the FrameLayout cast throws
      // ClassCastException for any other root type.
      return new ProductItemBoxBinding((FrameLayout) rootView, cardView, imageAdd, imageButtonMore,
          productImageView, textProductName, textProductNameBottom, textProductNameOver);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
