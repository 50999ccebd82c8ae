/*
 * Shows the products of one sale category as a grid of tiles or as a plain list and passes
 * selection, edit and add actions on to the host activity. onAttach requires the host to implement
 * IProductSelectListener, and onCreateView picks the adapter from the column-count preference and
 * wires every listener through IProductSelectableAdapter. setCategorySelected triggers
 * loadProducts, which runs the category query on an IO thread and hands the result to the adapter
 * on the main thread. While the fragment is resumed, product change events from the EventBus
 * refresh the matching rows.
 */
package com.valnedex.android.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.adapters.IProductSelectableAdapter;
import com.valnedex.android.adapters.MyProductListEditorRecyclerViewAdapter;
import com.valnedex.android.adapters.ProductItemRecyclerView;
import com.valnedex.android.adapters.ProductSpacesItemDecoration;
import com.valnedex.android.app.DBMemoryProductSearchHelper;
import com.valnedex.android.events.SQLDataEvents;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.ui.activities.ItemSaleActivity;
import com.valnedex.android.ui.activities.ProductEditorActivity;
import com.valnedex.android.utils.IProductSelectListener;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The host activity receives the results of the editor launches, because they are started through
 * getActivity().startActivityForResult with ItemSaleActivity.REQUEST_PRODUCT.
 */
public class ItemSaleProductsSelectorFragment extends Fragment {

    public static final String LOG_TAG = ItemSaleProductsSelectorFragment.class.getSimpleName();

    public static final String ARG_CATEGORY_ID = "arg_category_id";

    public LongSparseArray<ProductPriceMatrixModel> productPriceMatrices = new LongSparseArray<>();
    public RecyclerView recyclerView;
    public IProductSelectListener selectListener;
    /**
     * Category 0 counts as no real category: loadProducts never shows the empty view for it, and
     * setCategorySelected compares against this value to skip reloads.
     */
    public long categoryId = 0L;
    public GridLayoutManager layoutManager;
    /**
     * Screen density, cached so that dp sizes can be converted to pixels when building
     * decorations.
     */
    public float density;
    public View emptyView;

    public ItemSaleProductsSelectorFragment() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes this fragment usable only in activities that implement
        // IProductSelectListener; any other host fails with a RuntimeException as soon as it
        // attaches.
        if (context instanceof IProductSelectListener) {
            selectListener = (IProductSelectListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnProductSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey(ARG_CATEGORY_ID)) {
            categoryId = getArguments().getLong(ARG_CATEGORY_ID);
        }
        // Saved state is applied after the arguments, so it wins. For example, arguments holding 5
        // and saved state holding 7 give 7. The -1 default marks a missing key, so a saved
        // category id of -1 itself would be ignored.
        if (savedInstanceState != null && savedInstanceState.getLong(ARG_CATEGORY_ID, -1L) != -1L) {
            categoryId = savedInstanceState.getLong(ARG_CATEGORY_ID);
        }
        density = getResources().getDisplayMetrics().density;
        View rootView = inflater.inflate(R.layout.fragment_item_sale_product_selector, container,
                false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.productRecyclerView);
        // The tile spacing is 1.2 dp rounded to whole pixels, so a density of 2.0 gives 2.4, which
        // rounds to 2 px.
        recyclerView.addItemDecoration(new ProductSpacesItemDecoration(Math.round(1.2f * density)));

        recyclerView.setHasFixedSize(true);
        emptyView = rootView.findViewById(R.id.empty);
        // Stays hidden until loadProducts returns an empty list for a non-zero category.
        emptyView.setVisibility(View.GONE);

        // The preference is stored as a string. The resource default is formatted with
        // Locale.ENGLISH so that it is written in ASCII digits that Integer.parseInt can read.
        String colCount = PreferencesUtils.getInstance()
                .getPrefManager()
                .getString("pref_columns", String.format(Locale.ENGLISH, "%d",
                        getResources().getInteger(R.integer.products_column_count)));
        // A stored value that is not a number makes parseInt throw a NumberFormatException here,
        // and view creation fails.
        int columns = Integer.parseInt(colCount);
        layoutManager = new GridLayoutManager(getContext(), columns);
        recyclerView.setLayoutManager(layoutManager);

        // Three or more columns use the tile adapter with its popup menu, and one or two columns
        // use the list adapter with dividers. Either way the adapter is later cast to
        // IProductSelectableAdapter, so both adapters must implement it.
        if (columns > 2) {
            ProductItemRecyclerView productItemRecyclerView =
                    new ProductItemRecyclerView(getContext());
            productItemRecyclerView.setOnPopUpMenuClickListener(
                    new ProductItemRecyclerView.OnProductItemMenuClickListener() {
                        @Override
                        public void onItemMenuClicked(ProductsModel product, int itemId, View v) {
                            // Only the edit action is handled. It opens the editor for the tapped
                            // product's id.
                            if (itemId == R.id.action_edit) {
                                Intent intent = new Intent(getActivity(), ProductEditorActivity.class);
                                Bundle bundle = new Bundle();
                                intent.putExtra(ProductEditorActivity.ARG_PRODUCT_ID, product.getId());
                                getActivity().startActivityForResult(intent, ItemSaleActivity.REQUEST_PRODUCT);
                            }
                        }
                    });
            // Editing from the tile menu is allowed only while the user-management feature is off.
            productItemRecyclerView.setAllowEdit(!PreferencesUtils.getInstance().isFeatureUserManagement());

            recyclerView.setAdapter(productItemRecyclerView);
        } else {
            MyProductListEditorRecyclerViewAdapter productListEditorRecyclerViewAdapter =
                    new MyProductListEditorRecyclerViewAdapter(selectListener);
            productListEditorRecyclerViewAdapter.setShowImages(false);
            productListEditorRecyclerViewAdapter.setShowVat(false);
            // This manager only supplies an orientation for the divider decoration; the grid
            // manager set above stays on the RecyclerView.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            DividerItemDecoration itemDecoration =
                    new DividerItemDecoration(recyclerView.getContext(),
                            mLayoutManager.getOrientation());
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setAdapter(productListEditorRecyclerViewAdapter);
            recyclerView.setBackgroundColor(Color.WHITE);
        }

        ((IProductSelectableAdapter) recyclerView.getAdapter()).setOnProductSelectedListener(
                selectListener);
        ((IProductSelectableAdapter) recyclerView.getAdapter()).setOnPlusClickListener(
                new ProductItemRecyclerView.OnPlusButtonClickListener() {
                    @Override
                    public void onPlusClicked(View view) {
                        Intent intent = new Intent(getActivity(), ProductEditorActivity.class);
                        // A product added through the plus button is opened with the current
                        // category id already filled in.
                        intent.putExtra(ItemSaleProductsSelectorFragment.ARG_CATEGORY_ID, categoryId);
                        getActivity().startActivityForResult(intent, ItemSaleActivity.REQUEST_PRODUCT);
                    }
                });

        TextView lblCashRegisterName = (TextView) rootView.findViewById(R.id.cash_register_name);
        lblCashRegisterName.setText(PreferencesUtils.getInstance().getCashRegisterName());

        return rootView;
    }

    /**
     * The query runs on an IO thread and its results are observed on the main thread. Errors are
     * logged and replaced by an empty stream. An error therefore sets no items, but the stream
     * still completes, so doOnCompleted still calls notifyDataSetChanged. Items are set in forEach
     * for each emitted list, and the completion notification that follows refreshes the adapter.
     */
    public final void loadProducts(final long categoryId) {
        final long start = System.currentTimeMillis();

        final DBMemoryProductSearchHelper memoryProductSearchHelper =
                DBMemoryProductSearchHelper.getInstance(getContext(),
                        PreferencesUtils.getInstance().getCashRegisterId());
        memoryProductSearchHelper.searchFTS3ByCategoryObservable(categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<ProductsModel>>>() {
                    @Override
                    public Observable<? extends List<ProductsModel>> call(Throwable throwable) {
                        Timber.e(throwable, "Query error");
                        return Observable.empty();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                })
                .forEach(new Action1<List<ProductsModel>>() {
                    @Override
                    public void call(List<ProductsModel> products) {
                        ((IProductSelectableAdapter) recyclerView.getAdapter()).setItems(products);
                        // An empty result shows the empty view only for a real category. With
                        // category 0 and no products, the view stays hidden.
                        if (products.size() == 0 && categoryId != 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Delivered on the main thread, so the adapter can be touched directly. Changes to objects
     * other than ProductsModel are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SQLDataEvents.DaoChangeEvent event) {
        if (event.obj instanceof ProductsModel) {
            ProductsModel product = (ProductsModel) event.obj;

            ((IProductSelectableAdapter) recyclerView.getAdapter()).updateItem(product);
        }
    }

    @Override
    public void onPause() {
        // Registration is paired with onResume, so while the fragment is paused no product updates
        // reach the adapter.
        EventBus.getDefault().unregister(this);

        super.onPause();
    }

    @Override
    public void onResume() {
        EventBus.getDefault().register(this);

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved here so that onCreateView can restore it ahead of the argument value.
        outState.putLong(ARG_CATEGORY_ID, categoryId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                final int w = 120;
                                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                        w, getResources().getDisplayMetrics());
                                int columns = view.getWidth() / padding;
                            }
                        });
                    }
                });
    }

    /**
     * Reloads only when the id differs from the current one. If onCreateView already took this id
     * from the arguments or from saved state, calling with the same id loads nothing.
     */
    public void setCategorySelected(long categoryId) {
        if (this.categoryId != categoryId) {
            this.categoryId = categoryId;
            loadProducts(categoryId);
        }

    }
}
