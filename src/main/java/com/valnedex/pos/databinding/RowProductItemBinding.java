/*
 * Gives typed access to the views of the row_product_item layout, with a FrameLayout root. The two
 * inflate overloads build the layout and pass its root to bind; bind can also be called directly
 * on a root that already exists. bind looks up six child views by id and creates the holder only
 * when it finds all of them. If one is missing, it throws and names the first id that failed, in
 * lookup order.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class RowProductItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView imageCategory;

  @NonNull
  public final FrameLayout imageFrameLayout;

  @NonNull
  public final ImageView imageMoreArrow;

  @NonNull
  public final TextView itemPrice;

  @NonNull
  public final TextView textName;

  @NonNull
  public final RelativeLayout viewWrapper;

  public RowProductItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageCategory,
      @NonNull FrameLayout imageFrameLayout, @NonNull ImageView imageMoreArrow,
      @NonNull TextView itemPrice, @NonNull TextView textName,
      @NonNull RelativeLayout viewWrapper) {
    this.rootView = rootView;
    this.imageCategory = imageCategory;
    this.imageFrameLayout = imageFrameLayout;
    this.imageMoreArrow = imageMoreArrow;
    this.itemPrice = itemPrice;
    this.textName = textName;
    this.viewWrapper = viewWrapper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container until someone else adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build the root's layout
    // params from it without adding it yet. The add then happens only when asked, and
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.row_product_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowProductItemBinding bind(@NonNull View rootView) {
    // Set before each lookup, so a failed lookup that breaks out of the block leaves id holding
    // that view's id for the error message.
    int id;
    missingId: {
      id = R.id.imageCategory;
      ImageView imageCategory = (ImageView) rootView.findViewById(id);
      if (imageCategory == null) {
        break missingId;
      }

      id = R.id.imageFrameLayout;
      FrameLayout imageFrameLayout = (FrameLayout) rootView.findViewById(id);
      if (imageFrameLayout == null) {
        break missingId;
      }

      id = R.id.imageMoreArrow;
      ImageView imageMoreArrow = (ImageView) rootView.findViewById(id);
      if (imageMoreArrow == null) {
        break missingId;
      }

      id = R.id.itemPrice;
      TextView itemPrice = (TextView) rootView.findViewById(id);
      if (itemPrice == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = (TextView) rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.viewWrapper;
      RelativeLayout viewWrapper = (RelativeLayout) rootView.findViewById(id);
      if (viewWrapper == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a FrameLayout
      // fails here with ClassCastException.
      return new RowProductItemBinding((FrameLayout) rootView, imageCategory, imageFrameLayout,
          imageMoreArrow, itemPrice, textName, viewWrapper);
    }
    // Reached only by a break; getResourceName turns the numeric id into its resource name so the
    // message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
