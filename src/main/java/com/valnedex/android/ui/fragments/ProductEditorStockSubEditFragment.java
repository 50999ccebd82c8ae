/*
 * Lets the user build a list of other products, each with a quantity, attached to the product
 * being edited, and writes that list into the product's internal extra string on save. setProduct
 * must be called before the view is created, because onViewCreated reads the product's stored
 * entries and addProductRow compares ids against it. Rows exist only as child views of
 * stockContainer, each tagged with its product id. That tag is the shared state used to skip
 * duplicates, to refresh names after loading and to recover ids when saving. The floating button
 * opens a product picker that appends rows, and requestUpdateBeforeSave reads every row back in
 * display order.
 */
package com.valnedex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.ui.dialogs.SimpleCalcProductListDialog;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.android.utils.UnitNameLookuper;
import com.valnedex.pos.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.NumberFormat;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ProductEditorStockSubEditFragment extends Fragment implements IProductEditableFragment {
    public static final String TAG = ProductEditorStockSubEditFragment.class.getSimpleName();

    /**
     * Holds one row view per listed product; each row's tag is the product id, which
     * requestUpdateBeforeSave casts back to Long.
     */
    public ViewGroup stockContainer;
    /**
     * The edited product, given through setProduct; it stays null until then, and both
     * onViewCreated and addProductRow dereference it.
     */
    public ProductsModel product;
    public UnitNameLookuper unitNameLookuper;

    public ProductEditorStockSubEditFragment() {

    }

    /**
     * Takes no arguments, so the product has to be supplied separately through setProduct.
     */
    public static ProductEditorStockSubEditFragment newInstance() {
        ProductEditorStockSubEditFragment fragment = new ProductEditorStockSubEditFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.product_edit_page_stock_sub_deduct, container, false);

        this.stockContainer = rootView.findViewById(R.id.llStock);

        final FloatingActionButton fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleCalcProductListDialog dialog = new SimpleCalcProductListDialog();
                dialog.setOnProductClickListener(new SimpleCalcProductListDialog.OnProductClickListener() {
                    @Override
                    public void onProductSelected(ProductsModel products) {
                        // The cap counts every row, loaded ones included, so at 12 rows a toast is
                        // shown and nothing is added. A new pick starts at quantity 1, and
                        // addProductRow silently ignores it if it is a duplicate or the edited
                        // product.
                        int count = stockContainer.getChildCount();

                        //Limit to at most 12 children
                        if (count < 12) {
                            addProductRow(products, 1d);
                        } else {
                            Toast.makeText(getContext(), "Limit reached", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.show(getFragmentManager(), "stock-subedit");
            }
        });

        // Created here because addProductRow needs it, and rows are only added after onCreateView
        // returns, in onViewCreated or from a picker click.
        this.unitNameLookuper = new UnitNameLookuper(rootView.getContext());

        return rootView;
    }

    @Override
    public boolean isValid() {
        // Always true, so requestUpdateBeforeSave always reports success.
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each stored entry is looked up by id, gets the entry's quantity copied onto it, and gets
        // a row. It is then looked up again and its name written into the matching row. An error
        // is logged and ends the stream, so entries after the failing one get no row, while rows
        // added earlier stay.
        Observable.from(product.getSubInventoryDeduct())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<ProductsModel, Observable<ProductsModel>>() {
                    @Override
                    public Observable<ProductsModel> call(ProductsModel productsModel) {
                        final ProductsModel deduct = productsModel;

                        return ProductsModel.getByIdFromCacheOrDb(productsModel.getId())
                                .map(new Func1<ProductsModel, ProductsModel>() {
                                    @Override
                                    public ProductsModel call(ProductsModel productsModel) {
                                        // Copies the quantity from the stored entry, so the row
                                        // shows that entry's amount rather than the looked-up
                                        // record's own value.
                                        productsModel.setQuantityStockMultiple(deduct.getQuantityStockMultiple());

                                        return productsModel;
                                    }
                                });
                    }
                })
                .map(new Func1<ProductsModel, ProductsModel>() {
                    @Override
                    public ProductsModel call(ProductsModel prod) {
                        //Skip PLUs
                        if (!prod.hasTag("_linked_plu")) {
                            double quantity = prod.getQuantityStockMultiple();
                            addProductRow(prod, quantity);
                        }

                        //return the product for further processing
                        return prod;
                    }
                })
                .flatMap(new Func1<ProductsModel, Observable<ProductsModel>>() {
                    @Override
                    public Observable<ProductsModel> call(ProductsModel model) {
                        return ProductsModel.getByIdFromCacheOrDb(model.getId());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<ProductsModel, Boolean>() {
                    @Override
                    public Boolean call(ProductsModel productsModel) {
                        return productsModel != null;
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ProductsModel>>() {
                    @Override
                    public Observable<? extends ProductsModel> call(Throwable throwable) {
                        Timber.e(throwable, "Getting SubDeduct Product error");
                        return Observable.empty();
                    }
                })
                .forEach(new Action1<ProductsModel>() {
                    @Override
                    public void call(ProductsModel prod) {
                        // Skipped or duplicate products have no row with their tag, so this
                        // returns null and nothing changes.
                        View row = stockContainer.findViewWithTag(prod.getId());
                        if (row != null) {
                            ((TextView) row.findViewById(R.id.textView)).setText(prod.getName());
                        }
                    }
                });
    }

    public final void addProductRow(ProductsModel products, double quantity) {
        //Skip products already listed and the edited product itself
        if (stockContainer.findViewWithTag(products.getId()) != null) {
            return;
        }

        // This is where this.product must already be set.
        if (products.getId().equals(this.product.getId())) {
            return;
        }

        View child = LayoutInflater.from(getContext()).inflate(R.layout.product_edit_page_stock_sub_deduct_row, null);

        TextView name = child.findViewById(R.id.textView);
        TextView unit = child.findViewById(R.id.unit_deduct);
        EditText quantityET = child.findViewById(R.id.editText);

        ImageButton removeBtn = child.findViewById(R.id.imageButton);
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the button's direct parent, which works only if the button sits directly
                // in the row's root layout.
                stockContainer.removeView((View) v.getParent());
            }
        });

        // Uses the device locale, so 1.5 may appear as "1,5" where the comma is the decimal
        // separator. A whole 1 shows as "1.0" because at least one fraction digit is kept.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMinimumFractionDigits(1);
        nf.setMaximumFractionDigits(4);

        name.setText(products.getName());
        quantityET.setText(nf.format(quantity));

        unit.setText(unitNameLookuper.getNameForUnit(products.getUnit()));

        // This tag drives the duplicate check above, the name refresh in onViewCreated and the id
        // lookup when saving.
        child.setTag(products.getId());

        stockContainer.addView(child);
    }

    @Override
    public void setProduct(ProductsModel product) {
        this.product = product;
    }

    /**
     * Serialises the rows as "id:quantity;" pairs. Product 42 with 1.5 gives "42:1.5;" in any
     * locale, and a whole 2 gives "2.0" because at least one fraction digit is
     * kept. No rows gives an empty string.
     */
    @Override
    public boolean requestUpdateBeforeSave() {
        // Uses the same fraction digits as addProductRow, so up to four decimals are kept and
        // anything finer is rounded. English separators and no grouping keep the stored string
        // stable.
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        nf.setGroupingUsed(false);
        nf.setMinimumFractionDigits(1);
        nf.setMaximumFractionDigits(4);

        StringBuffer b = new StringBuffer();

        //Retrieve data here
        for (int i = 0; i < stockContainer.getChildCount(); i++) {
            View view = stockContainer.getChildAt(i);

            EditText quantityET = view.findViewById(R.id.editText);

            // The quantity is read back from the edited text, so whatever the user typed is what
            // gets saved, with 0 passed as the fallback.
            double quantity = SimpleUtils.parseAsDouble(quantityET, 0d);
            // The cast relies on addProductRow having tagged the row with the product's id.
            Long id = (Long) view.getTag();

            b.append(String.format(Locale.ENGLISH, "%d:%s;", id, nf.format(quantity)));
        }

        Timber.d("Setting internal extra %s", b.toString());

        // Replaces the whole internal extra with the built pairs, so rows removed by the user
        // disappear from the stored value.
        product.setInternalExtra(b.toString());

        return isValid();
    }
}
