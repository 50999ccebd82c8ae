/*
 * Binds the product_edit_page_stock layout to final fields under a ScrollView root. The ten
 * required views are two buttons, two CardView containers, two text fields, two switches, a text
 * view and a spinner. Either inflate method inflates the layout without attaching, optionally adds
 * the root to the parent, and hands it to bind. bind must find all ten by ID before it builds the
 * binding. The first ID not found ends the search and is reported by name in a
 * NullPointerException.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ProductEditPageStockBinding implements ViewBinding {
  @NonNull
  public final ScrollView root;

  @NonNull
  public final Button actionAddSubDeduct;

  @NonNull
  public final Button actionStockCard;

  /**
   * deductChooserLayout and warehouseChooserLayout are both CardViews, bound to the card
   * containers themselves rather than to views inside them.
   */
  @NonNull
  public final CardView deductChooserLayout;

  @NonNull
  public final EditText fieldPriceWithoutVat;

  @NonNull
  public final EditText fieldStockDeductQuantity;

  /**
   * The two switches are independent fields, and this class sets no listeners, so it ties neither
   * switch to the other.
   */
  @NonNull
  public final Switch switchSubDeductInventory;

  @NonNull
  public final Switch switchTrackInventory;

  @NonNull
  public final TextView unitDeduct;

  @NonNull
  public final CardView warehouseChooserLayout;

  @NonNull
  public final Spinner warehouseSpinner;

  public ProductEditPageStockBinding(@NonNull ScrollView root, @NonNull Button actionAddSubDeduct,
      @NonNull Button actionStockCard, @NonNull CardView deductChooserLayout,
      @NonNull EditText fieldPriceWithoutVat, @NonNull EditText fieldStockDeductQuantity,
      @NonNull Switch switchSubDeductInventory, @NonNull Switch switchTrackInventory,
      @NonNull TextView unitDeduct, @NonNull CardView warehouseChooserLayout,
      @NonNull Spinner warehouseSpinner) {
    this.root = root;
    this.actionAddSubDeduct = actionAddSubDeduct;
    this.actionStockCard = actionStockCard;
    this.deductChooserLayout = deductChooserLayout;
    this.fieldPriceWithoutVat = fieldPriceWithoutVat;
    this.fieldStockDeductQuantity = fieldStockDeductQuantity;
    this.switchSubDeductInventory = switchSubDeductInventory;
    this.switchTrackInventory = switchTrackInventory;
    this.unitDeduct = unitDeduct;
    this.warehouseChooserLayout = warehouseChooserLayout;
    this.warehouseSpinner = warehouseSpinner;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ProductEditPageStockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductEditPageStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the parent supply layout parameters but
    // keeps the return value the inflated root, which bind needs. A true attachToParent with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.product_edit_page_stock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductEditPageStockBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported.
    int id;
    // For example, if the first three lookups succeed and field_price_without_vat is absent, id
    // holds R.id.field_price_without_vat at the break, and getResourceName below turns it into the
    // name shown in the exception.
    missingId: {
      id = R.id.action_add_sub_deduct;
      Button actionAddSubDeduct = rootView.findViewById(id);
      if (actionAddSubDeduct == null) {
        break missingId;
      }

      id = R.id.action_stock_card;
      Button actionStockCard = rootView.findViewById(id);
      if (actionStockCard == null) {
        break missingId;
      }

      id = R.id.deductChooserLayout;
      CardView deductChooserLayout = rootView.findViewById(id);
      if (deductChooserLayout == null) {
        break missingId;
      }

      id = R.id.field_price_without_vat;
      EditText fieldPriceWithoutVat = rootView.findViewById(id);
      if (fieldPriceWithoutVat == null) {
        break missingId;
      }

      id = R.id.field_stock_deduct_quantity;
      EditText fieldStockDeductQuantity = rootView.findViewById(id);
      if (fieldStockDeductQuantity == null) {
        break missingId;
      }

      id = R.id.switchSubDeductInventory;
      Switch switchSubDeductInventory = rootView.findViewById(id);
      if (switchSubDeductInventory == null) {
        break missingId;
      }

      id = R.id.switchTrackInventory;
      Switch switchTrackInventory = rootView.findViewById(id);
      if (switchTrackInventory == null) {
        break missingId;
      }

      id = R.id.unit_deduct;
      TextView unitDeduct = rootView.findViewById(id);
      if (unitDeduct == null) {
        break missingId;
      }

      id = R.id.warehouseChooserLayout;
      CardView warehouseChooserLayout = rootView.findViewById(id);
      if (warehouseChooserLayout == null) {
        break missingId;
      }

      id = R.id.warehouse_spinner;
      Spinner warehouseSpinner = rootView.findViewById(id);
      if (warehouseSpinner == null) {
        break missingId;
      }

      // The ScrollView cast comes last, so a wrong root type surfaces as ClassCastException only
      // once every child view has been found.
      return new ProductEditPageStockBinding((ScrollView) rootView, actionAddSubDeduct,
          actionStockCard, deductChooserLayout, fieldPriceWithoutVat, fieldStockDeductQuantity,
          switchSubDeductInventory, switchTrackInventory, unitDeduct, warehouseChooserLayout,
          warehouseSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
