/*
 * Exposes the views of the content_warehouse_add layout as final typed fields, reached through
 * getRoot and nine named children. The inflate overloads build the tree from the layout resource
 * and optionally add it to a parent. They then call bind, which runs nine id lookups in a fixed
 * order and stops at the first absent view. Either every field is set or the caller gets a
 * NullPointerException naming that view's resource, so a returned binding never holds a null
 * child.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.android.ui.views.TooltipCardView;
import com.valnedex.pos.R;

public final class ContentWarehouseAddBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonDateStart;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final EditText fieldDate;

  @NonNull
  public final EditText fieldInvoice;

  @NonNull
  public final EditText fieldNote;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final RadioButton stockUpCheckbox;

  @NonNull
  public final TooltipCardView tooltip;

  @NonNull
  public final RadioButton writeoffCheckbox;

  public ContentWarehouseAddBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonDateStart, @NonNull CardView cardView,
      @NonNull EditText fieldDate, @NonNull EditText fieldInvoice, @NonNull EditText fieldNote,
      @NonNull LinearLayout ll, @NonNull RadioButton stockUpCheckbox,
      @NonNull TooltipCardView tooltip, @NonNull RadioButton writeoffCheckbox) {
    this.rootView = rootView;
    this.buttonDateStart = buttonDateStart;
    this.cardView = cardView;
    this.fieldDate = fieldDate;
    this.fieldInvoice = fieldInvoice;
    this.fieldNote = fieldNote;
    this.ll = ll;
    this.stockUpCheckbox = stockUpCheckbox;
    this.tooltip = tooltip;
    this.writeoffCheckbox = writeoffCheckbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentWarehouseAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentWarehouseAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout parameters here. Attaching is left to the addView
    // below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.content_warehouse_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentWarehouseAddBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The order of the lookups decides which id is reported. For example, if both field_invoice
    // and tooltip are absent, the block is left at field_invoice and the tooltip lookup never
    // runs.
    missingId: {
      id = R.id.button_date_start;
      ImageButton buttonDateStart = (ImageButton) rootView.findViewById(id);
      if (buttonDateStart == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = (CardView) rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.field_date;
      EditText fieldDate = (EditText) rootView.findViewById(id);
      if (fieldDate == null) {
        break missingId;
      }

      id = R.id.field_invoice;
      EditText fieldInvoice = (EditText) rootView.findViewById(id);
      if (fieldInvoice == null) {
        break missingId;
      }

      id = R.id.field_note;
      EditText fieldNote = (EditText) rootView.findViewById(id);
      if (fieldNote == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = (LinearLayout) rootView.findViewById(id);
      if (ll == null) {
        break missingId;
      }

      // stock_up_checkbox and writeoff_checkbox are both required. A layout that drops either one
      // fails binding even if the other is present.
      id = R.id.stock_up_checkbox;
      RadioButton stockUpCheckbox = (RadioButton) rootView.findViewById(id);
      if (stockUpCheckbox == null) {
        break missingId;
      }

      id = R.id.tooltip;
      // The cast needs the view with id tooltip to be a TooltipCardView, or a subclass of it. Any
      // other view type throws ClassCastException instead of reaching the missing-view path.
      TooltipCardView tooltip = (TooltipCardView) rootView.findViewById(id);
      if (tooltip == null) {
        break missingId;
      }

      id = R.id.writeoff_checkbox;
      RadioButton writeoffCheckbox = (RadioButton) rootView.findViewById(id);
      if (writeoffCheckbox == null) {
        break missingId;
      }

      // All nine children are known to be non-null at this point. The root is cast without a
      // check, so a non-LinearLayout root fails here.
      return new ContentWarehouseAddBinding((LinearLayout) rootView, buttonDateStart, cardView,
          fieldDate, fieldInvoice, fieldNote, ll, stockUpCheckbox, tooltip, writeoffCheckbox);
    }
    // getResourceName turns the last id assigned before the break into a readable resource name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
