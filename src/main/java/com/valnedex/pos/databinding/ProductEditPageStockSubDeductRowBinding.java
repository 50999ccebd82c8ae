/*
 * Gives typed, final references to a row layout whose top view is a RelativeLayout and which holds
 * an EditText, an ImageButton and two TextViews. Both inflate methods build
 * R.layout.product_edit_page_stock_sub_deduct_row and pass its root to bind. bind can also be
 * called on a view inflated elsewhere. It looks up the four children by id in a fixed order and
 * stops at the first one missing, throwing a NullPointerException that names it, so a returned
 * instance never holds a null field.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ProductEditPageStockSubDeductRowBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootRelativeLayout;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView unitDeduct;

  public ProductEditPageStockSubDeductRowBinding(@NonNull RelativeLayout rootRelativeLayout,
      @NonNull EditText editText, @NonNull ImageButton imageButton, @NonNull TextView textView,
      @NonNull TextView unitDeduct) {
    this.rootRelativeLayout = rootRelativeLayout;
    this.editText = editText;
    this.imageButton = imageButton;
    this.textView = textView;
    this.unitDeduct = unitDeduct;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootRelativeLayout;
  }

  @NonNull
  public static ProductEditPageStockSubDeductRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductEditPageStockSubDeductRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the row's own root rather than parent;
    // parent, when given, only lends layout params. The addView call then attaches the row, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.product_edit_page_stock_sub_deduct_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductEditPageStockSubDeductRowBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.editText;
      EditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageButton imageButton = rootView.findViewById(id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // Example: with editText, imageButton and textView found but unit_deduct absent, the break
      // leaves id equal to R.id.unit_deduct, and the code after the block turns that id into the
      // error message.
      id = R.id.unit_deduct;
      TextView unitDeduct = rootView.findViewById(id);
      if (unitDeduct == null) {
        break missingId;
      }

      return new ProductEditPageStockSubDeductRowBinding((RelativeLayout) rootView, editText,
          imageButton, textView, unitDeduct);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
