/*
 * Shows each product's stock level at a chosen moment, either computed on the device from stock
 * history records or fetched from a server, depending on a preference. onResume shows a progress
 * dialog, sets the cutoff to now, loads categories into a field and then loads the status; picking
 * a date moves the cutoff to midnight of that day and reloads. The local path sums history
 * quantities per product into a shared map, fills in product details, sorts, adds category header
 * rows and installs a StockStatusAdapter that a debounced search box filters. The rows held by
 * that adapter are what printing, emailing an HTML table and opening the reset-stock screen work
 * from.
 */
package com.valnedex.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.adapters.StockStatusAdapter;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.asynctasks.PrintTask;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.StockHistoryModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.StockHistoryBase;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiStatusResponse;
import com.valnedex.android.rest.models.ApiWarehouseStatusRequest;
import com.valnedex.android.rest.models.ApiWarehouseStatusResponse;
import com.valnedex.android.ui.dialogs.DatePickerDialogFragment;
import com.valnedex.android.ui.dialogs.EmailShareDialog;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.dialogs.SimpleCalcProductListDialog;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.PdfEmailUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.google.android.material.snackbar.Snackbar;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.jakewharton.rxbinding.support.v7.widget.RxSearchView;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class WarehouseStatusActivity extends AbstractActivity
{
    public static final String logTag = WarehouseStatusActivity.class.getSimpleName();

    /**
     * Intent extra key. When it is true, the local load calls print() once the whole pipeline has
     * completed, so the printout reflects the freshly built list.
     */
    public static final String ARG_MIRROR_PRINT = "arg_mirror_print";

    /**
     * Cutoff moment for the status. Local mode counts only history rows whose _version is at most
     * its epoch milliseconds. The title and the print header show it. onResume resets it to now,
     * and the date picker sets it to midnight.
     */
    public Calendar calendar;

    public ListView listView;
    /**
     * Created anew in every onResume. The load pipelines update its message and dismiss it when
     * they finish.
     */
    public ProgressDialog progressDialog;

    /**
     * One list row. A product row has the product id as id and summed quantity as qty. A category
     * header row has id -1, qty 0, and the category name in name, with category_name left null.
     * plu holds a numeric barcode, and Long.MAX_VALUE means none, so such products sort after
     * numbered ones within a category. visible false keeps a row out of the list.
     */
    public static class StockStatusItem implements Comparable, Parcelable
    {
        public long id;
        public double qty;
        public long id_category;
        public String category_name;
        public String name;
        public long plu = Long.MAX_VALUE;
        public boolean visible = true;
        public String ean;

        /**
         * Purchase unit price excluding tax, as an integer that the share table divides by 1000
         * before formatting, so 12500 is shown as 12.50.
         */
        public int purchaseItemPrice = 0;

        /**
         * Product-row constructor used for the first history record of a product; later records go
         * through applyQty.
         */
        public StockStatusItem(long idProduct, double qty, int purchaseItemPrice)
        {
            this.id = idProduct;
            this.qty = qty;
            this.purchaseItemPrice = purchaseItemPrice;
        }

        /**
         * Header-row constructor. The category name goes into name, not category_name, and the
         * print and share loops see that difference when they look for category changes.
         */
        public StockStatusItem(long id_category, String category_name)
        {
            this.id = id_category;
            this.qty = 0;
            this.name = category_name;
        }

        /**
         * Adds one history delta to the running quantity. The price is replaced only by a positive
         * value, so the last positive price in processing order wins. For example, +5 at 1000
         * followed by -2 at 0 gives qty 3 with the price still 1000.
         */
        public void applyQty(double aDouble, int purchase_unit_price)
        {
            qty += aDouble;
            if(purchase_unit_price > 0)
            {
                purchaseItemPrice = purchase_unit_price;
            }
        }

        @Override
        public int compareTo(@NonNull Object other)
        {
            if(other instanceof StockStatusItem)
            {
                StockStatusItem otherItem = (StockStatusItem) other;
                return this.name.compareTo(otherItem.name);
            }
            return -1;
        }

        @Override
        public String toString()
        {
            return "StockStatusItem{" +
                    "id=" + id +
                    ", qty=" + qty +
                    ", id_category=" + id_category +
                    ", category_name=" + category_name +
                    ", name='" + name + '\'' +
                    ", plu='" + plu + '\'' +
                    '}';
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, with category_name after
         * ean. Both methods must change together, or fields will be read into the wrong members.
         */
        public StockStatusItem(Parcel in)
        {
            id = in.readLong();
            qty = in.readDouble();
            id_category = in.readLong();
            name = in.readString();
            plu = in.readLong();
            ean = in.readString();
            category_name = in.readString();
            visible = in.readByte() != 0;
            purchaseItemPrice = in.readInt();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeLong(id);
            dest.writeDouble(qty);
            dest.writeLong(id_category);
            dest.writeString(name);
            dest.writeLong(plu);
            dest.writeString(ean);
            dest.writeString(category_name);
            dest.writeByte((byte) (visible ? 1 : 0));
            dest.writeInt(purchaseItemPrice);
        }

        /**
         * Lets Android rebuild items from a Parcel, as needed for the list that openResetStock
         * puts in the Intent.
         */
        public static final Creator<StockStatusItem> CREATOR = new Creator<StockStatusItem>()
        {
            @Override
            public StockStatusItem createFromParcel(Parcel in)
            {
                return new StockStatusItem(in);
            }

            @Override
            public StockStatusItem[] newArray(int size)
            {
                return new StockStatusItem[size];
            }
        };
    }

    /**
     * Product id to status row for the local computation. It is written by the summing stage on a
     * background scheduler and read on the main thread by the detail and sorting stages, which is
     * why the map is synchronized. It is cleared at the start of a local load only when an adapter
     * already exists.
     */
    public Map<Long, StockStatusItem> itemsById = Collections.synchronizedMap(new HashMap<Long, StockStatusItem>());
    /**
     * Set by loadCategories. It must be loaded before the local pipeline reaches findCategoryById,
     * which onResume guarantees by loading status only after categories arrive.
     */
    public List<CategoriesModel> categories;
    /**
     * Progress counter shared by two stages of the local pipeline. It is reset at the start of
     * each local load and only drives the progress message.
     */
    public int processedCount = 0;

    /**
     * Linear scan over the loaded categories, comparing ids with equals against the boxed id. It
     * returns null when none matches, and the caller then falls back to a "#id" label.
     */
    public final CategoriesModel findCategoryById(long idCategory)
    {
        for(CategoriesModel category : categories)
        {
            if(category.getId().equals(idCategory))
            {
                return category;
            }
        }
        return null;
    }

    /**
     * Picks the data source from the warehouse-local-mode preference. Both paths update the title
     * and replace the list adapter when they finish.
     */
    public final void loadStatus()
    {
        if(PreferencesUtils.getInstance().isWarehouseLocalMode())
        {
            loadLocalStatus();
        }
        else
        {
            loadRemoteStatus();
        }
    }

    @Deprecated
    public final void loadLocalStatus()
    {
        updateTitle();

        StockStatusAdapter adapter = (StockStatusAdapter) listView.getAdapter();
        // Clears old totals, because applyQty adds to existing entries, and a reload without
        // clearing would double the quantities.
        if(adapter != null)
        {
            itemsById.clear();
            adapter.clear();
            adapter.notifyDataSetChanged();
        }

        // Non-deleted history rows that have a quantity and a _version at most the cutoff millis,
        // in ascending ID order so deltas are applied in record order. A build error is only
        // logged, and the builder is still queried later.
        final QueryBuilder<StockHistoryModel, Long> builder = StockHistoryModel.getDao().queryBuilder();
        try
        {
            Where<StockHistoryModel, Long> where = builder.where();
            where.eq("_deleted", GenericSyncModel.NOT_DELETED);
            where.and().isNotNull(StockHistoryBase._Fields.QUANITY.getFieldName());
            Timber.d("Getting data before %s > %d", calendar.getTime(), calendar.getTime().getTime());
            where.and().le("_version", calendar.getTime().getTime());
            builder.orderBy(StockHistoryBase._Fields.ID.getFieldName(), true);

            Timber.d("SQL2 %s", builder.prepareStatementString());
        }
        catch(SQLException e)
        {
            Timber.e(e, "SQL Query error");
        }

        processedCount = 3;
        // Filled by the first stage before the history query runs. If that query fails the set
        // stays empty, and stage B then drops every history record.
        final Set<Long> productIds = new HashSet<>();

        // Stages run on the computation scheduler and are observed on the main thread. The
        // numbered progress messages (1), (A), (B) and C mark how far the computation has got.
        CacheUtil.getInstance()
                .initProductCache()
                .map(new Func1<Boolean, Boolean>()
                {
                    @Override
                    public Boolean call(Boolean againCache)
                    {
                        // Posted to the UI thread because this stage runs on a background
                        // scheduler, where the dialog must not be touched.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progressDialog.setMessage(getString(R.string.warehouse_calculating_progress) + " (1)");
                            }
                        });
                        try
                        {
                            // Only the first column is mapped, turning each row into its product
                            // id.
                            GenericRawResults<Long> results = ProductsModel.getDao().queryRaw("SELECT _id FROM products WHERE _id > 0", new RawRowMapper<Long>()
                            {
                                @Override
                                public Long mapRow(String[] columnNames, String[] resultColumns) throws SQLException
                                {
                                    return Long.valueOf(resultColumns[0]);
                                }
                            });
                            final List<Long> rawIds = results.getResults();
                            productIds.addAll(rawIds);
                        }
                        catch(SQLException e)
                        {
                            Timber.e(e, "Query product ids error");
                        }
                        // Always signals success so the pipeline continues even when the id query
                        // failed.
                        return Boolean.TRUE;
                    }
                })
                .switchMap(new Func1<Boolean, Observable<List<StockHistoryModel>>>()
                {
                    @Override
                    public Observable<List<StockHistoryModel>> call(Boolean aBoolean)
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progressDialog.setMessage(getString(R.string.warehouse_calculating_progress) + " (A)");
                            }
                        });
                        // Emits the whole matching history list as one item.
                        return OrmLiteRx.query(builder);
                    }
                })
                .flatMap(new Func1<List<StockHistoryModel>, Observable<StockHistoryModel>>()
                         {
                             @Override
                             public Observable<StockHistoryModel> call(List<StockHistoryModel> stockHistoryModels)
                             {
                                 runOnUiThread(new Runnable()
                                 {
                                     @Override
                                     public void run()
                                     {
                                         progressDialog.setMessage(getString(R.string.warehouse_calculating_progress) + " (B)");
                                     }
                                 });
                                 // Drop history records of products that no longer exist
                                 Iterator<StockHistoryModel> it = stockHistoryModels.iterator();
                                 while(it.hasNext())
                                 {
                                     StockHistoryModel stockHistoryModel = it.next();
                                     // Removes records whose product id is not among the existing
                                     // product ids, so deleted products get no status row.
                                     if(productIds.contains(stockHistoryModel.getIdRecord()) == false)
                                     {
                                         it.remove();
                                     }
                                 }
                                 // Flattens the list so each record flows separately through the
                                 // summing and lookup stages.
                                 return Observable.from(stockHistoryModels);
                             }
                         }
                        , 5
                )
                .map(new Func1<StockHistoryModel, StockHistoryModel>()
                {
                    @Override
                    public StockHistoryModel call(StockHistoryModel stockHistoryModel)
                    {
                        if(stockHistoryModel.getIdRecord() == null)
                        {
                            return stockHistoryModel;
                        }

                        // A missing purchase price becomes 0, which applyQty ignores, so it never
                        // overwrites a known price.
                        final int priceUnitTaxExcl;
                        if(stockHistoryModel.getProductPurchaseUnitPriceTaxExcl() != null)
                        {
                            priceUnitTaxExcl = stockHistoryModel.getProductPurchaseUnitPriceTaxExcl();
                        }
                        else
                        {
                            priceUnitTaxExcl = 0;
                        }

                        // The first record of a product creates its row, and later ones add to it.
                        // Records +10, -3 and +5 for one product give qty 12.
                        StockStatusItem item = itemsById.get(stockHistoryModel.getIdRecord());
                        if(item == null)
                        {
                            Timber.d("put #%d", stockHistoryModel.getIdRecord());
                            itemsById.put(stockHistoryModel.getIdRecord(),
                                    new StockStatusItem(stockHistoryModel.getIdRecord(), stockHistoryModel.getQuantity(), priceUnitTaxExcl));
                        }
                        else
                        {
                            Timber.d("apply #%d", stockHistoryModel.getIdRecord());
                            item.applyQty(stockHistoryModel.getQuantity(), priceUnitTaxExcl);
                        }

                        return stockHistoryModel;
                    }
                })
                .flatMap(new Func1<StockHistoryModel, Observable<ProductsModel>>()
                {
                    @Override
                    public Observable<ProductsModel> call(StockHistoryModel stockHistoryModel)
                    {
                        // Refreshes the message on every hundredth counter value, posting to the
                        // UI thread as this stage is not on the main thread.
                        if(processedCount % 100 == 0)
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    progressDialog.setMessage(getString(R.string.warehouse_calculating_progress) + " (C: " + processedCount + ")");
                                }
                            });
                        }

                        WarehouseStatusActivity.this.processedCount++;
                        // Looks up the product for every record, so a product with many history
                        // rows is fetched and processed repeatedly. Each lookup runs on its own
                        // new thread, with at most 5 in flight.
                        return ProductsModel.getByIdFromCacheOrDb(stockHistoryModel.getIdRecord())
                                .subscribeOn(Schedulers.newThread());
                    }
                }, 5)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0()
                         {
                             // Runs on the main thread once upstream completes or fails. Every
                             // product emission has already passed through the filter, detail map
                             // and forEach below, since each item travels the whole chain before
                             // the completion signal does, so names, categories and visibility are
                             // set by now. On failure it builds the list from whatever was
                             // processed.
                             @Override
                             public void call()
                             {
                                 if(WarehouseStatusActivity.this == null)
                                 {
                                     return;
                                 }
                                 List<StockStatusItem> itemList = new ArrayList<>(itemsById.values());
                                 // Sorts by category id, then PLU, then trimmed name. An empty
                                 // name is filled in place during comparison, as "#" plus id when
                                 // the item is the first argument and "X #" plus id when it is the
                                 // second.
                                 Collections.sort(itemList, new Comparator<StockStatusItem>()
                                 {
                                     @Override
                                     public int compare(StockStatusItem item0, StockStatusItem item1)
                                     {
                                         int res;
                                         if(TextUtils.isEmpty(item0.name)){
                                             item0.name = "#" + item0.id;
                                         }
                                         if(TextUtils.isEmpty(item1.name))
                                         {
                                             item1.name = "X #" + item1.id;
                                         }

                                         // Compares category ids explicitly rather than
                                         // subtracting, so large ids cannot overflow the int
                                         // result.
                                         if(item0.id_category < item1.id_category)
                                         {
                                             res = -1;
                                         }
                                         else if(item0.id_category == item1.id_category)
                                         {
                                             res = 0;
                                         }
                                         else
                                         {
                                             res = 1;
                                         }

                                         if(res == 0)
                                         {
                                             // Items without a numeric barcode carry
                                             // Long.MAX_VALUE, so in one category PLU 7 sorts
                                             // before an item with no PLU.
                                             res = Long.compare(item0.plu, item1.plu);
                                             if(res == 0)
                                             {
                                                 res = item0.name.trim().compareTo(item1.name.trim());
                                             }
                                         }
                                         return res;
                                     }
                                 });

                                 // Insert a category header row before each new category
                                 ArrayList<StockStatusItem> items = new ArrayList<StockStatusItem>();
                                 // A header row is added whenever the category id differs from the
                                 // previous visible item's. Because lastId starts at -1, the first
                                 // visible item gets a header unless its category id is -1. Hidden
                                 // items are skipped without updating lastId.
                                 long lastId = -1;
                                 for(StockStatusItem statusItem : itemList)
                                 {
                                     if(statusItem.visible == false)
                                     {
                                         continue;
                                     }
                                     if(statusItem.id_category != lastId)
                                     {
                                         items.add(new StockStatusItem(-1, statusItem.category_name));
                                     }

                                     items.add(statusItem);
                                     lastId = statusItem.id_category;
                                 }

                                 // A new adapter replaces the old one; the search box and the menu
                                 // actions always read whichever adapter is current.
                                 StockStatusAdapter adapter = new StockStatusAdapter(WarehouseStatusActivity.this, items);
                                 listView.setAdapter(adapter);
                                 if(progressDialog != null)
                                 {
                                     progressDialog.dismiss();
                                 }
                             }
                         }
                )
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ProductsModel>>()
                {
                    // Logs, toasts and reports the error, then completes empty, so the downstream
                    // doOnCompleted still runs and may trigger mirror printing.
                    @Override
                    public Observable<? extends ProductsModel> call(final Throwable throwable)
                    {
                        Timber.e(throwable, "Running query error");
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(WarehouseStatusActivity.this, "Error " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                        EETApp.getInstance().trackException(throwable);
                        return Observable.empty();
                    }
                })
                .filter(new Func1<ProductsModel, Boolean>()
                {
                    @Override
                    public Boolean call(ProductsModel productsModel)
                    {
                        // Drops null lookups, since the detail stage below dereferences the
                        // product.
                        return productsModel != null;
                    }
                })
                .map(new Func1<ProductsModel, ProductsModel>()
                {
                    @Override
                    public ProductsModel call(ProductsModel product)
                    {
                        // A product that is not in the map is only logged and passed on unchanged.
                        StockStatusItem result = itemsById.get(product.getId());
                        if(result == null)
                        {
                            Timber.w("Product #%d (%s) was not found in Warehouse status", product.getId(), product.getName());
                            return product;
                        }

                        // Only visible, inventory-managed products get details. Others are marked
                        // invisible and are skipped when the list is built.
                        if(product.isVisible() && product.isInventoryManagement())
                        {
                            result.name = product.getName();
                            result.id_category = product.getIdCategory();

                            CategoriesModel cat = findCategoryById(result.id_category);
                            // Falls back to "#" plus the category id when the category is not in
                            // the loaded list.
                            result.category_name = cat != null ? cat.getName() : "#" + result.id_category;
                            result.ean = product.getEan13();

                            // A digits-only barcode becomes the PLU. A parse failure, such as 20
                            // digits overflowing a long, is logged and leaves the PLU at
                            // Long.MAX_VALUE.
                            if(product.getBarcode() != null && TextUtils.isDigitsOnly(product.getBarcode()))
                            {
                                try
                                {
                                    result.plu = Long.valueOf(product.getBarcode());
                                }
                                catch(Exception e)
                                {
                                    Timber.e(e, "Parsing error> %s", product.getBarcode());
                                }
                            }
                        }
                        else
                        {
                            result.visible = false;
                        }

                        return product;
                    }
                })
                .doOnCompleted(new Action0()
                {
                    @Override
                    public void call()
                    {
                        // Downstream of doOnTerminate, so the adapter is already set when print()
                        // reads it.
                        if(getIntent().getBooleanExtra(ARG_MIRROR_PRINT, false))
                        {
                            print();
                        }
                    }
                })
                .forEach(new Action1<ProductsModel>()
                {
                    @Override
                    public void call(ProductsModel productsModel)
                    {
                        if(productsModel == null)
                        {
                            return;
                        }
                        // Runs on the main thread, so the dialog is updated directly. The check
                        // uses the counter value before the increment, giving an update every
                        // 150th value.
                        if((processedCount++) % 150 == 0)
                        {
                            progressDialog.setMessage(getString(R.string.warehouse_calculating_progress) + " (C: " + processedCount + ")");
                        }
                    }
                });

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        hideIcon(true);

        Timber.tag(logTag);

        setContentView(R.layout.activity_warehouse_log);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));

        listView = (ListView) findViewById(R.id.listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            }
        });

        View cardView = findViewById(R.id.card_view);
        cardView.setVisibility(View.VISIBLE);


        // Text changes are debounced by 800 ms on the main thread. The merged empty string arrives
        // before any adapter exists, so it hits the null check and does nothing.
        RxSearchView.queryTextChanges((SearchView) findViewById(R.id.searchView))
                .debounce(800, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .mergeWith(Observable.just(""))
                .forEach(new Action1<CharSequence>()
                {
                    @Override
                    public void call(CharSequence chars)
                    {
                        StockStatusAdapter adapter = (StockStatusAdapter) listView.getAdapter();
                        if(adapter == null)
                        {
                            return;
                        }

                        adapter.getFilter().filter(chars);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_inventory_status, menu);

        // The print action is removed when no printer is configured, so print() is not reachable
        // from the menu without printers.
        if(!PreferencesUtils.getInstance().isPrinterConfigured())
        {
            hideMenuItem(menu, R.id.action_print);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if(id == android.R.id.home)
        {
            // Up navigation explicitly targets the warehouse log screen.
            navigateUpTo(new Intent(this, WarehouseLogActivity.class));
            return true;
        }
        else if(id == R.id.action_calendar_custom)
        {
            final DatePickerDialogFragment fragment = new DatePickerDialogFragment();
            // The chosen day becomes the cutoff at its midnight, so history from that day itself
            // is excluded. DatePicker months are zero-based, as Calendar.MONTH expects, so the
            // value is used as is.
            fragment.setOnDateSetListener(new DatePickerDialog.OnDateSetListener()
            {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
                {
                    Timber.d("Date set %d-%d-%d", year, month, dayOfMonth);
                    calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    loadStatus();
                }
            });
            fragment.show(getSupportFragmentManager(), "warehouse-date-picker");
            return true;
        }
        else if(id == R.id.action_reset_warehouse)
        {
            openResetStock();
            return true;
        }
        else if(id == R.id.action_print)
        {
            print();
            return true;
        }
        else if(id == R.id.action_search)
        {
            // Opens a product search limited to stock-managed products. Selecting a product has no
            // effect here.
            SimpleCalcProductListDialog dialog = new SimpleCalcProductListDialog();
            dialog.setOnlyStockManagedFilter(true);
            dialog.setOnProductClickListener(new SimpleCalcProductListDialog.OnProductClickListener()
            {
                @Override
                public void onProductSelected(ProductsModel mProduct)
                {

                }
            });
            dialog.show(getSupportFragmentManager(), "product-quick-stock-search");
            return true;
        }
        else if(id == R.id.action_share)
        {
            // Builds an HTML table from the current adapter rows and emails it to an address
            // picked in the share dialog. The header date is the current time, not the cutoff.
            final StockStatusAdapter adapter = (StockStatusAdapter) listView.getAdapter();
            int count = adapter.getCount();
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");

            String currentDateandTime = sdf.format(new Date());

            PreferencesUtils.getInstance().getOrderPrinters();
            NumberFormat qtyFormat = NumberFormat.getInstance();
            NumberFormat priceFormat = PreferencesUtils.getInstance().getPriceFormatterInstance();

            // Locale-dependent quantity format with two to four decimals, so 3 becomes 3.00 and
            // 1.23456 becomes 1.2346 in an English locale.
            qtyFormat.setMinimumFractionDigits(2);
            qtyFormat.setMaximumFractionDigits(4);

            priceFormat.setMinimumFractionDigits(2);
            priceFormat.setMaximumFractionDigits(2);

            StringBuilder result = new StringBuilder();
            result.append("<h3>" + getString(R.string.inventory_status) + "</h3>");
            result.append("<p>" + currentDateandTime + "</p>");
            result.append("<table style='width: 50%; border: 1px solid gray;border-collapse: collapse'>");
            result.append("<tbody>");

            for(int i = 0; i < count; i++)
            {
                StockStatusItem productAmount = adapter.getItem(i);

                // A category line is emitted when this row's category_name is non-empty and
                // differs from the previous row's. Header rows have a null category_name, so they
                // produce no category line and appear as ordinary rows.
                if(!TextUtils.isEmpty(productAmount.category_name))
                {
                    if(i == 0)
                    {
                        result.append(String.format(Locale.ENGLISH, "<tr><td colspan='5' style='background-color: #EFEFEF; padding: 4px 8px;'><strong>%s</strong></td></tr>",
                                productAmount.category_name));
                    }
                    else if(productAmount.category_name.equals(adapter.getItem(i - 1).category_name) == false)
                    {
                        result.append(String.format(Locale.ENGLISH, "<tr><td colspan='5' style='background-color: #EFEFEF; padding: 4px 8px;'><strong>%s</strong></td></tr>",
                                productAmount.category_name));
                    }
                }

                // Columns are PLU (blank when Long.MAX_VALUE), name, unit price, stock value and
                // quantity. Value uses max(qty, 0), so price 12500 with qty 4 gives 12.50 and
                // 50.00, and with qty -2 the value is 0.00.
                result.append(String.format(Locale.ENGLISH, "<tr><td>%s</td><td>%s</td><td>%12s</td><td>%12s</td><td>%12s</td></tr>",
                        productAmount.plu != Long.MAX_VALUE ? productAmount.plu : "",
                        productAmount.name,
                        priceFormat.format((double) productAmount.purchaseItemPrice / 1000),
                        priceFormat.format(((double) productAmount.purchaseItemPrice / 1000) * Math.max(productAmount.qty, 0)),
                        qtyFormat.format(productAmount.qty)));
            }

            result.append("</tbody></table>");

            final EmailShareDialog dialog = EmailShareDialog.newInstance();
            // Each chosen address sends the HTML on the io scheduler. A failure shows a network
            // error dialog and completes empty, completion dismisses the dialog, and each
            // successful send shows a snackbar.
            dialog.getOnEmailSelectedObservable(null)
                    .flatMap(new Func1<String, Observable<?>>()
                    {
                        @Override
                        public Observable<?> call(String email)
                        {
                            return PdfEmailUtils.sendEmail(email,
                                    String.format("%s ~ %s", getString(R.string.email_report_warehouse_subject), PreferencesUtils.getInstance().getCashRegisterName()),
                                    result.toString(), null);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiStatusResponse>>()
                    {
                        @Override
                        public Observable<? extends ApiStatusResponse> call(Throwable throwable)
                        {
                            GenericMessageFragmentDialog.showNetworkErrorDialog(WarehouseStatusActivity.this, throwable);
                            return Observable.empty();
                        }
                    })
                    .doOnCompleted(new Action0()
                    {
                        @Override
                        public void call()
                        {
                            dialog.dismiss();
                        }
                    })
                    .forEach(new Action1<Object>()
                    {
                        @Override
                        public void call(Object aBoolean)
                        {
                            // The snackbar is anchored to the first child of the content view.
                            View view = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                            Snackbar.make(view, getString(R.string.email_has_been_sent), Snackbar.LENGTH_SHORT).show();
                        }
                    });
            dialog.show(getSupportFragmentManager(), "email-stock-share");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A new dialog is shown on every resume and dismissed by whichever load path runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.warehouse_calculating_progress));
        progressDialog.setTitle(getString(R.string.warehouse_calculating));
        progressDialog.show();

        calendar = Calendar.getInstance();

        // Status loads only after categories are stored, because the local path resolves category
        // names through findCategoryById.
        loadCategories().forEach(new Action1<List<CategoriesModel>>()
        {
            @Override
            public void call(List<CategoriesModel> categoriesModels)
            {
                loadStatus();
            }
        });
    }

    public final void loadRemoteStatus()
    {
        updateTitle();

        ApiWarehouseStatusRequest apiWarehouseStatusRequest = new ApiWarehouseStatusRequest(PreferencesUtils.getInstance()
                .getCashRegisterId(), PreferencesUtils.getInstance().getShopId(), PreferencesUtils.getInstance().getWarehouseId());

        RestClient.get().getApiService().getWarehouseStatus(apiWarehouseStatusRequest)
                .map(new Func1<ApiWarehouseStatusResponse, ApiWarehouseStatusResponse>()
                {
                    @Override
                    public ApiWarehouseStatusResponse call(ApiWarehouseStatusResponse apiWarehouseStatusResponse)
                    {
                        // Runs on the io scheduler. A missing category name is taken from the
                        // cache, or else from the database, and a database hit is added to the
                        // cache.
                        for(ApiWarehouseStatusResponse.ApiWarehouseStatusDataResponse dataResponse : apiWarehouseStatusResponse.getData())
                        {
                            if(TextUtils.isEmpty(dataResponse.getCategoryName()))
                            {
                                CategoriesModel cat = CacheUtil.getInstance().getById(dataResponse.getIdCategory(), CategoriesModel.class);
                                if(cat == null)
                                {
                                    try
                                    {
                                        cat = CategoriesModel.getDao().queryForId(dataResponse.getIdCategory());
                                        if(cat != null)
                                        {
                                            CacheUtil.getInstance().put(cat);
                                            dataResponse.setCategoryName(cat.getName());
                                        }
                                    }
                                    catch(SQLException e)
                                    {
                                        Timber.e(e);
                                    }
                                }
                                else
                                {
                                    dataResponse.setCategoryName(cat.getName());
                                }
                            }
                        }
                        return apiWarehouseStatusResponse;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiWarehouseStatusResponse>>()
                {
                    // Errors are logged and swallowed. The empty stream still completes, so the
                    // progress dialog below is dismissed.
                    @Override
                    public Observable<? extends ApiWarehouseStatusResponse> call(Throwable throwable)
                    {
                        Timber.e(throwable);
                        return Observable.empty();
                    }
                })
                .doOnCompleted(new Action0()
                {
                    @Override
                    public void call()
                    {
                        progressDialog.dismiss();
                    }
                })
                .forEach(new Action1<ApiWarehouseStatusResponse>()
                {
                    @Override
                    public void call(ApiWarehouseStatusResponse apiWarehouseStatusResponse)
                    {
                        Iterator<ApiWarehouseStatusResponse.ApiWarehouseStatusDataResponse> it = apiWarehouseStatusResponse.getData().iterator();
                        ArrayList<StockStatusItem> items = new ArrayList<>();

                        long lastId = -1;
                        while(it.hasNext())
                        {
                            ApiWarehouseStatusResponse.ApiWarehouseStatusDataResponse next = it.next();
                            // A header row is added whenever the category id changes from the
                            // previous row. Its name comes from the response, then the cache, then
                            // "#" plus the id.
                            if(next.getIdCategory() != lastId)
                            {
                                if(TextUtils.isEmpty(next.getCategoryName()))
                                {
                                    CategoriesModel cat = CacheUtil.getInstance().getById(next.getIdCategory(), CategoriesModel.class);
                                    if(cat != null)
                                    {
                                        items.add(new StockStatusItem(-1, cat.getName()));
                                    }
                                    else
                                    {
                                        items.add(new StockStatusItem(-1, String.format(Locale.ENGLISH, "#%d", next.getIdCategory())));
                                    }
                                }
                                else
                                {
                                    items.add(new StockStatusItem(-1, next.getCategoryName()));
                                }
                            }
                            lastId = next.getIdCategory();
                            // Product rows from the server are always visible. Their PLU is set
                            // only from a non-empty, digits-only barcode.
                            StockStatusItem status = new StockStatusItem(next.getIdProduct(), next.getProductName());
                            status.category_name = next.getCategoryName();
                            status.qty = next.getQtySum();
                            status.visible = true;
                            status.ean = next.getEan13();

                            if(!TextUtils.isEmpty(next.getBarcode()) && TextUtils.isDigitsOnly(next.getBarcode()))
                            {
                                status.plu = Long.parseLong(next.getBarcode());
                            }

                            items.add(status);
                            Timber.d("Status: %s", status);
                        }

                        StockStatusAdapter adapter = new StockStatusAdapter(WarehouseStatusActivity.this, items);
                        listView.setAdapter(adapter);
                    }
                });
    }


    /**
     * Cold query of all categories on the io scheduler. The result is stored in the categories
     * field on the main thread, and only when a caller subscribes.
     */
    public final Observable<List<CategoriesModel>> loadCategories()
    {
        return OrmLiteRx.queryForAll(CategoriesModel.getDao())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<CategoriesModel>, List<CategoriesModel>>()
                {
                    @Override
                    public List<CategoriesModel> call(List<CategoriesModel> categoriesModels)
                    {
                        categories = categoriesModels;
                        return categoriesModels;
                    }
                });
    }

    public final void print()
    {
        // Get adapter
        final StockStatusAdapter adapter = (StockStatusAdapter) listView.getAdapter();
        int count = adapter.getCount();

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");

        String currentDateandTime = sdf.format(calendar.getTime());

        // Get printers and print title for all printers
        Set<PrinterSettingsObject> printers = PreferencesUtils.getInstance().getOrderPrinters();
        NumberFormat qtyFormat = NumberFormat.getInstance();
        qtyFormat.setMinimumFractionDigits(2);
        qtyFormat.setMaximumFractionDigits(4);

        for(final PrinterSettingsObject printer : printers)
        {
            StringBuilder result = new StringBuilder();
            result.append("--------- " + getString(R.string.inventory_status) + " ----\n");
            result.append("   " + currentDateandTime + "\n");
            result.append("----------------------------\n");
            for(int i = 0; i < count; i++)
            {
                StockStatusItem productAmount = adapter.getItem(i);

                // Emits a category line when this row's category_name is non-empty and differs
                // from the previous row's, as the share table does.
                if(!TextUtils.isEmpty(productAmount.category_name))
                {
                    if(i == 0)
                    {
                        result.append(String.format(Locale.ENGLISH, "** %-26s\n", productAmount.category_name));
                    }
                    else if(productAmount.category_name.equals(adapter.getItem(i - 1).category_name) == false)
                    {
                        result.append(String.format(Locale.ENGLISH, "** %-26s\n", productAmount.category_name));
                    }
                }

                // The layout follows the printer's line width: under 33 characters it uses a
                // 20-wide name plus a 12-wide quantity (32 total), under 37 it uses 24+12,
                // otherwise 30+12. Longer names are padded but not truncated.
                if(printer.print_characters < 33)
                {
                    result.append(String.format(Locale.ENGLISH, "%-20s%12s\n", productAmount.name,
                            qtyFormat.format(productAmount.qty)));
                }
                else
                    if(printer.print_characters < 37)
                {
                    result.append(String.format(Locale.ENGLISH, "%-24s%12s\n", productAmount.name,
                            qtyFormat.format(productAmount.qty)));
                }
                else
                {
                    result.append(String.format(Locale.ENGLISH, "%-30s%12s\n", productAmount.name,
                            qtyFormat.format(productAmount.qty)));
                }
            }
            // Blank lines after the last row feed the paper past the end of the list.
            result.append("\n\n\n\n\n");

            // Printing runs on the io scheduler. Errors are only logged, and each printer is
            // handled independently.
            PrintTask.printText(WarehouseStatusActivity.this, printer, false, result.toString())
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>()
                    {
                        @Override
                        public Observable<? extends Boolean> call(Throwable throwable)
                        {
                            Timber.e(throwable, "Print error");
                            return Observable.empty();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .forEach(new Action1<Boolean>()
                    {
                        @Override
                        public void call(Boolean aBoolean)
                        {
                        }
                    });
        }
    }

    public final void openResetStock()
    {
        final StockStatusAdapter adapter = (StockStatusAdapter) listView.getAdapter();

        ArrayList<StockStatusItem> currentAmount = adapter.getItems();

        Intent intent = new Intent(this, WarehouseAddToStockActivity.class);

        intent.putParcelableArrayListExtra("arg_reset_stock_parc", currentAmount);
        startActivity(intent);
    }

    public final void updateTitle()
    {
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        final String formattedDate = df.format(calendar.getTime());

        getSupportActionBar().setTitle(getString(R.string.title_activity_stock_status) + " " + formattedDate);
    }

}
