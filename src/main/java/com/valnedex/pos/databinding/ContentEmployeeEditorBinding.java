/*
 * Holds direct references to the LinearLayout root of the content_employee_editor layout and to
 * its children: a ColorChooser, two FrameLayouts, five text fields, fifteen permission checkboxes
 * and two CardViews. bind finds each child by resource ID once, in the order the fields are
 * declared, and stops at the first absent ID by throwing. The root is stored twice, as
 * rootLinearLayout and as contentCustomerEditor, both taken from the view passed to bind rather
 * than found by ID. The inflate overloads only inflate the layout, optionally attach it, and hand
 * the root to bind.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.android.ui.views.ColorChooser;
import com.valnedex.pos.R;

public final class ContentEmployeeEditorBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view given to bind, cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootLinearLayout;

  @NonNull
  public final ColorChooser colorSpectrum;

  /**
   * Not a separate child: bind stores the root view here too, so this field and rootLinearLayout
   * are the same object and changes through either affect the whole layout.
   */
  @NonNull
  public final LinearLayout contentCustomerEditor;

  @NonNull
  public final FrameLayout employeeENeschopenkaframeLayout;

  @NonNull
  public final FrameLayout employeeEReceptframeLayout;

  @NonNull
  public final EditText fieldBarcode;

  @NonNull
  public final EditText fieldEmail;

  @NonNull
  public final EditText fieldName;

  @NonNull
  public final EditText fieldPhone;

  @NonNull
  public final EditText fieldPin;

  /**
   * The permission checkboxes that follow are each looked up separately by their own ID, in this
   * declaration order, with permLayout placed among them.
   */
  @NonNull
  public final CheckBox permApplyDiscount;

  @NonNull
  public final CheckBox permBoAccess;

  @NonNull
  public final CheckBox permCancelParked;

  @NonNull
  public final CheckBox permCancelReceipts;

  @NonNull
  public final CheckBox permChangeOrderStatus;

  @NonNull
  public final CheckBox permChangeSettings;

  @NonNull
  public final CheckBox permCloseReceipt;

  @NonNull
  public final CheckBox permIcpViewAll;

  /**
   * A CardView rather than a checkbox, looked up by ID like the others; a missing perm_layout ID
   * fails bind just as a missing checkbox does.
   */
  @NonNull
  public final CardView permLayout;

  @NonNull
  public final CheckBox permManage;

  @NonNull
  public final CheckBox permProductChanges;

  @NonNull
  public final CheckBox permStockUp;

  @NonNull
  public final CheckBox permTestUser;

  @NonNull
  public final CheckBox permViewCurrentCash;

  @NonNull
  public final CheckBox permViewReceiptHistory;

  @NonNull
  public final CheckBox permViewSalesHistory;

  @NonNull
  public final CardView preferencesCardview;

  public ContentEmployeeEditorBinding(@NonNull LinearLayout rootView,
      @NonNull ColorChooser colorSpectrum, @NonNull LinearLayout contentCustomerEditor,
      @NonNull FrameLayout employeeENeschopenkaframeLayout,
      @NonNull FrameLayout employeeEReceptframeLayout, @NonNull EditText fieldBarcode,
      @NonNull EditText fieldEmail, @NonNull EditText fieldName, @NonNull EditText fieldPhone,
      @NonNull EditText fieldPin, @NonNull CheckBox permApplyDiscount,
      @NonNull CheckBox permBoAccess, @NonNull CheckBox permCancelParked,
      @NonNull CheckBox permCancelReceipts, @NonNull CheckBox permChangeOrderStatus,
      @NonNull CheckBox permChangeSettings, @NonNull CheckBox permCloseReceipt,
      @NonNull CheckBox permIcpViewAll, @NonNull CardView permLayout,
      @NonNull CheckBox permManage, @NonNull CheckBox permProductChanges,
      @NonNull CheckBox permStockUp, @NonNull CheckBox permTestUser,
      @NonNull CheckBox permViewCurrentCash, @NonNull CheckBox permViewReceiptHistory,
      @NonNull CheckBox permViewSalesHistory, @NonNull CardView preferencesCardview) {
    this.rootLinearLayout = rootView;
    this.colorSpectrum = colorSpectrum;
    this.contentCustomerEditor = contentCustomerEditor;
    this.employeeENeschopenkaframeLayout = employeeENeschopenkaframeLayout;
    this.employeeEReceptframeLayout = employeeEReceptframeLayout;
    this.fieldBarcode = fieldBarcode;
    this.fieldEmail = fieldEmail;
    this.fieldName = fieldName;
    this.fieldPhone = fieldPhone;
    this.fieldPin = fieldPin;
    this.permApplyDiscount = permApplyDiscount;
    this.permBoAccess = permBoAccess;
    this.permCancelParked = permCancelParked;
    this.permCancelReceipts = permCancelReceipts;
    this.permChangeOrderStatus = permChangeOrderStatus;
    this.permChangeSettings = permChangeSettings;
    this.permCloseReceipt = permCloseReceipt;
    this.permIcpViewAll = permIcpViewAll;
    this.permLayout = permLayout;
    this.permManage = permManage;
    this.permProductChanges = permProductChanges;
    this.permStockUp = permStockUp;
    this.permTestUser = permTestUser;
    this.permViewCurrentCash = permViewCurrentCash;
    this.permViewReceiptHistory = permViewReceiptHistory;
    this.permViewSalesHistory = permViewSalesHistory;
    this.preferencesCardview = preferencesCardview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLinearLayout;
  }

  @NonNull
  public static ContentEmployeeEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller must add the returned root to a container and give it
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentEmployeeEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false so that inflate returns the layout root that bind needs; the
    // parent is still passed so the root gets layout params suited to it.
    View root = inflater.inflate(R.layout.content_employee_editor, parent, false);
    // With attachToParent true, parent must not be null, or addView throws after the layout has
    // already been inflated.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentEmployeeEditorBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it names the view that could not be found.
    int id;
    // Labeled block: each failed lookup breaks to the throw below; the return inside is reached
    // only when every lookup succeeds.
    missingId: {
      // Looked up first, so if colorSpectrum is absent the error names it even when other IDs are
      // missing too.
      id = R.id.colorSpectrum;
      ColorChooser colorSpectrum = rootView.findViewById(id);
      if (colorSpectrum == null) {
        break missingId;
      }

      // No lookup and no failure path here: the root itself is cast, so a root that is not a
      // LinearLayout throws ClassCastException at this point instead of the NullPointerException
      // used for missing IDs.
      LinearLayout contentCustomerEditor = (LinearLayout) rootView;

      id = R.id.employeeENeschopenkaframeLayout;
      FrameLayout employeeENeschopenkaframeLayout = rootView.findViewById(id);
      if (employeeENeschopenkaframeLayout == null) {
        break missingId;
      }

      id = R.id.employeeEReceptframeLayout;
      FrameLayout employeeEReceptframeLayout = rootView.findViewById(id);
      if (employeeEReceptframeLayout == null) {
        break missingId;
      }

      id = R.id.field_barcode;
      EditText fieldBarcode = rootView.findViewById(id);
      if (fieldBarcode == null) {
        break missingId;
      }

      id = R.id.field_email;
      EditText fieldEmail = rootView.findViewById(id);
      if (fieldEmail == null) {
        break missingId;
      }

      id = R.id.field_name;
      EditText fieldName = rootView.findViewById(id);
      if (fieldName == null) {
        break missingId;
      }

      id = R.id.field_phone;
      EditText fieldPhone = rootView.findViewById(id);
      if (fieldPhone == null) {
        break missingId;
      }

      id = R.id.field_pin;
      EditText fieldPin = rootView.findViewById(id);
      if (fieldPin == null) {
        break missingId;
      }

      id = R.id.perm_apply_discount;
      CheckBox permApplyDiscount = rootView.findViewById(id);
      if (permApplyDiscount == null) {
        break missingId;
      }

      id = R.id.perm_bo_access;
      CheckBox permBoAccess = rootView.findViewById(id);
      if (permBoAccess == null) {
        break missingId;
      }

      id = R.id.perm_cancel_parked;
      CheckBox permCancelParked = rootView.findViewById(id);
      if (permCancelParked == null) {
        break missingId;
      }

      id = R.id.perm_cancel_receipts;
      CheckBox permCancelReceipts = rootView.findViewById(id);
      if (permCancelReceipts == null) {
        break missingId;
      }

      id = R.id.perm_change_order_status;
      CheckBox permChangeOrderStatus = rootView.findViewById(id);
      if (permChangeOrderStatus == null) {
        break missingId;
      }

      id = R.id.perm_change_settings;
      CheckBox permChangeSettings = rootView.findViewById(id);
      if (permChangeSettings == null) {
        break missingId;
      }

      id = R.id.perm_close_receipt;
      CheckBox permCloseReceipt = rootView.findViewById(id);
      if (permCloseReceipt == null) {
        break missingId;
      }

      id = R.id.perm_icp_view_all;
      CheckBox permIcpViewAll = rootView.findViewById(id);
      if (permIcpViewAll == null) {
        break missingId;
      }

      id = R.id.perm_layout;
      CardView permLayout = rootView.findViewById(id);
      if (permLayout == null) {
        break missingId;
      }

      id = R.id.perm_manage;
      CheckBox permManage = rootView.findViewById(id);
      if (permManage == null) {
        break missingId;
      }

      id = R.id.perm_product_changes;
      CheckBox permProductChanges = rootView.findViewById(id);
      if (permProductChanges == null) {
        break missingId;
      }

      id = R.id.perm_stock_up;
      CheckBox permStockUp = rootView.findViewById(id);
      if (permStockUp == null) {
        break missingId;
      }

      id = R.id.perm_test_user;
      CheckBox permTestUser = rootView.findViewById(id);
      if (permTestUser == null) {
        break missingId;
      }

      id = R.id.perm_view_current_cash;
      CheckBox permViewCurrentCash = rootView.findViewById(id);
      if (permViewCurrentCash == null) {
        break missingId;
      }

      id = R.id.perm_view_receipt_history;
      CheckBox permViewReceiptHistory = rootView.findViewById(id);
      if (permViewReceiptHistory == null) {
        break missingId;
      }

      id = R.id.perm_view_sales_history;
      CheckBox permViewSalesHistory = rootView.findViewById(id);
      if (permViewSalesHistory == null) {
        break missingId;
      }

      id = R.id.preferences_cardview;
      CardView preferencesCardview = rootView.findViewById(id);
      if (preferencesCardview == null) {
        break missingId;
      }

      // The second cast of rootView cannot fail here, since the cast that filled
      // contentCustomerEditor has already succeeded.
      return new ContentEmployeeEditorBinding((LinearLayout) rootView, colorSpectrum,
          contentCustomerEditor, employeeENeschopenkaframeLayout, employeeEReceptframeLayout,
          fieldBarcode, fieldEmail, fieldName, fieldPhone, fieldPin, permApplyDiscount, permBoAccess,
          permCancelParked, permCancelReceipts, permChangeOrderStatus, permChangeSettings,
          permCloseReceipt, permIcpViewAll, permLayout, permManage, permProductChanges, permStockUp,
          permTestUser, permViewCurrentCash, permViewReceiptHistory, permViewSalesHistory,
          preferencesCardview);
    }
    // Example: if only perm_stock_up is absent, the nineteen lookups before it succeed, the break
    // lands here with id still set to R.id.perm_stock_up, and the message ends with that
    // resource's full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as NullPointerException; later IDs are never checked once one
    // lookup has failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
