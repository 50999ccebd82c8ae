/*
 * Binds the row_custom_payment_combine layout, a LinearLayout root holding an EditText for an
 * amount and a TextView title. Callers get the binding from an inflate overload, which always
 * routes through bind, or call bind on a view already inflated. bind checks amount_item, then
 * title, and throws a NullPointerException naming the first one absent.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class RowCustomPaymentCombineBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The binding holds only the view, so reading or parsing its text is up to the caller.
   */
  @NonNull
  public final EditText amountItem;

  @NonNull
  public final TextView title;

  public RowCustomPaymentCombineBinding(@NonNull LinearLayout rootView,
      @NonNull EditText amountItem, @NonNull TextView title) {
    this.rootView = rootView;
    this.amountItem = amountItem;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCustomPaymentCombineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCustomPaymentCombineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; the explicit addView below is what attaches the
    // row.
    View root = inflater.inflate(R.layout.row_custom_payment_combine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCustomPaymentCombineBinding bind(@NonNull View rootView) {
    int id;
    // If amount_item is missing, title is never looked up and the message names amount_item.
    missingId: {
      id = R.id.amount_item;
      EditText amountItem = rootView.findViewById(id);
      if (amountItem == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new RowCustomPaymentCombineBinding((LinearLayout) rootView, amountItem, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
