/*
 * Wraps the inflated content_dev_mode layout and gives typed, final references to its checkboxes,
 * radio buttons, buttons, SQL text field and container layouts. Callers either call inflate, which
 * inflates the layout and hands the root to bind, or call bind directly on a root they already
 * hold. bind looks up each child by its R.id in a fixed order and passes the results, with the
 * root, to the constructor. The root must be a ScrollView, because it is cast to that type. If any
 * child is absent, no object is built and a NullPointerException names the missing ID.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

/**
 * Holds one reference per looked-up view and the root; it never re-queries the hierarchy, so views
 * added or replaced after bind are not reflected in these fields.
 */
public final class ContentDevModeBinding implements ViewBinding {
  /**
   * Same object that getRoot returns; bind stores the passed root here after casting it to
   * ScrollView.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * Every field is final and assigned once in the constructor, and bind only constructs after each
   * lookup has returned non-null, so a binding from bind never holds a null view.
   */
  @NonNull
  public final CheckBox apilogCheckbox;

  @NonNull
  public final RadioButton archiveData;

  @NonNull
  public final CheckBox categoriesCheckbox;

  @NonNull
  public final RadioButton closeOpenOrdersCheckbox;

  /**
   * Not a separate child: bind sets this to the root itself, so it and rootView always refer to
   * the same ScrollView when the object comes from bind.
   */
  @NonNull
  public final ScrollView contentPinEntry;

  @NonNull
  public final RadioButton customEetCheckbox;

  @NonNull
  public final CheckBox customersCheckbox;

  @NonNull
  public final RadioButton dbFactsRadio;

  @NonNull
  public final RadioButton dbTransactionalRadio;

  @NonNull
  public final RadioButton deleteBefore;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final CardView devEetSettingsCardview;

  @NonNull
  public final RadioButton emailChangeCheckbox;

  @NonNull
  public final CheckBox employeesCheckbox;

  @NonNull
  public final CheckBox enableInventoryManagement;

  @NonNull
  public final CheckBox ereceptDeleteCheckbox;

  @NonNull
  public final CheckBox ereceptDeletePatientsCheckbox;

  @NonNull
  public final CheckBox ereceptDeletePatientsDeletedCheckbox;

  @NonNull
  public final RadioButton ereceptSettingsCheckbox;

  @NonNull
  public final LinearLayout filesDbLayout;

  @NonNull
  public final LinearLayout filesFilesLayout;

  @NonNull
  public final LinearLayout filesPreferencesLayout;

  @NonNull
  public final CheckBox fiscalCheckbox;

  @NonNull
  public final RadioButton flushIndexDbcheckbox;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RadioButton importDatabase;

  @NonNull
  public final CheckBox ordersCheckbox;

  @NonNull
  public final Button performButton;

  @NonNull
  public final CheckBox permanentlyCheckbox;

  @NonNull
  public final RadioButton primaryDataCheckbox;

  @NonNull
  public final CheckBox productsCheckbox;

  @NonNull
  public final RadioButton recoverProductData;

  @NonNull
  public final RadioButton recoverSalesData;

  @NonNull
  public final RadioButton resetContextTooltipsCheckbox;

  @NonNull
  public final RadioButton resetEmailHistoryCheckbox;

  @NonNull
  public final RadioButton resetPhpCheckbox;

  @NonNull
  public final RadioButton resetSyncCheckbox;

  @NonNull
  public final RadioButton resyncData;

  @NonNull
  public final RadioButton resyncWarehouseData;

  /**
   * Text field whose content callers read or set directly; the binding neither stores nor checks
   * its text.
   */
  @NonNull
  public final EditText sql;

  @NonNull
  public final Button sqlButton;

  @NonNull
  public final CheckBox stockHistoryCheckbox;

  @NonNull
  public final CheckBox transactionsCheckbox;

  @NonNull
  public final CheckBox updateCategories;

  /**
   * Copies each argument into the field of the same name without any lookup or null check. bind is
   * the path that guarantees non-null views, and its argument order must match this parameter list
   * exactly, since many neighbouring parameters share a type and a swap would still compile.
   */
  public ContentDevModeBinding(@NonNull ScrollView rootView, @NonNull CheckBox apilogCheckbox,
      @NonNull RadioButton archiveData, @NonNull CheckBox categoriesCheckbox,
      @NonNull RadioButton closeOpenOrdersCheckbox, @NonNull ScrollView contentPinEntry,
      @NonNull RadioButton customEetCheckbox, @NonNull CheckBox customersCheckbox,
      @NonNull RadioButton dbFactsRadio, @NonNull RadioButton dbTransactionalRadio,
      @NonNull RadioButton deleteBefore, @NonNull Button deleteButton,
      @NonNull CardView devEetSettingsCardview, @NonNull RadioButton emailChangeCheckbox,
      @NonNull CheckBox employeesCheckbox, @NonNull CheckBox enableInventoryManagement,
      @NonNull CheckBox ereceptDeleteCheckbox, @NonNull CheckBox ereceptDeletePatientsCheckbox,
      @NonNull CheckBox ereceptDeletePatientsDeletedCheckbox,
      @NonNull RadioButton ereceptSettingsCheckbox, @NonNull LinearLayout filesDbLayout,
      @NonNull LinearLayout filesFilesLayout, @NonNull LinearLayout filesPreferencesLayout,
      @NonNull CheckBox fiscalCheckbox, @NonNull RadioButton flushIndexDbcheckbox,
      @NonNull FrameLayout frameLayout, @NonNull RadioButton importDatabase,
      @NonNull CheckBox ordersCheckbox, @NonNull Button performButton,
      @NonNull CheckBox permanentlyCheckbox, @NonNull RadioButton primaryDataCheckbox,
      @NonNull CheckBox productsCheckbox, @NonNull RadioButton recoverProductData,
      @NonNull RadioButton recoverSalesData, @NonNull RadioButton resetContextTooltipsCheckbox,
      @NonNull RadioButton resetEmailHistoryCheckbox, @NonNull RadioButton resetPhpCheckbox,
      @NonNull RadioButton resetSyncCheckbox, @NonNull RadioButton resyncData,
      @NonNull RadioButton resyncWarehouseData, @NonNull EditText sql, @NonNull Button sqlButton,
      @NonNull CheckBox stockHistoryCheckbox, @NonNull CheckBox transactionsCheckbox,
      @NonNull CheckBox updateCategories) {
    this.rootView = rootView;
    this.apilogCheckbox = apilogCheckbox;
    this.archiveData = archiveData;
    this.categoriesCheckbox = categoriesCheckbox;
    this.closeOpenOrdersCheckbox = closeOpenOrdersCheckbox;
    this.contentPinEntry = contentPinEntry;
    this.customEetCheckbox = customEetCheckbox;
    this.customersCheckbox = customersCheckbox;
    this.dbFactsRadio = dbFactsRadio;
    this.dbTransactionalRadio = dbTransactionalRadio;
    this.deleteBefore = deleteBefore;
    this.deleteButton = deleteButton;
    this.devEetSettingsCardview = devEetSettingsCardview;
    this.emailChangeCheckbox = emailChangeCheckbox;
    this.employeesCheckbox = employeesCheckbox;
    this.enableInventoryManagement = enableInventoryManagement;
    this.ereceptDeleteCheckbox = ereceptDeleteCheckbox;
    this.ereceptDeletePatientsCheckbox = ereceptDeletePatientsCheckbox;
    this.ereceptDeletePatientsDeletedCheckbox = ereceptDeletePatientsDeletedCheckbox;
    this.ereceptSettingsCheckbox = ereceptSettingsCheckbox;
    this.filesDbLayout = filesDbLayout;
    this.filesFilesLayout = filesFilesLayout;
    this.filesPreferencesLayout = filesPreferencesLayout;
    this.fiscalCheckbox = fiscalCheckbox;
    this.flushIndexDbcheckbox = flushIndexDbcheckbox;
    this.frameLayout = frameLayout;
    this.importDatabase = importDatabase;
    this.ordersCheckbox = ordersCheckbox;
    this.performButton = performButton;
    this.permanentlyCheckbox = permanentlyCheckbox;
    this.primaryDataCheckbox = primaryDataCheckbox;
    this.productsCheckbox = productsCheckbox;
    this.recoverProductData = recoverProductData;
    this.recoverSalesData = recoverSalesData;
    this.resetContextTooltipsCheckbox = resetContextTooltipsCheckbox;
    this.resetEmailHistoryCheckbox = resetEmailHistoryCheckbox;
    this.resetPhpCheckbox = resetPhpCheckbox;
    this.resetSyncCheckbox = resetSyncCheckbox;
    this.resyncData = resyncData;
    this.resyncWarehouseData = resyncWarehouseData;
    this.sql = sql;
    this.sqlButton = sqlButton;
    this.stockHistoryCheckbox = stockHistoryCheckbox;
    this.transactionsCheckbox = transactionsCheckbox;
    this.updateCategories = updateCategories;
  }

  /**
   * Returns the stored ScrollView, which is what a caller passes to setContentView or adds to a
   * container.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflated root gets no layout parameters from a container and is
   * not attached anywhere.
   */
  @NonNull
  public static ContentDevModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates content_dev_mode and binds it; parent supplies layout parameters, and attachToParent
   * decides whether the new root is also added to it.
   */
  @NonNull
  public static ContentDevModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the returned view is the layout's own root rather than
    // the parent. bind needs that root, because it casts it to ScrollView.
    View root = inflater.inflate(R.layout.content_dev_mode, parent, false);
    // parent is dereferenced only here, so a null parent is allowed only when attachToParent is
    // false; a null parent with true would fail in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing view throws with the root already added to
    // parent.
    return bind(root);
  }

  /**
   * Expects the root of a content_dev_mode hierarchy; findViewById searches the root and its
   * descendants, so a view passed from elsewhere fails at its first absent ID or at the ScrollView
   * cast.
   */
  @NonNull
  public static ContentDevModeBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first one missing is reported by its resource name.
    int id;
    // Any break out of this labeled block skips the constructor call and falls through to the
    // error path below. The block is only exited normally by the return, so reaching the code
    // after it always means a lookup failed.
    missingId: {
      // id is set before each lookup, so when a break happens it still holds the ID that was just
      // searched for; the error path relies on this to name the right view.
      id = R.id.apilog_checkbox;
      CheckBox apilogCheckbox = rootView.findViewById(id);
      if (apilogCheckbox == null) {
        break missingId;
      }

      id = R.id.archive_data;
      RadioButton archiveData = rootView.findViewById(id);
      if (archiveData == null) {
        break missingId;
      }

      id = R.id.categories_checkbox;
      CheckBox categoriesCheckbox = rootView.findViewById(id);
      if (categoriesCheckbox == null) {
        break missingId;
      }

      id = R.id.close_open_orders_checkbox;
      RadioButton closeOpenOrdersCheckbox = rootView.findViewById(id);
      if (closeOpenOrdersCheckbox == null) {
        break missingId;
      }

      // Takes the root itself instead of searching for a child, so this step cannot trigger the
      // missing-ID path; a root that is not a ScrollView throws ClassCastException here instead.
      ScrollView contentPinEntry = (ScrollView) rootView;

      id = R.id.custom_eet_checkbox;
      RadioButton customEetCheckbox = rootView.findViewById(id);
      if (customEetCheckbox == null) {
        break missingId;
      }

      id = R.id.customers_checkbox;
      CheckBox customersCheckbox = rootView.findViewById(id);
      if (customersCheckbox == null) {
        break missingId;
      }

      id = R.id.db_facts_radio;
      RadioButton dbFactsRadio = rootView.findViewById(id);
      if (dbFactsRadio == null) {
        break missingId;
      }

      id = R.id.db_transactional_radio;
      RadioButton dbTransactionalRadio = rootView.findViewById(id);
      if (dbTransactionalRadio == null) {
        break missingId;
      }

      id = R.id.delete_before;
      RadioButton deleteBefore = rootView.findViewById(id);
      if (deleteBefore == null) {
        break missingId;
      }

      id = R.id.delete_button;
      Button deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.dev_eet_settings_cardview;
      CardView devEetSettingsCardview = rootView.findViewById(id);
      if (devEetSettingsCardview == null) {
        break missingId;
      }

      id = R.id.email_change_checkbox;
      RadioButton emailChangeCheckbox = rootView.findViewById(id);
      if (emailChangeCheckbox == null) {
        break missingId;
      }

      id = R.id.employees_checkbox;
      CheckBox employeesCheckbox = rootView.findViewById(id);
      if (employeesCheckbox == null) {
        break missingId;
      }

      id = R.id.enable_inventory_management;
      CheckBox enableInventoryManagement = rootView.findViewById(id);
      if (enableInventoryManagement == null) {
        break missingId;
      }

      id = R.id.erecept_delete_checkbox;
      CheckBox ereceptDeleteCheckbox = rootView.findViewById(id);
      if (ereceptDeleteCheckbox == null) {
        break missingId;
      }

      id = R.id.erecept_delete_patients_checkbox;
      CheckBox ereceptDeletePatientsCheckbox = rootView.findViewById(id);
      if (ereceptDeletePatientsCheckbox == null) {
        break missingId;
      }

      id = R.id.erecept_delete_patients_deleted_checkbox;
      CheckBox ereceptDeletePatientsDeletedCheckbox = rootView.findViewById(id);
      if (ereceptDeletePatientsDeletedCheckbox == null) {
        break missingId;
      }

      id = R.id.erecept_settings_checkbox;
      RadioButton ereceptSettingsCheckbox = rootView.findViewById(id);
      if (ereceptSettingsCheckbox == null) {
        break missingId;
      }

      id = R.id.files_db_layout;
      LinearLayout filesDbLayout = rootView.findViewById(id);
      if (filesDbLayout == null) {
        break missingId;
      }

      id = R.id.files_files_layout;
      LinearLayout filesFilesLayout = rootView.findViewById(id);
      if (filesFilesLayout == null) {
        break missingId;
      }

      id = R.id.files_preferences_layout;
      LinearLayout filesPreferencesLayout = rootView.findViewById(id);
      if (filesPreferencesLayout == null) {
        break missingId;
      }

      id = R.id.fiscal_checkbox;
      CheckBox fiscalCheckbox = rootView.findViewById(id);
      if (fiscalCheckbox == null) {
        break missingId;
      }

      id = R.id.flush_index_dbcheckbox;
      RadioButton flushIndexDbcheckbox = rootView.findViewById(id);
      if (flushIndexDbcheckbox == null) {
        break missingId;
      }

      // Looked up the same way as the others; only its resource name differs in style, and the
      // error message would show it as written.
      id = R.id.frameLayout;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.import_database;
      RadioButton importDatabase = rootView.findViewById(id);
      if (importDatabase == null) {
        break missingId;
      }

      id = R.id.orders_checkbox;
      CheckBox ordersCheckbox = rootView.findViewById(id);
      if (ordersCheckbox == null) {
        break missingId;
      }

      id = R.id.perform_button;
      Button performButton = rootView.findViewById(id);
      if (performButton == null) {
        break missingId;
      }

      id = R.id.permanently_checkbox;
      CheckBox permanentlyCheckbox = rootView.findViewById(id);
      if (permanentlyCheckbox == null) {
        break missingId;
      }

      id = R.id.primary_data_checkbox;
      RadioButton primaryDataCheckbox = rootView.findViewById(id);
      if (primaryDataCheckbox == null) {
        break missingId;
      }

      id = R.id.products_checkbox;
      CheckBox productsCheckbox = rootView.findViewById(id);
      if (productsCheckbox == null) {
        break missingId;
      }

      id = R.id.recover_product_data;
      RadioButton recoverProductData = rootView.findViewById(id);
      if (recoverProductData == null) {
        break missingId;
      }

      id = R.id.recover_sales_data;
      RadioButton recoverSalesData = rootView.findViewById(id);
      if (recoverSalesData == null) {
        break missingId;
      }

      id = R.id.reset_context_tooltips_checkbox;
      RadioButton resetContextTooltipsCheckbox = rootView.findViewById(id);
      if (resetContextTooltipsCheckbox == null) {
        break missingId;
      }

      id = R.id.reset_email_history_checkbox;
      RadioButton resetEmailHistoryCheckbox = rootView.findViewById(id);
      if (resetEmailHistoryCheckbox == null) {
        break missingId;
      }

      id = R.id.reset_php_checkbox;
      RadioButton resetPhpCheckbox = rootView.findViewById(id);
      if (resetPhpCheckbox == null) {
        break missingId;
      }

      id = R.id.reset_sync_checkbox;
      RadioButton resetSyncCheckbox = rootView.findViewById(id);
      if (resetSyncCheckbox == null) {
        break missingId;
      }

      id = R.id.resync_data;
      RadioButton resyncData = rootView.findViewById(id);
      if (resyncData == null) {
        break missingId;
      }

      id = R.id.resync_warehouse_data;
      RadioButton resyncWarehouseData = rootView.findViewById(id);
      if (resyncWarehouseData == null) {
        break missingId;
      }

      // If this lookup returns null, all the earlier lookups have already succeeded, and the
      // thrown message names the sql ID.
      id = R.id.sql;
      EditText sql = rootView.findViewById(id);
      if (sql == null) {
        break missingId;
      }

      id = R.id.sql_button;
      Button sqlButton = rootView.findViewById(id);
      if (sqlButton == null) {
        break missingId;
      }

      id = R.id.stock_history_checkbox;
      CheckBox stockHistoryCheckbox = rootView.findViewById(id);
      if (stockHistoryCheckbox == null) {
        break missingId;
      }

      id = R.id.transactions_checkbox;
      CheckBox transactionsCheckbox = rootView.findViewById(id);
      if (transactionsCheckbox == null) {
        break missingId;
      }

      // Last lookup; the order of the checks only decides which missing view is reported when
      // several are absent, because the first one in this order wins.
      id = R.id.update_categories;
      CheckBox updateCategories = rootView.findViewById(id);
      if (updateCategories == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The root is cast to ScrollView again for
      // the rootView argument, so the first two arguments are the same object.
      return new ContentDevModeBinding((ScrollView) rootView, apilogCheckbox, archiveData,
          categoriesCheckbox, closeOpenOrdersCheckbox, contentPinEntry, customEetCheckbox,
          customersCheckbox, dbFactsRadio, dbTransactionalRadio, deleteBefore, deleteButton,
          devEetSettingsCardview, emailChangeCheckbox, employeesCheckbox, enableInventoryManagement,
          ereceptDeleteCheckbox, ereceptDeletePatientsCheckbox, ereceptDeletePatientsDeletedCheckbox,
          ereceptSettingsCheckbox, filesDbLayout, filesFilesLayout, filesPreferencesLayout,
          fiscalCheckbox, flushIndexDbcheckbox, frameLayout, importDatabase, ordersCheckbox,
          performButton, permanentlyCheckbox, primaryDataCheckbox, productsCheckbox,
          recoverProductData, recoverSalesData, resetContextTooltipsCheckbox,
          resetEmailHistoryCheckbox, resetPhpCheckbox, resetSyncCheckbox, resyncData,
          resyncWarehouseData, sql, sqlButton, stockHistoryCheckbox, transactionsCheckbox,
          updateCategories);
    }
    // Turns the failing numeric ID into its resource name. For example, if delete_button is
    // absent, every earlier lookup succeeds, id equals R.id.delete_button, and the name returned
    // has the form package:id/delete_button.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception signals a layout that does not match this binding; callers get no partially
    // built object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
