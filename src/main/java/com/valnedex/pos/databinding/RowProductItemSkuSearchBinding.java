/*
 * Gives typed access to the views of the row_product_item_sku_search layout, which has a
 * RelativeLayout root. Both inflate overloads build the layout unattached, add it to the parent if
 * asked, and then call bind. bind checks seven child views in a fixed order and builds the holder
 * only when none is missing. Otherwise it throws with the resource name of the first absent view.
 * All fields are non-null, including linearLayout3, which bind treats as required.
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

public final class RowProductItemSkuSearchBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * A plain View, so no cast is applied when bind finds it.
   */
  @NonNull
  public final View colorView;

  @NonNull
  public final ImageView imageView;

  /**
   * Required here: a layout without this id fails binding rather than leaving the field null.
   */
  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textPriceWithVat;

  @NonNull
  public final TextView textPriceWithoutVat;

  @NonNull
  public final TextView textVat;

  public RowProductItemSkuSearchBinding(@NonNull RelativeLayout rootView, @NonNull View colorView,
      @NonNull ImageView imageView, @NonNull LinearLayout linearLayout3,
      @NonNull TextView textName, @NonNull TextView textPriceWithVat,
      @NonNull TextView textPriceWithoutVat, @NonNull TextView textVat) {
    this.rootView = rootView;
    this.colorView = colorView;
    this.imageView = imageView;
    this.linearLayout3 = linearLayout3;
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
  public static RowProductItemSkuSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach; the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowProductItemSkuSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater size the root from the parent's
    // layout params without adding it. A true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.row_product_item_sku_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowProductItemSkuSearchBinding bind(@NonNull View rootView) {
    // Records the id being searched for, so after a break it identifies the view that was not
    // found.
    int id;
    missingId: {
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

      id = R.id.linearLayout3;
      // The cast to LinearLayout is applied to a non-null result only when the view is not
      // missing; a view of another class with this id throws ClassCastException.
      LinearLayout linearLayout3 = (LinearLayout) rootView.findViewById(id);
      if (linearLayout3 == null) {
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

      // The root is cast to RelativeLayout only after all seven children are found.
      return new RowProductItemSkuSearchBinding((RelativeLayout) rootView, colorView, imageView,
          linearLayout3, textName, textPriceWithVat, textPriceWithoutVat, textVat);
    }
    // getResourceName converts the stored id into a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
