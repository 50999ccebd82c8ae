/*
 * Shows up to 400 visible, non-deleted products of one category in a RecyclerView, loaded from the
 * local database with a raw SQL query. onAttach takes the host activity as the selection listener
 * and onCreate picks the column count. onCreateView then binds the views and starts the first load
 * for category 0. setCategorySelected builds the query from user preferences and runs it on an IO
 * thread. It maps each row into a ProductsModel carrying a price matrix and swaps in a new adapter
 * on the main thread, toggling progress, list and empty views.
 */
package com.valnedex.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.adapters.MyProductListEditorRecyclerViewAdapter;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.ui.activities.AbstractActivity;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.utils.IProductSelectListener;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * A fragment representing a list of Items.
 * <p/>
 * <p/>
 * Activities containing this fragment MUST implement the {@link IProductSelectListener}
 * interface.
 */
public class ProductListEditorFragment extends AbstractTrackableFragment {

    /**
     * Class simple name, usable as a fragment transaction or log tag.
     */
    public static final String TAG = ProductListEditorFragment.class.getSimpleName();

    /**
     * Default of 2, replaced in onCreate either by the "column-count" argument or by the
     * products_editor_column_count resource.
     */
    public int columnCount = 2;
    /**
     * Set from the host in onAttach and cleared in onDetach; every adapter built here receives the
     * value it holds at that moment, so one built after detach gets null.
     */
    public IProductSelectListener productSelectListener;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public ViewGroup emptyView;


    public LongSparseArray<ProductPriceMatrixModel> priceMatrices  = new LongSparseArray<>();


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ProductListEditorFragment() {
    }

    /**
     * Stores the count under "column-count", the same key onCreate reads back.
     */
    @SuppressWarnings("unused")
    public static ProductListEditorFragment newInstance(int columnCount) {
        ProductListEditorFragment fragment = new ProductListEditorFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IProductSelectListener) {
            productSelectListener = (IProductSelectListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IProductSelectListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count", 2);
        } else {
            columnCount = getResources().getInteger(R.integer.products_editor_column_count);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_productlisteditor_list, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Both the empty view and the list start hidden; setCategorySelected reveals exactly one
        // of them once the query finishes.
        emptyView = (ViewGroup) view.findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        Context context = view.getContext();
        // A count of 0 or 1 gives a plain vertical list; 2 or more gives a grid with that many
        // columns, e.g. 3 gives three items per row.
        if (columnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        }

        // This LinearLayoutManager exists only to read its default orientation, which is vertical,
        // so the divider is always horizontal lines between rows, even in grid mode.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                layoutManager.getOrientation()
        );
        recyclerView.addItemDecoration(dividerItemDecoration);

        // An adapter built with only the listener occupies the list until the first query result
        // replaces it.
        recyclerView.setAdapter(new MyProductListEditorRecyclerViewAdapter(productSelectListener));
        // Must run after progressBar and emptyView are bound above, because setCategorySelected
        // changes their visibility immediately.
        setCategorySelected(0, false);
        return view;
    }



    @Override
    public void onDetach() {
        // Dropping the reference keeps the fragment from holding the detached activity.
        super.onDetach();
        productSelectListener = null;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Loads the product by id on an IO thread; each emitted product only makes the current adapter
     * rebind all its rows on the main thread, and the loaded object itself is not handed to the
     * adapter.
     */
    public void refreshProduct(long idProduct) {

            final Dao<ProductsModel, Long> dao = ProductsModel.getDao();
            Observable<ProductsModel> observable = OrmLiteRx.queryForId(dao, idProduct);

            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .forEach(new Action1<ProductsModel>() {
                        @Override
                        public void call(ProductsModel product) {
                            MyProductListEditorRecyclerViewAdapter adapter = (MyProductListEditorRecyclerViewAdapter) recyclerView.getAdapter();
                            adapter.notifyDataSetChanged();
                        }
                    });

    }

    @Override
    public boolean isTrackedAsScreen() {
        return false;
    }

    /**
     * Shows the progress bar at once, then queries on an IO thread and replaces the adapter on the
     * main thread; each call runs its own query and installs its own adapter when it returns.
     */
    public void setCategorySelected(final long idCategory,final boolean ignoreTagFilter) {

        // ignoreTagFilter skips the cloud sync tag filter for this query

        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        // fromCallable defers all preference reads and SQL building to the IO scheduler set below,
        // not the calling thread.
        Observable.fromCallable(new Callable<List<ProductsModel>>() {
            @Override
            public List<ProductsModel> call() throws Exception {

                String sort;
                // Maps the stored sort preference to the ORDER BY clause; e.g. "plu" gives
                // "barcode,name", and any other value, including an unset one, falls back to
                // node_sort.
                switch (PreferencesUtils.getInstance().getProductOrderSort()) {
                    case "id":
                        sort = "products._id";
                        break;
                    case "name":
                        sort = "name, _id";
                        break;
                    case "color":
                        sort = "color, name";
                        break;
                    case "plu":
                        sort = "barcode,name";
                        break;
                    case "ean":
                        sort = "ean13, name";
                        break;
                    default:
                        sort = "node_sort";
                }

                try {

                    // The current time from Date.getTime(), compared against both date_starts and
                    // date_expires so that only price matrices valid right now are joined.
                    long currentDateInSeconds = new Date().getTime();

                    // Sync is treated as on whenever the app is not in SQL client mode; it decides
                    // whether the first SELECT is grouped below.
                    boolean isSyncOn = !PreferencesUtils.getInstance().isSQLClientMode();

                    String tagFilter = PreferencesUtils.getInstance().getCloudSyncTagFilter();

                    String joinedMatricesTagFilterSql = "";
                    if( !TextUtils.isEmpty(tagFilter) && !ignoreTagFilter ){
                        // Single quotes are stripped so the value cannot end the SQL string
                        // literal, and each % is doubled so String.format below does not read it
                        // as a format specifier.
                        tagFilter = tagFilter.replaceAll("'", "");
                        tagFilter = tagFilter.replace("%", "%%");
                        // Wrapping tags in commas lets one LIKE match a tag at any position: with
                        // filter "bar", tags "foo,bar" become ",foo,bar," and match the pattern
                        // %,bar%, left after formatting. Products with null or empty tags always
                        // pass.
                        joinedMatricesTagFilterSql = " ((',' || products.tags || ',') like '%%," + tagFilter + "%%,' OR products.tags IS NULL OR products.tags = '') AND";
                    }

                    // Locale.ENGLISH keeps the id in plain ASCII digits whatever the device
                    // locale; like every optional fragment it ends in AND so it chains before
                    // "products._deleted = 0".
                    String joinedTaleCategoryFilterSql = String.format(Locale.ENGLISH,"  products.id_category = %d AND", idCategory);
                    String notesFilterSql = "";
                    // category 3 lists products by attribute flag instead of by category id
                    if(idCategory == 3){
                        // Replaces the category clause rather than adding to it, so products from
                        // any category qualify if bit 4096 of attributes_bitmask is set.
                        notesFilterSql = "  (products.attributes_bitmask & 4096) = 4096 AND";
                        joinedTaleCategoryFilterSql = "";
                    }

                    String mysqlOnlyPriceMatrixFilterSql_LatestByVersion = "";
                    // Placed before UNION ALL, so the grouping applies only to the first SELECT
                    // and collapses its joined rows to one row per product id.
                    if(isSyncOn) mysqlOnlyPriceMatrixFilterSql_LatestByVersion = "  GROUP BY products._id HAVING MAX(product_price_matrix._version) ";

                    // products with a currently valid price matrix, plus products with flag 4 that have no price matrix
                    String sql = String.format(Locale.ENGLISH,
                            "SELECT products._id as _id,  products.visible as visible,  products.name as name,  products.tax_pst_rate as tax_pst_rate,  products.image_url as image_url,  products._s as _s,  product_price_matrix.unit_price_regular_tax_excl as unit_price_regular_tax_excl,  description_short,  tags/* 8 */,  product_price_matrix.unit_price_base_tax_excl as unit_price_base_tax_excl,  product_price_matrix.unit_price_base_tax_incl as unit_price_base_tax_incl,  product_price_matrix.unit_price_a_tax_excl as unit_price_a_tax_excl,  product_price_matrix.unit_price_b_tax_excl as unit_price_b_tax_excl,  product_price_matrix.unit_price_c_tax_excl as unit_price_c_tax_excl,  products.id_category as id_category,  products.attributes_bitmask as attributes_bitmask,  products.color as color,  products.node_sort as node_sort,  products.ean13 as ean13,  products.sku as sku,  products.barcode as barcode,  products.item_type as item_type FROM products  LEFT JOIN  product_price_matrix AS product_price_matrix ON (products._id = product_price_matrix.id_product)  WHERE products.visible = " +
                                    "1" +
                                    " AND   product_price_matrix.date_starts < %d AND   (product_price_matrix.date_expires > %d OR    product_price_matrix.date_expires IS NULL) AND   (products.attributes_bitmask & 4) != 4 AND  product_price_matrix._deleted = 0 AND " +
                                    joinedMatricesTagFilterSql +
                                    joinedTaleCategoryFilterSql +
                                    notesFilterSql +
                                    "  products._deleted = 0" +
                                    mysqlOnlyPriceMatrixFilterSql_LatestByVersion +
                                    " UNION ALL  SELECT products._id,  products.visible,  products.name,  products.tax_pst_rate,  products.image_url,  products._s,  0,  description_short,  tags/* 8 */,  0,  0,  0,  0,  0,  products.id_category,  products.attributes_bitmask,  products.color,  products.node_sort,  products.ean13,  products.sku,  products.barcode,  products.item_type  FROM products WHERE products.visible = " +
                                    "1" +
                                    " AND " +
                                    joinedMatricesTagFilterSql +
                                    notesFilterSql +
                                    joinedTaleCategoryFilterSql +
                                    "  products._deleted = 0 AND  (products.attributes_bitmask & 4) = 4 ORDER BY " +
                                    sort +
                                    " LIMIT 400",

                            currentDateInSeconds,
                            currentDateInSeconds
                    );


                    // Columns 0 and 1 are read by position, which relies on _id and visible being
                    // the first two columns of both SELECTs; every later column is matched by
                    // name, and null values are skipped.
                    RawRowMapper<ProductsModel> productsModelRawRowMapper = new RawRowMapper<ProductsModel>() {

                        @Override
                        public ProductsModel mapRow(String[] colNames, String[] rowdata) {
                            ProductsModel product = new ProductsModel();
                            product.__price_matrix_model = new ProductPriceMatrixModel();
                            product.setId(Long.valueOf(rowdata[0]));
                            product.setVisible("1".equals(rowdata[1]));
                            // Column order matters for __price_without_vat:
                            // unit_price_base_tax_excl (index 9) sets it first, then
                            // unit_price_a_tax_excl (index 11) overwrites it, so a non-null price
                            // A always wins.
                            for(int i=0;i< colNames.length;i++){
                                if(rowdata[i]!=null){
                                    if (colNames[i].equals("unit_price_regular_tax_excl")) {
                                        product.__price_matrix_model.setUnitPriceRegularTaxExcl(Integer.valueOf(rowdata[i]));
                                    } else if (colNames[i].equals("unit_price_a_tax_excl")) {
                                        product.__price_matrix_model.setUnitPriceATaxExcl(Integer.valueOf(rowdata[i]));
                                        // Price A is kept as an integer and scaled down by 1000
                                        // here, e.g. 12500 becomes 12.5, whereas the base price is
                                        // copied unscaled.
                                        product.__price_without_vat = (Double.valueOf(rowdata[i]) / 1000.00);
                                    } else if (colNames[i].equals("products.note")) {
                                        product.setNotesQuick(rowdata[i]);
                                    } else if(colNames[i].equals("unit_price_base_tax_excl")){
                                        product.__price_matrix_model.setUnitPriceBaseTaxExcl(Double.parseDouble(rowdata[i]));
                                        product.__price_without_vat = Double.parseDouble(rowdata[i]);
                                    }else if(colNames[i].equals("unit_price_base_tax_incl")){
                                        product.__price_matrix_model.setUnitPriceBaseTaxIncl(Double.parseDouble(rowdata[i]));
                                    } else if (colNames[i].equals("name")) {
                                        product.setName(rowdata[i]);
                                    } else if(colNames[i].equals("_s")){
                                        // Only a value of exactly 1 marks the product as synced;
                                        // any other number means not synced.
                                        product.setSynced(Short.parseShort(rowdata[i]) == 1);
                                    } else if (colNames[i].equals("tax_pst_rate")) {
                                        product.setTaxPstRate(Double.parseDouble(rowdata[i]));
                                    } else if (colNames[i].equals("image_url")) {
                                        product.setImageUrl(rowdata[i]);
                                    }  else if (colNames[i].equals("color")) {
                                        product.setColor(Integer.parseInt(rowdata[i]));
                                    } else if (colNames[i].equals("id_category")) {
                                        product.setIdCategory(Long.parseLong(rowdata[i]));
                                    } else if (colNames[i].equals("description_short")) {
                                        product.setDescriptionShort(rowdata[i]);
                                    } else if (colNames[i].equals("tags")) {
                                        product.setTags(rowdata[i]);
                                    } else if (colNames[i].equals("attributes_bitmask")) {
                                        product.setAttributesBitmask(Integer.parseInt(rowdata[i]));
                                    } else if (colNames[i].equals("item_type")) {
                                        product.setItemType(Integer.parseInt(rowdata[i]));
                                    }else if (colNames[i].equals("visible")) {
                                        product.setVisible("1".equals(rowdata[i]));
                                    } else if (colNames[i].equals("node_sort")) {
                                        product.setNodeSort(Long.parseLong(rowdata[i]));
                                    } else if (colNames[i].equals("_id")) {
                                        product.setId(Long.parseLong(rowdata[i]));
                                    }else if (colNames[i].equals("barcode")) {
                                        product.setBarcode(rowdata[i]);
                                    }else if(colNames[i].equals("unit_price_b_tax_excl")){
                                        //ignore
                                    } else    if(colNames[i].equals("unit_price_c_tax_excl")){
                                        //ignore
                                    }  else {
                                        // Columns without a branch, such as ean13 and sku, land
                                        // here and are logged once per non-null value in each row.
                                        Timber.w("Unknown column %d > %s", i, colNames[i]);
                                    }
                                }
                            }

                            // fall back to the regular price when no price A is set
                            if(product.__price_matrix_model.getUnitPriceATaxExcl()==null){
                                // After this, price A is whatever the regular price is, which may
                                // itself be null.
                                product.__price_matrix_model.setUnitPriceATaxExcl(product.__price_matrix_model.getUnitPriceRegularTaxExcl());
                            }

// Reached only when neither price A nor the base price was non-null in the row; e.g. a regular
// price of 9900 gives 9.9. Rows from the second SELECT never get here, since their literal 0
// prices set these fields.
if(product.__price_without_vat==null){
    int priceA = product.__price_matrix_model.getUnitPriceATaxExcl();
    product.__price_without_vat = ((double)priceA) / 1000.00;
}

                            return product;
                        }

                    };

                    // queryRaw runs the assembled SQL with the mapper above, and getResults
                    // gathers every mapped row into one list.
                    return ProductsModel.getDao().queryRaw(sql,productsModelRawRowMapper).getResults();

                }catch (SQLException e){
                    // A failed query is reported and logged, then shown as a dialog on the UI
                    // thread only if the fragment still has an activity.
                    EETApp.getInstance().trackException(e);
                    Timber.e(e,"SQL Join Error ");
                    final AbstractActivity activity = (AbstractActivity) getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GenericMessageFragmentDialog.showSQLError(activity, null, e);
                            }
                        });
                    }
                    // Returning an empty list instead of rethrowing sends the failure down the
                    // normal path, so the empty view is shown; other throwables reach the error
                    // action below.
                    return new ArrayList<ProductsModel>();
                }


            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {

                    @Override
                    public void call() {
                        // Runs after the list has been delivered, so the progress bar is hidden
                        // whether or not onNext already hid it.
                        progressBar.setVisibility(View.GONE);
                    }

                })
                .forEach(new Action1<List<ProductsModel>>() {
                    @Override
                    public void call(List<ProductsModel> list) {

                        // A fresh adapter is built per load, so the previous result is discarded
                        // rather than merged.
                        MyProductListEditorRecyclerViewAdapter adapter = new MyProductListEditorRecyclerViewAdapter(list,productSelectListener);
                        recyclerView.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                        // Exactly one of the list and the empty view is visible after each load;
                        // an empty result covers both no matching rows and a caught SQL error.
                        if(list.size()==0){
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Handles exceptions that escape the callable, such as a failed number
                        // parse in the mapper, by showing the empty state instead of the list.
                        Timber.e(throwable, "Product list load failed");
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });



    }

}
