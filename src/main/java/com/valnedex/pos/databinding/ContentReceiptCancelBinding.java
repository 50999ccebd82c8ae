/*
 * Binds the receipt cancel layout, content_receipt_cancel, whose root must be a RelativeLayout.
 * The binding holds nine required children: two text views, the cancel and refund buttons, two
 * checkboxes, a CardView, the eetCancelLayout container and a TooltipCardView. inflate builds the
 * tree and passes its root to bind. bind looks each child up by id in field order, casts it, and
 * throws a NullPointerException naming the first missing id.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.android.ui.views.TooltipCardView;
import com.valnedex.pos.R;

public final class ContentReceiptCancelBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView cancelAmountTextView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final CheckBox cardReversalCheckbox;

  /**
   * cardView is an androidx CardView and tooltipCardView is a TooltipCardView; the layout must use
   * these classes or subclasses under those ids, or bind throws ClassCastException on the cast.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout eetCancelLayout;

  @NonNull
  public final Button refundButton;

  @NonNull
  public final CheckBox returnToStockCheckbox;

  @NonNull
  public final TextView textViewCancel;

  @NonNull
  public final TooltipCardView tooltipCardView;

  /**
   * Parameters follow the field order; the two TextViews, two Buttons and two CheckBoxes share
   * types, so swapping one pair still compiles but binds the wrong controls.
   */
  public ContentReceiptCancelBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cancelAmountTextView, @NonNull Button cancelButton,
      @NonNull CheckBox cardReversalCheckbox, @NonNull CardView cardView,
      @NonNull LinearLayout eetCancelLayout, @NonNull Button refundButton,
      @NonNull CheckBox returnToStockCheckbox, @NonNull TextView textViewCancel,
      @NonNull TooltipCardView tooltipCardView) {
    this.rootView = rootView;
    this.cancelAmountTextView = cancelAmountTextView;
    this.cancelButton = cancelButton;
    this.cardReversalCheckbox = cardReversalCheckbox;
    this.cardView = cardView;
    this.eetCancelLayout = eetCancelLayout;
    this.refundButton = refundButton;
    this.returnToStockCheckbox = returnToStockCheckbox;
    this.textViewCancel = textViewCancel;
    this.tooltipCardView = tooltipCardView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentReceiptCancelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, since addView is then
   * called on it.
   */
  @NonNull
  public static ContentReceiptCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout's RelativeLayout root, not
    // parent, which the cast in bind relies on.
    View root = inflater.inflate(R.layout.content_receipt_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentReceiptCancelBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the failing view. For example, if
    // refund_button is absent, the first five lookups succeed, id becomes R.id.refund_button, and
    // control jumps to the throw.
    missingId: {
      id = R.id.cancelAmountTextView;
      TextView cancelAmountTextView = (TextView) rootView.findViewById(id);
      if (cancelAmountTextView == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = (Button) rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cardReversalCheckbox;
      CheckBox cardReversalCheckbox = (CheckBox) rootView.findViewById(id);
      if (cardReversalCheckbox == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = (CardView) rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.eetCancelLayout;
      LinearLayout eetCancelLayout = (LinearLayout) rootView.findViewById(id);
      if (eetCancelLayout == null) {
        break missingId;
      }

      id = R.id.refund_button;
      Button refundButton = (Button) rootView.findViewById(id);
      if (refundButton == null) {
        break missingId;
      }

      id = R.id.returnToStockCheckbox;
      CheckBox returnToStockCheckbox = (CheckBox) rootView.findViewById(id);
      if (returnToStockCheckbox == null) {
        break missingId;
      }

      id = R.id.textViewCancel;
      TextView textViewCancel = (TextView) rootView.findViewById(id);
      if (textViewCancel == null) {
        break missingId;
      }

      id = R.id.tooltipCardView;
      TooltipCardView tooltipCardView = (TooltipCardView) rootView.findViewById(id);
      if (tooltipCardView == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups succeed, so a root of the wrong type surfaces
      // as ClassCastException only when every child view exists.
      return new ContentReceiptCancelBinding((RelativeLayout) rootView, cancelAmountTextView,
          cancelButton, cardReversalCheckbox, cardView, eetCancelLayout, refundButton,
          returnToStockCheckbox, textViewCancel, tooltipCardView);
    }
    // Reached only through a break; getResourceName converts the stored id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
