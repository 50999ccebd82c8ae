/*
 * Builds one stock movement document, a StockUpModel header plus StockHistoryModel rows, and saves
 * it. onCreate pre-fills rows from at most one intent source: a despatch advice fetched over REST,
 * the items of an order, the rows of an earlier stock record, or stock status items to reset. The
 * user can then add rows with the product picker, the category picker or barcode input delivered
 * through KeyDispatcher. Each row is an inflated view whose tag holds its StockHistoryModel, and
 * getStockHistoryRows copies the edited price and quantity back into those models at save time.
 * saveStockUp writes the header, switches on inventory management for the affected products,
 * inserts the nonzero rows with fresh ids and posts unsynced data before finishing with RESULT_OK.
 */
package com.valnedex.android.ui.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.OrderService;
import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.DBMemoryProductSearchHelper;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.StockHistoryModel;
import com.valnedex.android.models.StockUpModel;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.ProductsBase;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiDespatchAdvice;
import com.valnedex.android.ui.dialogs.DatePickerDialogFragment;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.dialogs.SimpleCalcProductListDialog;
import com.valnedex.android.utils.KeyDispatcher;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Screen for entering or correcting stock. The rows live only as child views of rowsLayout until
 * saveStockUp reads them back.
 */
public class WarehouseAddToStockActivity extends AbstractActivity {

  /**
   * Intent extra holding a PaymentListActivity.PaymentOption; its id presets the radio buttons
   * and, for order items, the sign of the quantities.
   */
  public static final String ARG_PAYMENT_PARC = "arg_payment_parc";
  /**
   * Intent extra holding a serializable ApiDespatchAdvice whose items are fetched from its url.
   */
  public static final String ARG_DESPATCH     = "arg_despatch";
  public static final String ARG_URL          = "arg_url";
  /**
   * Intent extra holding the long id of an order whose items become rows.
   */
  public static final String ARG_ORDER_ID     = "order_id";

  /**
   * Created in onStart; stays null before then, so dispatchKeyEvent falls back to default
   * handling.
   */
  public KeyDispatcher      keyDispatcher;

  public View               addCategoryFab;
  public View               addProductFab;
  public RadioButton        stockUpCheckbox;
  public RadioButton        writeOffCheckbox;
  public LinearLayout       rowsLayout;
  public EditText           noteField;
  public EditText           invoiceField;
  public EditText           dateField;

  /**
   * Header record shared by every row. Its id is written into each row as idStockup before the
   * header itself is saved.
   */
  public StockUpModel       stockUp;

  /**
   * Long id of an earlier stock record whose rows are copied by loadRestock.
   */
  public static final String ARG_RESTOCK_ID      = "arg_restock_id";
  /**
   * Int selecting how loadRestock fills quantities; 0 when absent.
   */
  public static final String ARG_RESTOCK_TYPE    = "arg_restock_type";
  /**
   * Parcelable list of WarehouseStatusActivity.StockStatusItem whose quantities are written off to
   * zero.
   */
  public static final String ARG_RESET_STOCK_PARC    = "arg_reset_stock_parc";

  /**
   * Escape acts like back and is then also passed on. Keys from the on-screen keyboard get default
   * handling so typing into the fields works. Other hardware keys go to keyDispatcher, whose
   * emitted strings are searched as barcodes in onStart.
   */
  @Override public boolean dispatchKeyEvent (final KeyEvent event) {
    if ( event.getKeyCode () == KeyEvent.KEYCODE_BACK ) {
      return super.dispatchKeyEvent (event);
    }
    else if ( event.getKeyCode () == KeyEvent.KEYCODE_ESCAPE ) {
      onBackPressed ();
      return super.dispatchKeyEvent (event);
    }
    if ( event.getDeviceId () == KeyCharacterMap.VIRTUAL_KEYBOARD ) {
      return super.dispatchKeyEvent (event);
    }
    if ( keyDispatcher != null ) {
      return keyDispatcher.dispatch (event);
    }
    return super.dispatchKeyEvent (event);
  }

  @Override public void onCreate (final Bundle savedInstanceState) {
    super.onCreate (savedInstanceState);
    hideIcon (true);
    setContentView (R.layout.activity_warehouse_add_to_stock);
    getSupportActionBar ().setDisplayShowTitleEnabled (true);
    getSupportActionBar ().setDisplayHomeAsUpEnabled (true);
    getSupportActionBar ().setHomeButtonEnabled (true);
    getSupportActionBar ().setTitle (R.string.title_activity_warehouse_add);

    final 	Toolbar toolbar = findViewById (R.id.toolbar);
    // The toolbar colour follows the POS colour stored in preferences.
    toolbar.setBackgroundColor (PreferencesUtils.getInstance ().getPosColor (this));

    addProductFab = findViewById (R.id.fab);
    addProductFab.setOnClickListener (new View.OnClickListener () {
      @Override
      public void onClick (final View v) {
        showProductSelector ();
      }
    });
    addCategoryFab = findViewById (R.id.fab2);
    addCategoryFab.setOnClickListener (new View.OnClickListener () {
      @Override
      public void onClick (final View v) {
        showCategoryPicker ();
      }
    });

    rowsLayout = findViewById (R.id.ll);
    stockUpCheckbox = findViewById (R.id.stock_up_checkbox);
    writeOffCheckbox = findViewById (R.id.writeoff_checkbox);
    noteField = findViewById (R.id.field_note);
    invoiceField = findViewById (R.id.field_invoice);
    dateField = findViewById (R.id.field_date);
    // The date field's tag stays null until a date is picked, which makes saveStockUp use the
    // current time.
    dateField.setText (R.string.warehouse_add_date_now);

    // When the screen is opened from a payment option, both handled ids disable the stock-up radio
    // and check write-off. Other ids leave the radios as laid out.
    if ( getIntent ().hasExtra (ARG_PAYMENT_PARC) ) {
      PaymentListActivity.PaymentOption paymentOption = getIntent ().getParcelableExtra (ARG_PAYMENT_PARC);
      switch ( paymentOption.id ) {
        case TransactionsModel.PAYMENT_TYPE_REMITENDA:
          // Remitenda also pre-fills the note with its label.
          noteField.setText (getString (R.string.payment_remitenda));
          stockUpCheckbox.setEnabled (false);
          stockUpCheckbox.setEnabled (false);
          writeOffCheckbox.setChecked (true);
          writeOffCheckbox.setEnabled (true);
          break;
        case TransactionsModel.PAYMENT_TYPE_WRITE_OFF:
          stockUpCheckbox.setEnabled (false);
          writeOffCheckbox.setChecked (true);
          writeOffCheckbox.setEnabled (true);
          break;
      }
    }

    // The header is built before any rows so that every loader can copy stockUp.getId() into its
    // rows.
    stockUp = new StockUpModel ();
    stockUp.setId (SimpleUtils.getRandomId ((short) 18));
    stockUp.setDateStocked (new Date ());
    stockUp.setIdWarehouse (PreferencesUtils.getInstance ().getWarehouseId ());
    stockUp.setIdEmployee (PreferencesUtils.getInstance ().getCurrentEmployeeId ());
    stockUp.setIdCashRegister (PreferencesUtils.getInstance ().getCashRegisterId ());
    stockUp.setIdShop (PreferencesUtils.getInstance ().getShopId ());
    stockUp.setStockHistoryType (3);

    // Only the first extra present is loaded, checked in this order: despatch, order, restock,
    // reset.
    if ( getIntent ().hasExtra (ARG_DESPATCH) ) {
      ApiDespatchAdvice dispatchAdvice = (ApiDespatchAdvice) getIntent ().getExtras ().getSerializable (ARG_DESPATCH);
      loadDespatchAdvice (dispatchAdvice);
    }
    else if ( getIntent ().hasExtra (ARG_ORDER_ID) ) {
      // Without a value the order id defaults to 0.
      final long idOrder = getIntent ().getLongExtra (ARG_ORDER_ID, 0);
      loadOrderItems (idOrder);
    }
    else if ( getIntent ().hasExtra (ARG_RESTOCK_ID) ) {
      final long oldStockId = getIntent ().getLongExtra (ARG_RESTOCK_ID, 0);
      loadRestock (oldStockId);
    }
    else if (getIntent().hasExtra(ARG_RESET_STOCK_PARC)){
      ArrayList<WarehouseStatusActivity.StockStatusItem> stockStatusItems = getIntent ().getParcelableArrayListExtra (ARG_RESET_STOCK_PARC);
      loadStockStatusItems (stockStatusItems);
    }
  }

  /**
   * Copies the rows of an earlier stock record into new rows attached to this stockUp. The records
   * are loaded, each row is transformed and given a product title on the io scheduler, and the
   * views are added on the main thread. When the stream completes, the progress dialog is
   * dismissed and the menu is rebuilt so the save item can be enabled.
   */
  public final void loadRestock (final long oldStockId) {
    final ProgressDialog progressDialog = new ProgressDialog (this);
    progressDialog.show ();
    Timber.d ("Loading restock for %d", oldStockId);
    StockHistoryModel.findByStockId (oldStockId).flatMap (new Func1<List<StockHistoryModel>, Observable<StockHistoryModel>> () {
      @Override public Observable<StockHistoryModel> call (final List<StockHistoryModel> stockHistoryModels) {
        return Observable.from (stockHistoryModels);
      }
    }).map (new Func1<StockHistoryModel, StockHistoryModel> () {
      @Override public StockHistoryModel call (final StockHistoryModel oldRow) {
        StockHistoryModel row = new StockHistoryModel ();
        // A fresh id keeps the copy separate from the old record. saveStockUp replaces it again
        // before inserting.
        row.setId (SimpleUtils.getRandomId ((short) 16));

        row.setIdRecord (oldRow.getIdRecord ());
        row.setIdShop (PreferencesUtils.getInstance ().getShopId ());
        row.setIdCashRegister (PreferencesUtils.getInstance ().getCashRegisterId ());
        row.setIdEmployee (PreferencesUtils.getInstance ().getCurrentEmployeeId ());
        // The warehouse comes from the old row, not from preferences as in the other loaders.
        row.setIdWarehouse (oldRow.getIdWarehouse ());
        row.setIdStockup (stockUp.getId ());

        row.setStockType (1);
        row.setStockHistoryType (3);
        // 0: empty row, 1: copy of the old row, 2: old row with negated quantity
        switch ( getIntent ().getIntExtra (ARG_RESTOCK_TYPE, 0) ) {
          case 0:
            row.setProductPurchaseUnitPriceTaxExcl (0);
            row.setQuantity (0.0);
            break;
          case 1:
            row.setProductPurchaseUnitPriceTaxExcl (oldRow.getProductPurchaseUnitPriceTaxExcl ());
            row.setQuantity (oldRow.getQuantity ());
            break;
          case 2:
            row.setProductPurchaseUnitPriceTaxExcl (oldRow.getProductPurchaseUnitPriceTaxExcl ());
            row.setQuantity (oldRow.getQuantity () * -1);
            break;
        }
        row.setProductPurchaseUnitPriceTaxExcl (oldRow.getProductPurchaseUnitPriceTaxExcl ());
        return row;
      }
    }).flatMap (new Func1<StockHistoryModel, Observable<StockHistoryModel>> () {
      @Override public Observable<StockHistoryModel> call (final StockHistoryModel row) {

        // Adds the display title. When the product is found neither in the cache nor in the
        // database, the id is shown instead, so record 42 becomes "#42".
        return ProductsModel.getByIdFromCacheOrDb (row.getIdRecord ()).map (new Func1<ProductsModel, StockHistoryModel> () {
          @Override public StockHistoryModel call (final ProductsModel productsModel) {
            if ( productsModel != null ) {
              row.__title = productsModel.getName ();
            }
            else {
              row.__title = String.format (Locale.ENGLISH, "#%d", row.getIdRecord ());
            }
            return row;
          }
        });
      }
    }).subscribeOn (Schedulers.io ()).observeOn (AndroidSchedulers.mainThread ()).doOnCompleted (new Action0 () {
      @Override public void call () {
        progressDialog.dismiss ();
        invalidateOptionsMenu ();
      }
    }).forEach (new Action1<StockHistoryModel> () {
      @Override public void call (final StockHistoryModel row) {
        addRowView (row, true);
      }
    });
  }

  /**
   * Adds one row per item of the given order, without price and without a progress dialog. The
   * order query runs on io, and the rows are created on the main thread.
   */
  public final void loadOrderItems (final long orderId) {
    OrderDetailsModel.findItemsforOrderId (orderId).subscribeOn (Schedulers.io ()).observeOn (AndroidSchedulers.mainThread ()).doOnCompleted (new
        Action0 () {
      @Override public void call () {
        invalidateOptionsMenu ();
      }
    }).forEach (new Action1<List<OrderDetailsModel>> () {
      @Override public void call (final List<OrderDetailsModel> orderDetailsModels) {
        // The payment option is read from the same intent that carried the order id and decides
        // the sign of every quantity.
        PaymentListActivity.PaymentOption paymentOption = getIntent ().getParcelableExtra (ARG_PAYMENT_PARC);
        for ( OrderDetailsModel orderDetail : orderDetailsModels ) {
          final StockHistoryModel row = new StockHistoryModel ();
          row.setId (SimpleUtils.getRandomId ((short) 16));
          row.setIdRecord (orderDetail.getIdProduct ());
          row.__title = orderDetail.getProductName ();
          row.setIdShop (PreferencesUtils.getInstance ().getShopId ());
          row.setIdCashRegister (PreferencesUtils.getInstance ().getCashRegisterId ());
          row.setIdEmployee (PreferencesUtils.getInstance ().getCurrentEmployeeId ());
          row.setIdWarehouse (PreferencesUtils.getInstance ().getWarehouseId ());
          row.setIdStockup (stockUp.getId ());

          row.setStockType (1);
          row.setStockHistoryType (3);

          // these payment options negate the ordered quantities
          switch ( paymentOption.id ) {
            case TransactionsModel.PAYMENT_TYPE_WRITE_OFF:
            case TransactionsModel.PAYMENT_TYPE_REMITENDA:
              // Example: 3 ordered units become a quantity of -3.
              row.setQuantity (orderDetail.getProductQuantity () * -1);
              break;
            default:
              row.setQuantity (orderDetail.getProductQuantity ());
              break;
          }
          addRowView (row, true);
        }
      }
    });
  }

  /**
   * Builds rows that take each listed item's stock back to zero by booking the negated quantity.
   * It runs synchronously on the calling thread. Example: an item with qty 7 gets a row with
   * quantity -7.
   */
  public final void loadStockStatusItems (final ArrayList<WarehouseStatusActivity.StockStatusItem> stockStatusItems) {
    for(WarehouseStatusActivity.StockStatusItem stockStatusItem : stockStatusItems) {

      // Items with no stock or without a product id produce no row.
      if(stockStatusItem.qty == 0 || stockStatusItem.id == 0)
        continue;

      final StockHistoryModel row = new StockHistoryModel ();
      row.setId (SimpleUtils.getRandomId ((short) 16));
      row.setIdRecord (stockStatusItem.id);
      row.setIdShop (PreferencesUtils.getInstance ().getShopId ());
      row.setIdCashRegister (PreferencesUtils.getInstance ().getCashRegisterId ());
      row.setIdEmployee (PreferencesUtils.getInstance ().getCurrentEmployeeId ());
      row.setIdWarehouse (PreferencesUtils.getInstance ().getWarehouseId ());
      row.setIdStockup (stockUp.getId ());

      row.setStockType (1);
      // Reset rows use history type 1, while the other loaders use 3.
      row.setStockHistoryType (1);

      row.__title = stockStatusItem.name;
      // The purchase price is kept in the same thousandths unit that addRowView divides by 1000.
      row.setProductPurchaseUnitPriceTaxExcl (stockStatusItem.purchaseItemPrice);
      row.setQuantity (stockStatusItem.qty * -1.0);
      addRowView (row, true);
    }

  }

  /**
   * Fills note and invoice from the passed advice, then fetches its items from the advice url and
   * adds one editable row per item.
   */
  public final void loadDespatchAdvice (final ApiDespatchAdvice dispatchAdvice) {
    noteField.setText (dispatchAdvice.note);
    invoiceField.setText (dispatchAdvice.invoice_number);
    final ProgressDialog progressDialog = new ProgressDialog (WarehouseAddToStockActivity.this);
    progressDialog.setMessage (getString (R.string.loading));
    progressDialog.show ();
    // onErrorResumeNext sits after observeOn, so the error dialog is built on the main thread. It
    // returns an empty stream, so completion still rebuilds the menu.
    RestClient.get ().getApiService ().getDespatchAdviceItems (null, dispatchAdvice.url).subscribeOn (Schedulers.io ()).observeOn (AndroidSchedulers
        .mainThread ()).onErrorResumeNext (new Func1<Throwable, Observable<? extends ApiDespatchAdvice>> () {
      @Override public Observable<? extends ApiDespatchAdvice> call (final Throwable throwable) {
        AlertDialog.Builder bld = new AlertDialog.Builder (WarehouseAddToStockActivity.this);
        bld.setTitle (R.string.dialog_generic_network_error);
        bld.setMessage (throwable.getMessage ());
        bld.show ();
        Timber.e (throwable, "Error fetching advice");
        progressDialog.dismiss ();
        return Observable.empty ();
      }
    }).doOnCompleted (new Action0 () {
      @Override public void call () {
        invalidateOptionsMenu ();
      }
    }).forEach (new Action1<ApiDespatchAdvice> () {
      @Override public void call (final ApiDespatchAdvice advice) {
        // The progress dialog is dismissed before the null checks, so an empty response still
        // closes it.
        progressDialog.dismiss ();
        if ( advice == null || advice.items == null ) {
          return;
        }
        // Quantity and tax-exclusive purchase price are taken from the advice item as they arrive.
        for ( ApiDespatchAdvice.ApiDespatchAdviceItems item : advice.items ) {
          StockHistoryModel row = new StockHistoryModel ();
          row.setId (SimpleUtils.getRandomId ((short) 16));
          row.setIdRecord (item.id_product);
          row.__title = item.name;
          row.setIdShop (PreferencesUtils.getInstance ().getShopId ());
          row.setIdCashRegister (PreferencesUtils.getInstance ().getCashRegisterId ());
          row.setIdEmployee (PreferencesUtils.getInstance ().getCurrentEmployeeId ());
          row.setIdWarehouse (PreferencesUtils.getInstance ().getWarehouseId ());
          row.setIdStockup (stockUp.getId ());

          row.setStockType (1);
          row.setStockHistoryType (3);
          row.setQuantity (item.quantity);
          row.setProductPurchaseUnitPriceTaxExcl (item.purchase_price_tax_excl);
          addRowView (row, true);
        }
      }
    });
    // Runs right after the fetch starts, not after it finishes. A locked advice keeps its note and
    // invoice and hides the product button.
    if ( !dispatchAdvice.can_modify ) {
      noteField.setEnabled (false);
      invoiceField.setEnabled (false);
      addProductFab.setVisibility (View.GONE);
    }
  }

  /**
   * Inflates one row view, shows title, price and quantity, and stores the model as the view tag
   * for getStockHistoryRows. When editable is false, both inputs are disabled. Number formatting
   * follows the device locale and keeps at most three decimals.
   */
  public final void addRowView (final StockHistoryModel row, final boolean editable) {
    final NumberFormat nf = NumberFormat.getNumberInstance ();
    nf.setMaximumFractionDigits (3);
    View rowView = LayoutInflater.from (WarehouseAddToStockActivity.this).inflate (R.layout.row_warehouse_add_row, null);
    ViewGroup holder = rowView.findViewById (R.id.holderLayout);
    TextView textView = rowView.findViewById (R.id.title);
    EditText priceEditText = rowView.findViewById (R.id.editText);
    EditText qtyEditText = rowView.findViewById (R.id.editText2);
    textView.setText (row.__title);
    // prices are stored in thousandths
    if ( row.getProductPurchaseUnitPriceTaxExcl () != null ) {
      // The stored price is truncated to int and then divided. Example: 12345 is shown as 12.345
      // in an English locale.
      priceEditText.setText (nf.format (row.getProductPurchaseUnitPriceTaxExcl ().intValue () / 1000.0));
    }
    // A null quantity, as in picker-added rows, leaves the field empty. Example: 1.23456 is shown
    // as 1.235.
    if ( row.getQuantity () != null ) {
      qtyEditText.setText (nf.format (row.getQuantity ()));
    }
    if ( !editable ) {
      priceEditText.setEnabled (false);
      qtyEditText.setEnabled (false);
    }
    rowView.setTag (row);
    rowsLayout.addView (rowView);
  }

  /**
   * Save is enabled only while at least one row exists. Loaders call invalidateOptionsMenu after
   * adding rows so that this runs again.
   */
  @Override public boolean onCreateOptionsMenu (final Menu menu) {
    getMenuInflater ().inflate (R.menu.menu_warehouse_add, menu);
    MenuItem saveMenuItem = menu.findItem (R.id.action_save);
    saveMenuItem.setEnabled (rowsLayout.getChildCount () != 0);
    return super.onCreateOptionsMenu (menu);
  }

  @Override public boolean onOptionsItemSelected (final MenuItem item) {
    // When isDoubleClickIntercepted returns true, the selection is consumed and neither navigation
    // nor save runs.
    if ( isDoubleClickIntercepted (rowsLayout) ) {
      return true;
    }
    int id = item.getItemId ();

    // Up always goes to TransactionListActivity, whatever screen opened this one.
    if ( id == android.R.id.home ) {
      Intent upIntent = new Intent (this, TransactionListActivity.class);
      navigateUpTo (upIntent);
      return true;
    }

    if ( id == R.id.action_save ) {
      saveStockUp ();
    }
    return super.onOptionsItemSelected (item);
  }

  /**
   * A new KeyDispatcher is created on each start. Its subscription is registered through
   * addSubscription, and empty strings are ignored.
   */
  @Override public void onStart () {
    super.onStart ();
    keyDispatcher = new KeyDispatcher ();
    addSubscription (keyDispatcher.getEvents ().filter (new Func1<String, Boolean> () {
      @Override public Boolean call (final String s) {
        return !TextUtils.isEmpty (s);
      }
    }).subscribe (new Action1<String> () {
      @Override public void call (final String barcode) {
        searchByBarcodeOrPlu (barcode);
      }
    }));
  }

  /**
   * Looks the scanned text up as barcode or PLU in the in-memory full-text index for the current
   * cash register. Every match is added as a row on the main thread; no match adds nothing.
   */
  public final void searchByBarcodeOrPlu (final String barcode) {
    DBMemoryProductSearchHelper fts3 = DBMemoryProductSearchHelper.getInstance (this, PreferencesUtils.getInstance ().getCashRegisterId ());
    fts3.searchFTS3ByBarcodeOrPlu (barcode).subscribeOn (Schedulers.io ()).observeOn (AndroidSchedulers.mainThread ()).forEach (new Action1<ProductsModel> () {
      @Override public void call (final ProductsModel productsModel) {
        onProductSelected (productsModel);
      }
    });
  }

  /**
   * Saves the header first, then the rows, and only finishes after OrderService.postOldData
   * completes. The progress dialog stays up for the whole sequence.
   */
  public final void saveStockUp () {
    final ProgressDialog progressDialog = new ProgressDialog (this);
    progressDialog.show ();
    // Defaults to now. A date picked in onDateClicked is stored as the Calendar tag and overrides
    // it.
    stockUp.setDateStocked (new Date ());
    if ( dateField.getTag () != null ) {
      Calendar calendar = (Calendar) dateField.getTag ();
      stockUp.setDateStocked (calendar.getTime ());
    }
    // Empty note or invoice fields leave the header's value untouched.
    if ( !TextUtils.isEmpty (noteField.getText ().toString ()) ) {
      stockUp.setNote (noteField.getText ().toString ());
    }
    if ( !TextUtils.isEmpty (invoiceField.getText ().toString ()) ) {
      stockUp.setInvoiceNumber (invoiceField.getText ().toString ());
    }
    // The header is saved blocking on the main thread. A SQLException is only logged and the rows
    // are still written.
    try {
      stockUp.saveBlockingThrowable ();
    }
    catch ( SQLException e1 ) {
      Timber.e (e1, "Saving error");
    }
    // Gives each row in this save a distinct seed: the header time plus 1, 2, 3 and so on.
    final AtomicInteger idSeedCounter = new AtomicInteger ();
    idSeedCounter.set (0);
    // getStockHistoryRows runs here, on the main thread, before subscribeOn applies, which matters
    // because it reads the row views.
    Observable.from (getStockHistoryRows ()).filter (new Func1<StockHistoryModel, Boolean> () {
      @Override public Boolean call (final StockHistoryModel stockHistoryModel) {
        // Rows whose quantity is 0, including empty or unparsable fields, are not saved.
        return !stockHistoryModel.getQuantity ().equals (0.0d);
      }
    }).flatMap (new Func1<StockHistoryModel, Observable<StockHistoryModel>> () {
      @Override public Observable<StockHistoryModel> call (final StockHistoryModel stockHistoryModel) {
        if ( stockHistoryModel.getQuantity () == 0 ) {
          return Observable.just (stockHistoryModel);
        }
        // turn on inventory management for products that get stock
        UpdateBuilder<ProductsModel, Long> updateBuilder = ProductsModel.getDao ().updateBuilder ();
        try {
          updateBuilder.updateColumnValue (ProductsBase._Fields.INVENTORY_MANAGEMENT.getFieldName (), true);
          updateBuilder.updateColumnValue ("_s", GenericSyncModel.NOT_SYNCED);
          updateBuilder.updateColumnValue ("_version", new Date ().getTime ());
          Where<ProductsModel, Long> where = updateBuilder.where ();
          where.eq (ProductsBase._Fields.INVENTORY_MANAGEMENT.getFieldName (), false);
          where.and ().eq (ProductsBase._Fields.ID.getFieldName (), stockHistoryModel.getIdRecord ());
          updateBuilder.update ();
        }
        catch ( SQLException e ) {
          Timber.e (e);
        }
        return Observable.just (stockHistoryModel);
      }
    }).flatMap (new Func1<StockHistoryModel, Observable<Dao.CreateOrUpdateStatus>> () {
      @Override public Observable<Dao.CreateOrUpdateStatus> call (final StockHistoryModel model) {
        // Row ids are regenerated from the seed and a random number below 500, so the temporary
        // ids set by the loaders are never stored.
        model.setId (SimpleUtils.getRandomId (stockUp.getDateStocked ().getTime () + idSeedCounter.incrementAndGet (), (short) 16, new Random ().nextInt
            (500)));
        // Every row shares the header's date, and its version is the same timestamp in
        // milliseconds.
        model.setDateStocked (stockUp.getDateStocked ());
        model.setVersion (stockUp.getDateStocked ().getTime ());
        Timber.d ("Inserting date id=%s", model.getId ());
        return model.save ();
      }
    }).subscribeOn (Schedulers.io ()).observeOn (AndroidSchedulers.mainThread ()).doOnCompleted (new Action0 () {
      @Override public void call () {
        OrderService.postOldData ().subscribeOn (Schedulers.io ()).observeOn (AndroidSchedulers.mainThread ()).doOnCompleted (new Action0 () {
          @Override public void call () {
            progressDialog.dismiss ();
            setResult (RESULT_OK);
            finish ();
          }
        }).forEach (new Action1<GenericSyncModel<?>> () {
          @Override public void call (final GenericSyncModel<?> genericSyncModel) {
          }
        });
      }
    }).forEach (new Action1<Dao.CreateOrUpdateStatus> () {
      @Override public void call (final Dao.CreateOrUpdateStatus status) {
        Timber.d ("Saved Lines Changed: %d", status.getNumLinesChanged ());
      }
    });
  }

  /**
   * Copies the current field values back into each row's tagged model and returns the models in
   * view order. The models are changed in place.
   */
  public final List<StockHistoryModel> getStockHistoryRows () {
    int numberOfChildren = rowsLayout.getChildCount ();
    final List<StockHistoryModel> rows = new ArrayList<StockHistoryModel> ();
    for ( int row = 0 ; row < numberOfChildren ; row++ ) {
      View child = rowsLayout.getChildAt (row);
      EditText priceEditText = child.findViewById (R.id.editText);
      EditText qtyEditText = child.findViewById (R.id.editText2);
      StockHistoryModel model = (StockHistoryModel) child.getTag ();
      // An empty or unparsable quantity becomes 0, which the save filter then drops.
      model.setQuantity (SimpleUtils.parseAsDouble (qtyEditText, 0d));
      double unitTaxExclPrice = SimpleUtils.parseAsDouble (priceEditText, 0d);
      // A price of 0 keeps the model's existing price, such as one copied by loadRestock.
      // Otherwise 12.345 becomes 12345 thousandths, and 1.2345 truncates to 1234.
      if ( unitTaxExclPrice != 0 ) {
        model.setProductPurchaseUnitPriceTaxExcl ((int) (unitTaxExclPrice * 1000));
      }
      rows.add (model);
    }
    return rows;
  }

  /**
   * Opens the product list restricted to stock-managed products. Each chosen product goes through
   * onProductSelected.
   */
  public final void showProductSelector () {
    UniversalAdapter universalAdapter = UniversalAdapter.from (this, new ArrayList<ProductsModel> ());
    SimpleCalcProductListDialog simpleCalcProductListDialog = new SimpleCalcProductListDialog ();
    simpleCalcProductListDialog.setOnlyStockManagedFilter (true);
    simpleCalcProductListDialog.setOnProductClickListener (new SimpleCalcProductListDialog.OnProductClickListener () {
      @Override public void onProductSelected (final ProductsModel model) {
        WarehouseAddToStockActivity.this.onProductSelected (model);
      }
    });
    simpleCalcProductListDialog.show (getSupportFragmentManager (), "simple-product-selector");
  }

  /**
   * Adds one empty row for the product and rebuilds the menu. Picking the same product twice gives
   * two separate rows, and both are saved.
   */
  public void onProductSelected (final ProductsModel productsModel) {
    ProductsModel model = productsModel.clone ();
    StockHistoryModel row = new StockHistoryModel ();
    row.setId (SimpleUtils.getRandomId ((short) 16));
    row.setIdRecord (model.getId ());
    row.__title = model.getName ();
    row.setIdShop (PreferencesUtils.getInstance ().getShopId ());
    row.setIdCashRegister (PreferencesUtils.getInstance ().getCashRegisterId ());
    row.setIdEmployee (PreferencesUtils.getInstance ().getCurrentEmployeeId ());
    row.setIdWarehouse (PreferencesUtils.getInstance ().getWarehouseId ());
    row.setIdStockup (stockUp.getId ());

    row.setStockType (1);
    row.setStockHistoryType (3);
    addRowView (row, true);
    invalidateOptionsMenu ();
  }

  /**
   * Adds an empty row for every visible, non-deleted product in the category, ordered by barcode
   * and then by name.
   */
  public final void loadCategoryProducts (final long categoryId) {
    QueryBuilder<ProductsModel, Long> queryBuilder = ProductsModel.getQueryBuilder ();
    Where<ProductsModel, Long> where = queryBuilder.where ();
    try {
      where.eq ("_deleted", GenericSyncModel.NOT_DELETED).and ();
      where.eq (ProductsBase._Fields.VISIBLE.getFieldName (), true).and ();
      where.eq (ProductsBase._Fields.ID_CATEGORY.getFieldName (), categoryId);
      queryBuilder.orderBy (ProductsBase._Fields.BARCODE.getFieldName (), true);
      queryBuilder.orderBy (ProductsBase._Fields.NAME.getFieldName (), true);
      // A SQLException while building the query is only logged, and the query is still run below.
      Timber.d ("SQL %s", queryBuilder.prepareStatementString ());
    }
    catch ( SQLException e ) {
      Timber.e (e, "SQL Error");
    }
    // The query runs on io, the rows are added on the main thread, and completion rebuilds the
    // menu.
    OrmLiteRx.query (queryBuilder).subscribeOn (Schedulers.io ()).observeOn (AndroidSchedulers.mainThread ()).doOnCompleted (new Action0 () {
      @Override public void call () {
        invalidateOptionsMenu ();
      }
    }).forEach (new Action1<List<ProductsModel>> () {
      @Override public void call (final List<ProductsModel> productsModels) {
        for ( ProductsModel productsModel : productsModels ) {
          StockHistoryModel row = new StockHistoryModel ();
          row.setId (SimpleUtils.getRandomId ((short) 16));
          row.setIdRecord (productsModel.getId ());
          row.__title = productsModel.getName ();
          row.setIdShop (PreferencesUtils.getInstance ().getShopId ());
          row.setIdCashRegister (PreferencesUtils.getInstance ().getCashRegisterId ());
          row.setIdEmployee (PreferencesUtils.getInstance ().getCurrentEmployeeId ());
          row.setIdWarehouse (PreferencesUtils.getInstance ().getWarehouseId ());
          row.setIdStockup (stockUp.getId ());
          row.setStockType (1);
          row.setStockHistoryType (3);
          addRowView (row, true);
        }
      }
    });
  }

  /**
   * Loads all categories, lists them by name in a dialog, and loads the picked category's products
   * as rows.
   */
  public final void showCategoryPicker () {
    CategoriesModel.findCategories ().subscribeOn (Schedulers.computation ()).observeOn (AndroidSchedulers.mainThread ()).forEach (new Action1<List<CategoriesModel>> () {

      @Override public void call (final List<CategoriesModel> categoryNodes) {
        UniversalAdapter adapter = new UniversalAdapter (WarehouseAddToStockActivity.this);
        for ( CategoriesModel categoryNode : categoryNodes ) {
          adapter.addItemSingleLineItem (categoryNode.getName (), categoryNode);
        }
        GenericMessageFragmentDialog fragmentDialog = GenericMessageFragmentDialog.newInstance (R.string.product_prompt_category);
        fragmentDialog.setAdapter (adapter);
        fragmentDialog.setOnItemClickListener (new AdapterView.OnItemClickListener () {
          @Override public void onItemClick (final AdapterView<?> parent, final View view, final int position, final long id) {
            // The record's object is the CategoriesModel attached when the adapter was filled.
            UniversalAdapter.UniversalAdapterRecord record = (UniversalAdapter.UniversalAdapterRecord) parent.getAdapter ().getItem (position);
            loadCategoryProducts (((CategoriesModel) record.getObj ()).getId ());
          }
        });
        fragmentDialog.show (getSupportFragmentManager (), "warehouse-category-picker");
      }
    });
  }

  /**
   * Sets the stock date to the start of the picked day in local time. The text shows midnight as
   * 00:00:00, and the Calendar is stored as the field's tag for saveStockUp.
   */
  public void onDateClicked (final View view) {
    DatePickerDialogFragment dpd = new DatePickerDialogFragment ();
    dpd.setDayRange (14,14);
    dpd.setOnDateSetListener (new DatePickerDialog.OnDateSetListener () {
      @Override public void onDateSet (final DatePicker datePicker, final int year, final int month, final int day) {
        Calendar calendar = Calendar.getInstance ();
        // The clock fields are cleared before the date is set, so only the picked day remains. The
        // month arrives zero-based, as Calendar.MONTH expects.
        calendar.set (Calendar.HOUR_OF_DAY, 0);
        calendar.set (Calendar.MINUTE, 0);
        calendar.set (Calendar.SECOND, 0);
        calendar.set (Calendar.MILLISECOND, 0);
        calendar.set (Calendar.YEAR, year);
        calendar.set (Calendar.MONTH, month);
        calendar.set (Calendar.DAY_OF_MONTH, day);
        // Formatting uses the default locale and time zone, matching the Calendar built above.
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        dateField.setText (sdf.format (calendar.getTime ()));
        dateField.setTag (calendar);
      }
    });
    dpd.show (getSupportFragmentManager (), "date-picker-warehouse");
  }
}
