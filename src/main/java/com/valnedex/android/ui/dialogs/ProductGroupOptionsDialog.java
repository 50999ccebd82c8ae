/*
 * Shows the products of one product group as a three-column grid and lets the user pick one. The
 * member IDs come from the given product's quick notes as a comma-separated list and are looked up
 * as visible products sorted by name. The pick is emitted through the subject returned by
 * getOnSelectedObservable. Callers must subscribe before the user taps, because a PublishSubject
 * only delivers items emitted after subscription; a subscriber then gets the picked product
 * followed by completion.
 */
package com.valnedex.android.ui.dialogs;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.adapters.ProductItemRecyclerView;
import com.valnedex.android.adapters.ProductSpacesItemDecoration;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.modelsbase.ProductsBase;
import com.valnedex.android.utils.IProductSelectListener;
import com.valnedex.pos.R;
import com.j256.ormlite.stmt.QueryBuilder;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class ProductGroupOptionsDialog extends GenericMessageFragmentDialog {

    public static final String TAG = ProductGroupOptionsDialog.class.getSimpleName();

    public ProductItemRecyclerView productsAdapter;
    /**
     * Created together with the instance, so a caller can subscribe right after newInstance,
     * before any view exists.
     */
    public PublishSubject<ProductsModel> selectedSubject = PublishSubject.create();

    public float density;

    public ProductGroupOptionsDialog() {
    }

    public static ProductGroupOptionsDialog newInstance(@NonNull ProductsModel productsModel) {
        ProductGroupOptionsDialog f = new ProductGroupOptionsDialog();
        Bundle args = new Bundle();
        args.putInt("resourceTitle", R.string.dialog_title_product_group_options);
        args.putInt("arg_custom_view_resource", R.layout.fragment_dialog_product_group_options);
        // The product's quick notes are carried as the list of member IDs and are only parsed in
        // onCreateView.
        args.putString("arg_product_group_ids", productsModel.getNotesQuick());
        f.setArguments(args);

        return f;
    }

    public Observable<ProductsModel> getOnSelectedObservable() {
        return selectedSubject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);

        recyclerView.setVisibility(View.VISIBLE);

        final Resources res = getResources();
        density = res.getDisplayMetrics().density;
        // Spacing of 2 dp is converted to pixels: at density 2.0 this is Math.round(4.0) = 4 px,
        // and at 1.5 it is 3 px.
        recyclerView.addItemDecoration(new ProductSpacesItemDecoration(Math.round(2 * density)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        productsAdapter = new ProductItemRecyclerView(getContext());
        // The adapter is put into a mode without the plus control and without editing, leaving
        // selection as the only item action.
        productsAdapter.setPlusEnabled(false);
        productsAdapter.setAllowEdit(false);
        recyclerView.setAdapter(productsAdapter);

        // Every entry must parse as a long. "12,15" and "12, 15" both give [12, 15]; missing or
        // blank notes give no IDs.
        String notes = getArguments().getString("arg_product_group_ids");
        String[] groupIds = notes == null || notes.trim().isEmpty() ? new String[0] : notes.trim().split("\\s*,\\s*");
        Long[] groupIdsArray = new Long[groupIds.length];
        int i = 0;
        for (String s : groupIds) {
            // Long.parseLong throws NumberFormatException for any entry that is not a plain
            // integer, such as "12a", and that ends onCreateView with the exception.
            groupIdsArray[i++] = Long.parseLong(s);
        }
        QueryBuilder<ProductsModel, Long> queryBuilder = ProductsModel.getDao().queryBuilder();
        try {
            queryBuilder.where()
                    .in(ProductsBase._Fields.ID.getFieldName(), groupIdsArray)
                    .and()
                    .eq("visible", true);
            // If building the where clause throws, the exception is only printed, and the query
            // below still runs with whatever the builder holds at that point.
            queryBuilder.orderBy(ProductsBase._Fields.NAME.getFieldName(), true);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The query runs on the io scheduler and the list is handed to the adapter on the main
        // thread, so the grid starts empty and fills once the result arrives.
        OrmLiteRx.query(queryBuilder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<List<ProductsModel>>() {
                    @Override
                    public void call(List<ProductsModel> productsModels) {
                        productsAdapter.setItems(productsModels);
                    }
                });

        productsAdapter.setOnProductSelectedListener(new IProductSelectListener() {
            @Override
            public void onProductSelected(ProductsModel product, View circle) {
                // Emitting before dismissing and completing means subscribers receive the product
                // before the completion signal.
                selectedSubject.onNext(product);
                dismiss();
                selectedSubject.onCompleted();
            }
        });

        return v;
    }

    public interface OnQuickNoteSelected {
        void onSelected(String string);
    }
}
