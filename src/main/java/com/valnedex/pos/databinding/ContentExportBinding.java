/*
 * Holds typed references to the views of the content_export layout: a ScrollView root with ten
 * checkboxes, three text fields, two date image buttons, two buttons, two text views and a card
 * view. Callers either inflate the layout through one of the inflate overloads or pass an already
 * inflated root to bind, and both routes end in bind. bind looks up every child by id in a fixed
 * order and builds the binding through the constructor. The first id that finds no view stops the
 * lookups and is reported in a NullPointerException, so a returned binding never holds a null
 * field.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

/**
 * Implements ViewBinding so generic code can reach the layout's root through getRoot; an instance
 * only stores references.
 */
public final class ContentExportBinding implements ViewBinding {
  /**
   * Typed as ScrollView because bind casts the passed root to that type. A root of another type
   * makes bind throw ClassCastException, and only after every child lookup has succeeded.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * Like every other child field, it is filled only from a lookup under the root that bind has
   * already checked for null.
   */
  @NonNull
  public final CardView accountingExportCardview;

  @NonNull
  public final ImageButton buttonDateEnd;

  @NonNull
  public final ImageButton buttonDateStart;

  @NonNull
  public final CheckBox dbCheckbox;

  @NonNull
  public final TextView dbExportPath;

  @NonNull
  public final Button exportButton;

  @NonNull
  public final Button exportButtonAccounting;

  @NonNull
  public final CheckBox exportCsvCheckbox;

  @NonNull
  public final TextView exportFreeText;

  @NonNull
  public final CheckBox exportIdokladCheckbox;

  @NonNull
  public final CheckBox exportProductSalesCheckbox;

  @NonNull
  public final CheckBox exportReceiptsCheckbox;

  @NonNull
  public final CheckBox exportReceiptsItemsCheckbox;

  @NonNull
  public final CheckBox exportStocklogCheckbox;

  @NonNull
  public final CheckBox exportXmlCheckbox;

  @NonNull
  public final EditText fieldDateEnd;

  @NonNull
  public final EditText fieldDateStart;

  @NonNull
  public final EditText fieldEmail;

  @NonNull
  public final CheckBox patientsCheckbox;

  @NonNull
  public final CheckBox preferencesCheckbox;

  public ContentExportBinding(@NonNull ScrollView rootView,
      @NonNull CardView accountingExportCardview, @NonNull ImageButton buttonDateEnd,
      @NonNull ImageButton buttonDateStart, @NonNull CheckBox dbCheckbox,
      @NonNull TextView dbExportPath, @NonNull Button exportButton,
      @NonNull Button exportButtonAccounting, @NonNull CheckBox exportCsvCheckbox,
      @NonNull TextView exportFreeText, @NonNull CheckBox exportIdokladCheckbox,
      @NonNull CheckBox exportProductSalesCheckbox, @NonNull CheckBox exportReceiptsCheckbox,
      @NonNull CheckBox exportReceiptsItemsCheckbox, @NonNull CheckBox exportStocklogCheckbox,
      @NonNull CheckBox exportXmlCheckbox, @NonNull EditText fieldDateEnd,
      @NonNull EditText fieldDateStart, @NonNull EditText fieldEmail,
      @NonNull CheckBox patientsCheckbox, @NonNull CheckBox preferencesCheckbox) {
    this.rootView = rootView;
    this.accountingExportCardview = accountingExportCardview;
    this.buttonDateEnd = buttonDateEnd;
    this.buttonDateStart = buttonDateStart;
    this.dbCheckbox = dbCheckbox;
    this.dbExportPath = dbExportPath;
    this.exportButton = exportButton;
    this.exportButtonAccounting = exportButtonAccounting;
    this.exportCsvCheckbox = exportCsvCheckbox;
    this.exportFreeText = exportFreeText;
    this.exportIdokladCheckbox = exportIdokladCheckbox;
    this.exportProductSalesCheckbox = exportProductSalesCheckbox;
    this.exportReceiptsCheckbox = exportReceiptsCheckbox;
    this.exportReceiptsItemsCheckbox = exportReceiptsItemsCheckbox;
    this.exportStocklogCheckbox = exportStocklogCheckbox;
    this.exportXmlCheckbox = exportXmlCheckbox;
    this.fieldDateEnd = fieldDateEnd;
    this.fieldDateStart = fieldDateStart;
    this.fieldEmail = fieldEmail;
    this.patientsCheckbox = patientsCheckbox;
    this.preferencesCheckbox = preferencesCheckbox;
  }

  /**
   * Returns the same object bind received, typed as ScrollView rather than plain View.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container; whoever later
   * adds it to a container decides them.
   */
  @NonNull
  public static ContentExportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed to false so the call returns the layout root itself, not the parent.
    // A given parent still lets the inflater build layout params for the root. Passing true here
    // would hand bind the parent and break its ScrollView cast.
    View root = inflater.inflate(R.layout.content_export, parent, false);
    // Attaching is done by hand after inflation. attachToParent true with a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on both paths, so a layout lacking a required id fails here even after the view
    // was already added to parent.
    return bind(root);
  }

  /**
   * Works on any inflated view. findViewById searches the root and all its descendants, so each id
   * may sit anywhere in that subtree; when an id occurs twice, the first match in the traversal is
   * used.
   */
  @NonNull
  public static ContentExportBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labelled block: each failed lookup breaks out of it and skips the return, with id still
    // holding the id that failed. A full run returns from inside the block and never reaches the
    // throw.
    missingId: {
      // Lookups run in field order, so when several ids are missing only the first one is
      // reported.
      id = R.id.accounting_export_cardview;
      CardView accountingExportCardview = rootView.findViewById(id);
      if (accountingExportCardview == null) {
        break missingId;
      }

      id = R.id.button_date_end;
      ImageButton buttonDateEnd = rootView.findViewById(id);
      if (buttonDateEnd == null) {
        break missingId;
      }

      id = R.id.button_date_start;
      ImageButton buttonDateStart = rootView.findViewById(id);
      if (buttonDateStart == null) {
        break missingId;
      }

      id = R.id.db_checkbox;
      CheckBox dbCheckbox = rootView.findViewById(id);
      if (dbCheckbox == null) {
        break missingId;
      }

      id = R.id.db_export_path;
      TextView dbExportPath = rootView.findViewById(id);
      if (dbExportPath == null) {
        break missingId;
      }

      id = R.id.export_button;
      Button exportButton = rootView.findViewById(id);
      if (exportButton == null) {
        break missingId;
      }

      id = R.id.export_button_accounting;
      Button exportButtonAccounting = rootView.findViewById(id);
      if (exportButtonAccounting == null) {
        break missingId;
      }

      id = R.id.export_csv_checkbox;
      CheckBox exportCsvCheckbox = rootView.findViewById(id);
      if (exportCsvCheckbox == null) {
        break missingId;
      }

      id = R.id.export_free_text;
      TextView exportFreeText = rootView.findViewById(id);
      if (exportFreeText == null) {
        break missingId;
      }

      id = R.id.export_idoklad_checkbox;
      CheckBox exportIdokladCheckbox = rootView.findViewById(id);
      if (exportIdokladCheckbox == null) {
        break missingId;
      }

      id = R.id.export_product_sales_checkbox;
      CheckBox exportProductSalesCheckbox = rootView.findViewById(id);
      if (exportProductSalesCheckbox == null) {
        break missingId;
      }

      id = R.id.export_receipts_checkbox;
      CheckBox exportReceiptsCheckbox = rootView.findViewById(id);
      if (exportReceiptsCheckbox == null) {
        break missingId;
      }

      id = R.id.export_receipts_items_checkbox;
      CheckBox exportReceiptsItemsCheckbox = rootView.findViewById(id);
      if (exportReceiptsItemsCheckbox == null) {
        break missingId;
      }

      id = R.id.export_stocklog_checkbox;
      CheckBox exportStocklogCheckbox = rootView.findViewById(id);
      if (exportStocklogCheckbox == null) {
        break missingId;
      }

      id = R.id.export_xml_checkbox;
      CheckBox exportXmlCheckbox = rootView.findViewById(id);
      if (exportXmlCheckbox == null) {
        break missingId;
      }

      id = R.id.field_date_end;
      EditText fieldDateEnd = rootView.findViewById(id);
      if (fieldDateEnd == null) {
        break missingId;
      }

      id = R.id.field_date_start;
      EditText fieldDateStart = rootView.findViewById(id);
      if (fieldDateStart == null) {
        break missingId;
      }

      id = R.id.field_email;
      EditText fieldEmail = rootView.findViewById(id);
      if (fieldEmail == null) {
        break missingId;
      }

      id = R.id.patients_checkbox;
      CheckBox patientsCheckbox = rootView.findViewById(id);
      if (patientsCheckbox == null) {
        break missingId;
      }

      id = R.id.preferences_checkbox;
      CheckBox preferencesCheckbox = rootView.findViewById(id);
      if (preferencesCheckbox == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded. The root cast comes last, so a layout
      // whose root is not a ScrollView passes every check and then fails here with
      // ClassCastException.
      return new ContentExportBinding((ScrollView) rootView, accountingExportCardview,
          buttonDateEnd, buttonDateStart, dbCheckbox, dbExportPath, exportButton,
          exportButtonAccounting, exportCsvCheckbox, exportFreeText, exportIdokladCheckbox,
          exportProductSalesCheckbox, exportReceiptsCheckbox, exportReceiptsItemsCheckbox,
          exportStocklogCheckbox, exportXmlCheckbox, fieldDateEnd, fieldDateStart, fieldEmail,
          patientsCheckbox, preferencesCheckbox);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry. For example,
    // if field_email is absent, the seventeen earlier lookups succeed, id holds R.id.field_email,
    // and the message ends in id/field_email.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
