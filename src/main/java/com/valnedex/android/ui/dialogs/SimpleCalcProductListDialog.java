/*
 * A product picker dialog lists products either by category or by full-text query from an
 * in-memory search helper. It passes the chosen product, reloaded with its price from the
 * database, to a listener. onCreateDialog wires the views, the search-box stream and list clicks,
 * and onStart applies a category argument, sizes the window and starts category loading and a
 * first filter. Category buttons go through setCategoryFilter, while typed queries clear
 * categoryId, and both end in filterProducts, which builds rows off the main thread and replaces
 * the adapter's contents on it. showSearchAuto and defaultTextSearch are read only in
 * onCreateDialog, so their setters must run before the dialog is created.
 */
package com.valnedex.android.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;

import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.DBMemoryProductSearchHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.jakewharton.rxbinding.support.v7.widget.RxSearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Helper for Simple Calculator
 */
public class SimpleCalcProductListDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = SimpleCalcProductListDialog.class.getSimpleName();

    /**
     * Argument key read in onStart; a missing key or a value of 0 leaves categoryId as it is.
     */
    public static final String ARG_CATEGORY_ID = "arg_category_id";

    public ListView listView;
    public UniversalAdapter<UniversalAdapter.IRecordListable> adapter;
    public OnProductClickListener productClickListener;
    public SearchView searchView;
    public ImageButton searchButton;
    public String defaultTextSearch;

    public String pluFilter;
    public boolean onlyStockManaged = false;
    public boolean showSearchAuto = false;
    public boolean noVatMode = false;

    public ViewGroup categoryContainer;
    /**
     * When non-null, filterProducts lists this category and ignores the query text; null means
     * search by text, and every text query sets it back to null.
     */
    public Long categoryId;
    public DBMemoryProductSearchHelper searchHelper;

    // --------------------------------------------------------------------------------------------
    // Methods
    // --------------------------------------------------------------------------------------------

    public final void loadCategoryButtons() {
        // observeOn comes before flatMap, so the old buttons are removed on the main thread and
        // only after the categories loaded; if the load fails, the error is logged, existing
        // buttons stay and no new ones are added.
        CategoriesModel.findCategories()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<List<CategoriesModel>, Observable<CategoriesModel>>() {
                    @Override
                    public Observable<CategoriesModel> call(List<CategoriesModel> categories) {
                        categoryContainer.removeAllViews();
                        return Observable.from(categories);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends CategoriesModel>>() {
                    @Override
                    public Observable<? extends CategoriesModel> call(Throwable throwable) {
                        Log.e(TAG, "Search error", throwable);
                        return Observable.empty();
                    }
                })
                .forEach(new Action1<CategoriesModel>() {
                    @Override
                    public void call(CategoriesModel categoriesModel) {
                        // The fragment may be detached by the time a category arrives on the main
                        // thread; such categories are skipped rather than building a Button
                        // without a context.
                        if (getContext() == null) return;
                        Button b = new Button(getContext());
                        b.setText(categoriesModel.getName());
                        b.setOnClickListener(SimpleCalcProductListDialog.this);
                        // The tag carries the whole model so onClick can read the id back.
                        b.setTag(categoriesModel);
                        categoryContainer.addView(b);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Only category buttons use this fragment as their click listener (the close and search
        // buttons have their own), so the tag is always a CategoriesModel here.
        CategoriesModel cm = (CategoriesModel) view.getTag();
        setCategoryFilter(cm.getId());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before setContentView below.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.fragment_dialog_product_list);
        d.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The helper is bound to the current cash register id; filterProducts depends on it and is
        // first called from onStart, after this line.
        searchHelper = DBMemoryProductSearchHelper.getInstance(getContext(), PreferencesUtils.getInstance().getCashRegisterId());

        categoryContainer = (ViewGroup) d.findViewById(R.id.pagerll);

        noVatMode = PreferencesUtils.getInstance().isNoVatMode();

        searchButton = (ImageButton) d.findViewById(R.id.searchButton);

        // The search button opens the search view the same way showSearchAuto does, requesting
        // focus after an 80 ms delay instead of at once.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setVisibility(View.VISIBLE);
                searchView.setIconified(false);
                searchView.setIconifiedByDefault(false);
                searchView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchView.requestFocus();
                    }
                }, 80);
            }
        });

        // searchView is assigned after the search button listener above, which is fine because
        // that listener reads the field only when clicked.
        listView = (ListView) d.findViewById(R.id.listView);
        searchView = d.findViewById(R.id.searchView);
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.setVisibility(View.GONE);

        // Closing hides the view and the soft keyboard; returning false lets SearchView run its
        // own close handling too.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchView.setVisibility(View.GONE);

                InputMethodManager imm = (InputMethodManager) searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                return false;
            }
        });

        if (showSearchAuto) {
            searchView.setVisibility(View.VISIBLE);
            searchView.setIconified(false);
            searchView.setIconifiedByDefault(false);
            searchView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchView.requestFocus();
                }
            }, 80);
        }

        // queryTextChanges emits the current text on subscription, which skip(1) drops; typing is
        // debounced to one filter per 300 ms pause. The merged empty query emits at once while
        // adapter is still null on first creation, so it does nothing. Because onStart runs later,
        // the categoryId it sets from arguments is not wiped by this null assignment.
        RxSearchView.queryTextChanges(searchView)
                .skip(1)
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .mergeWith(Observable.just("")) //with empty filtration
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends CharSequence>>() {
                    @Override
                    public Observable<? extends CharSequence> call(Throwable throwable) {
                        return Observable.empty();
                    }
                })
                .forEach(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        categoryId = null;
                        if (adapter != null) {
                            filterProducts(charSequence);
                        }
                    }
                });
        // The text change from setQuery goes through the stream above, so it is filtered after the
        // debounce, when the adapter exists.
        if (!TextUtils.isEmpty(defaultTextSearch)) {
            searchView.setQuery(defaultTextSearch, true);
            searchView.setSelected(true);
        }

        // Starts empty; filterProducts fills it.
        adapter = UniversalAdapter.from(d.getContext(), new ArrayList<UniversalAdapter.IRecordListable>());
        listView.setAdapter(adapter);
        listView.setEmptyView(d.findViewById(R.id.empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows hold a ProductsModel with only id, name and net price set by
                // filterProducts, so the full model with price is fetched by id before being
                // handed to the listener.
                final UniversalAdapter.IRecordListable record = (UniversalAdapter.IRecordListable) adapterView.getItemAtPosition(i);
                if (productClickListener != null) {
                    final ProductsModel product = (ProductsModel)record.getObj();
                    // Context is captured now because dismiss() below runs before the lookup
                    // completes, after which getContext() may return null.
                    final Context context = getContext();
                    ProductsModel.getByIdFromDbInclPrice(product.getId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .forEach(new Action1<ProductsModel>() {
                                @Override
                                public void call(final ProductsModel productsModel) {
                                    // A product missing from the database only produces an alert;
                                    // the listener is not called.
                                    if (productsModel == null) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setTitle("Error #685");
                                        builder.setMessage(
                                                String.format(Locale.ENGLISH,
                                                        "Product model for #%d was not found in DB. You need to reindex Cache DB.",
                                                        product.getId())
                                        );
                                        builder.show();
                                    }  else {
                                        CacheUtil.getInstance().put(productsModel);
                                        productClickListener.onProductSelected(productsModel);
                                    }
                                }
                            });
                }

                // Dismisses immediately on every row tap, whether or not a listener is set and
                // before the lookup finishes.
                dismiss();
            }
        });

        return d;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on each start, so a restarted dialog reapplies the argument category, overriding
        // one chosen by a category button.
        if (getArguments() != null && getArguments().getLong(ARG_CATEGORY_ID, 0) != 0)
            categoryId = getArguments().getLong(ARG_CATEGORY_ID, 0);

        // safety check
        Dialog dialog = getDialog();
        // Window sizing, background, category loading and the first filter all happen only when a
        // dialog exists.
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ColorDrawable newOpaqueDrawable = new ColorDrawable(Color.WHITE);
            newOpaqueDrawable.setAlpha(255);   // 0 = transparent, 255 = opaque
            dialog.getWindow().setBackgroundDrawable(newOpaqueDrawable);

            loadCategoryButtons(); // load dynamic Button layout
            filterProducts("");
        }
    }

    /**
     * A non-null id is remembered under "category_last_filter"; null clears the category filter
     * without touching that saved value. Either way the list is reloaded with an empty query.
     */
    public void setCategoryFilter(Long categoryId) {
        this.categoryId = categoryId;
        if (categoryId != null) {
            SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
            editor.putLong("category_last_filter", categoryId); // save last active category
            editor.apply();
        }
        filterProducts("");
    }

    public void setOnProductClickListener(OnProductClickListener l) {
        this.productClickListener = l;
    }

    public void setOnlyStockManagedFilter(boolean onlyStockManaged) {
        this.onlyStockManaged = onlyStockManaged;
    }

    public void setPluFilter(String pluFilter) {
        this.pluFilter = pluFilter;
    }

    public void setShowSearchAuto(boolean showSearchAuto) {
        this.showSearchAuto = showSearchAuto;
    }

    public interface OnProductClickListener {
        public void onProductSelected(ProductsModel product);
    }

    public void setDefaultTextSearch(String defaultTextSearch) {
        this.defaultTextSearch = defaultTextSearch;
    }

    /**
     * The Callable runs on the io scheduler and reads categoryId at that moment, not when this
     * method was called. Columns are read by index: 1 id, 2 name, 4 gross price, 5 net price. For
     * example, in noVatMode a row with net 100 and gross 121 shows 100 on its second line,
     * otherwise 121. On error the exception is tracked and the stream completes empty, so the
     * adapter keeps its old rows but is still notified.
     */
    public final void filterProducts(final CharSequence query) {
        Observable
                .fromCallable(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        Cursor cursor = null;
                        final List<UniversalAdapter.UniversalAdapterRecord> records = new ArrayList<>();
                        if (categoryId != null) {
                            cursor = searchHelper.searchFTS3ByCategory(categoryId);

                        } else {
                            cursor = searchHelper.searchFTS3(query);
                        }

                        while (cursor.moveToNext()) {
                            long id = cursor.getLong(1);
                            double price_without_vat = cursor.getDouble(5);
                            double price = cursor.getDouble(4);
                            final String name = cursor.getString(2);

                            ProductsModel product = new ProductsModel();
                            product.setId(id);
                            product.setName(name);
                            // Only the net price is stored on the model; the gross price is used
                            // just for display.
                            product.__price_without_vat = price_without_vat;

                            UniversalAdapter.UniversalAdapterRecord<ProductsModel>
                                    record = new UniversalAdapter.UniversalAdapterRecord<>();
                            record.firstLine = name;
                            if (noVatMode)
                                record.secondLine = PreferencesUtils.getInstance().getPriceFormatterInstance().format(price_without_vat);
                            else
                                record.secondLine = PreferencesUtils.getInstance().getPriceFormatterInstance().format(price);
                            record.obj = product;
                            records.add(record);
                        }
                        cursor.close();
                        return records;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable throwable) {
                        EETApp.getInstance().trackException(throwable);
                        return Observable.empty();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Runs after the onNext below on the same main thread, so the view
                        // refreshes once with the whole new list.
                        adapter.notifyDataSetChanged();
                    }
                })
                .forEach(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Clearing first makes each result replace the list rather than append to
                        // it.
                        adapter.clearItems();
                        for (Object r : (List<?>) o) {
                            adapter.addItem((UniversalAdapter.UniversalAdapterRecord) r);
                        }
                    }
                });
    }
}
