/*
 * Edits the product's quick-notes field, stored as a comma-separated list of product IDs and shown
 * as a list of product names. After the view is created, the stored IDs are parsed, matching
 * products are queried sorted by name, and one row is added per product. The fab opens a product
 * picker that appends the chosen product; tapping a row removes it. `requestUpdateBeforeSave`
 * joins the IDs of the remaining rows back into the field, or stores null when the list is empty.
 * `setProduct` must be called before the view is created, because loading reads the product
 * without a null check.
 */
package com.valnedex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.modelsbase.ProductsBase;
import com.valnedex.android.ui.dialogs.SimpleCalcProductListDialog;
import com.valnedex.pos.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ProductEditorGroupsFragment extends AbstractTrackableFragment implements IProductEditableFragment {

    public static final String TAG = ProductEditorGroupsFragment.class.getSimpleName();
    public static final String ARG_PRODUCT_ID = "arg_product_id";

    private UniversalAdapter<ProductsModel> adapter;
    private ListView quickNotesListView;
    private EditText quickNoteName;
    /**
     * Must be set before `onViewCreated`; `loadQuickNoteProducts` dereferences it directly.
     */
    private ProductsModel product;
    private FloatingActionButton fab;

    public ProductEditorGroupsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ProductEditorGroupsFragment.
     */
    public static ProductEditorGroupsFragment newInstance() {
        return new ProductEditorGroupsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.product_edit_page_groups, container, false);

        quickNotesListView = (ListView) view.findViewById(R.id.quick_notes_listView);
        quickNoteName = (EditText) view.findViewById(R.id.field_quick_note_name);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);

        // Every record added to this adapter carries a `ProductsModel` in `obj`, which
        // `requestUpdateBeforeSave` relies on when it casts each item.
        adapter = new UniversalAdapter<>(getContext());
        adapter.setShowIcons(true);
        adapter.setSingleLine(true);

        quickNotesListView.setAdapter(adapter);

        quickNotesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A removed product drops out of the quick-notes field at the next save.
                adapter.removeItem(i);
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleCalcProductListDialog simpleCalcProductListDialog = new SimpleCalcProductListDialog();
                // Each selection appends a row without a duplicate check, so picking the same
                // product twice writes its ID twice on save.
                simpleCalcProductListDialog.setOnProductClickListener(new SimpleCalcProductListDialog.OnProductClickListener() {
                    @Override
                    public void onProductSelected(ProductsModel pm) {
                        // Built the same way as the rows created while loading, so picked and
                        // loaded products look and save alike.
                        UniversalAdapter.UniversalAdapterRecord<ProductsModel> item = new UniversalAdapter.UniversalAdapterRecord();
                        item.firstLine = pm.getName();
                        item.resource = R.drawable.ic_close_circle_white;
                        item.resourceInvert = true;
                        item.obj = pm;

                        adapter.addItem(item);
                        adapter.notifyDataSetChanged();
                        // Scrolls to the row just added.
                        quickNotesListView.smoothScrollToPosition(adapter.getCount() - 1);
                    }
                });
                simpleCalcProductListDialog.show(getFragmentManager(), "simple-product-group-selector");
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after `onCreateView` so the adapter exists when loaded rows are added.
        loadQuickNoteProducts(view);
    }

    private void loadQuickNoteProducts(View view) {
        // A null or empty field loads nothing and leaves the list empty.
        if (product.getNotesQuick() == null || product.getNotesQuick().length() <= 0) {
            return;
        }
        String[] split = product.getNotesQuick().split(",");
        Long[] points = new Long[split.length];
        int i = 0;
        for (String sid : split) {
            try {
                // Unparsable entries become -1 and are logged instead of aborting the load; for
                // example, "12,x,7" yields [12, -1, 7].
                points[i] = Long.parseLong(sid);
            } catch (Exception e) {
                points[i] = -1L;
                Timber.e(e);
            }
            i++;
        }

        QueryBuilder<ProductsModel, Long> productsModelLongQueryBuilder = ProductsModel.getDao().queryBuilder();
        try {
            // Builds a query for products whose ID is in the parsed array, ordered by name
            // ascending; if building throws, the trace is printed and the query below still runs
            // with whatever was set.
            Where<ProductsModel, Long> where = productsModelLongQueryBuilder.where();
            where.in(ProductsBase._Fields.ID.getFieldName(), (Object[]) points);
            productsModelLongQueryBuilder
                    .orderBy(ProductsBase._Fields.NAME.getFieldName(), true);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Rows follow name order, not the order of IDs in the field, so a field "7,12" with
        // products named "Tea" (7) and "Apple" (12) shows Apple then Tea and saves back as "12,7".
        // The list is emitted on the main thread, flattened into single products, added one at a
        // time, and the adapter is notified once on completion.
        OrmLiteRx.query(productsModelLongQueryBuilder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<List<ProductsModel>, Observable<ProductsModel>>() {
                    @Override
                    public Observable<ProductsModel> call(List<ProductsModel> productsModels) {
                        return Observable.from(productsModels);
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        adapter.notifyDataSetChanged();
                    }
                })
                .forEach(new Action1<ProductsModel>() {
                    @Override
                    public void call(ProductsModel productsModel) {
                        UniversalAdapter.UniversalAdapterRecord<ProductsModel> item = new UniversalAdapter.UniversalAdapterRecord();
                        item.firstLine = productsModel.getName();
                        item.resource = R.drawable.ic_close_circle_white;
                        item.resourceInvert = true;
                        item.obj = productsModel;

                        adapter.addItem(item);
                    }
                });
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean requestUpdateBeforeSave() {
        View v = getView();
        if (v == null || product == null) {
            return false;
        }

        // The adapter's items are read in display order, including rows added from the picker.
        UniversalAdapter lv = (UniversalAdapter) quickNotesListView.getAdapter();

        StringBuilder sb = new StringBuilder();
        List<?> checked = lv.getItems();
        Iterator<?> iterator = checked.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            // Each item's `obj` is cast to `ProductsModel`; a comma is appended only while more
            // items follow, so IDs 3, 8 and 5 produce "3,8,5".
            sb.append(((ProductsModel) ((UniversalAdapter.IRecordListable) o).getObj()).getId().toString());
            if (iterator.hasNext()) sb.append(",");
        }

        // An empty list stores null rather than an empty string, which the loader then treats as
        // no entries.
        if (sb.length() == 0) {
            product.setNotesQuick(null);
        } else {
            product.setNotesQuick(sb.toString());
        }

        return isValid();
    }

    @Override
    public void setProduct(ProductsModel pr) {
        this.product = pr;
    }

    @Override
    public boolean isTrackedAsScreen() {
        return false;
    }
}
