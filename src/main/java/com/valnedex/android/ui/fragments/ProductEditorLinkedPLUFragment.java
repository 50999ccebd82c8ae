/*
 * Deprecated editor page for linked PLU products, shown as rows that each hold a product name, an
 * editable quantity, a unit and a remove button. Each row is tagged with its product ID, and that
 * tag drives the duplicate check, the name refresh after loading and the saved output. On view
 * creation, rows are built from the product's linked list, and names are then refreshed from the
 * cache or database. The fab shows an upgrade notice unless the 2019 edition is active; otherwise
 * it opens a product picker that adds rows up to a limit of 12. Saving serializes all rows into
 * the product's internal extra.
 */
package com.valnedex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.ui.dialogs.SimpleCalcProductListDialog;
import com.valnedex.android.ui.dialogs.UpgradeNoticeDialog;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.android.utils.UnitNameLookuper;
import com.valnedex.pos.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.NumberFormat;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Deprecated
public class ProductEditorLinkedPLUFragment extends Fragment implements IProductEditableFragment {

    public static final String TAG = ProductEditorLinkedPLUFragment.class.getSimpleName();

    private ViewGroup linkedPluContainer;
    private ProductsModel product;
    /**
     * Created in `onCreateView`; `addProductRow` needs it to fill the unit column.
     */
    private UnitNameLookuper unitNameLookuper;

    public ProductEditorLinkedPLUFragment() {
    }

    public static ProductEditorLinkedPLUFragment newInstance() {
        return new ProductEditorLinkedPLUFragment();
    }

    private void addProductRow(final ProductsModel productsModel) {
        // A row already tagged with this ID means the product is listed, so a repeated pick is
        // ignored.
        View existing = linkedPluContainer.findViewWithTag(productsModel.getId());
        if (existing != null) {
            return;
        }

        // The product being edited cannot be linked to itself. `product` must already be set, or
        // this comparison throws.
        if (productsModel.getId().equals(product.getId())) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());

        View v = inflater.inflate(R.layout.product_edit_page_stock_sub_deduct_row, null);
        TextView prodNameTextView = (TextView) v.findViewById(R.id.textView);
        TextView prodUnitTextView = (TextView) v.findViewById(R.id.unit_deduct);
        EditText quantityDeductEditText = (EditText) v.findViewById(R.id.editText);
        ImageButton button = (ImageButton) v.findViewById(R.id.imageButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the row that contains the button, which requires the button's parent to
                // be the row view added to the container.
                linkedPluContainer.removeView((View) view.getParent());
            }
        });

        // Shows between one and four fraction digits, with the decimal separator of the default
        // locale; 2 displays as "2.0" and 0.25 as "0.25".
        NumberFormat format = NumberFormat.getInstance();
        format.setMinimumFractionDigits(1);
        format.setMaximumFractionDigits(4);

        prodNameTextView.setText(productsModel.getName());
        // A new row starts with the picked product's stock multiple as its quantity.
        quantityDeductEditText.setText(format.format(productsModel.getQuantityStockMultiple()));
        prodUnitTextView.setText(unitNameLookuper.getNameForUnit(productsModel.getUnit()));

        // The ID tag is the key used for duplicate checks, for the name refresh and for the saved
        // entry.
        v.setTag(productsModel.getId());
        linkedPluContainer.addView(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_edit_page_linked_plu, container, false);
        linkedPluContainer = (ViewGroup) view.findViewById(R.id.ll);

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the 2019 edition no picker opens, only the upgrade notice.
                if (!FikVersionUtils.getInstance().is2019Edition()) {
                    UpgradeNoticeDialog.showDialog((AppCompatActivity) getActivity(), "linked-plu-edice");
                } else {
                    SimpleCalcProductListDialog simpleCalcProductListDialog = new SimpleCalcProductListDialog();
                    simpleCalcProductListDialog.setOnProductClickListener(new SimpleCalcProductListDialog.OnProductClickListener() {
                        @Override
                        public void onProductSelected(ProductsModel pm) {
                            // Once 12 rows exist, further picks are ignored without notice.
                            if (linkedPluContainer.getChildCount() < (12)) {
                                addProductRow(pm);
                            }
                        }
                    });
                    simpleCalcProductListDialog.show(getFragmentManager(), "stock-subedit");
                }
            }
        });

        unitNameLookuper = new UnitNameLookuper(view.getContext());

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rows are added first from the light models in the linked list; each ID is then looked up
        // from the cache or database, and found products update only the name on the row with the
        // matching tag. `setProduct` must have been called before this point.
        Observable.from(product.getLinkedPLUList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ProductsModel, ProductsModel>() {
                    @Override
                    public ProductsModel call(ProductsModel lightModel) {
                        addProductRow(lightModel);

                        return lightModel;
                    }
                })
                .flatMap(new Func1<ProductsModel, Observable<ProductsModel>>() {
                    @Override
                    public Observable<ProductsModel> call(ProductsModel lightModel) {
                        return ProductsModel.getByIdFromCacheOrDb(lightModel.getId());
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
                .forEach(new Action1<ProductsModel>() {
                    @Override
                    public void call(ProductsModel productsModel) {
                        // The row may have been removed before the lookup returned, so a missing
                        // row is skipped.
                        View view = linkedPluContainer.findViewWithTag(productsModel.getId());
                        if (view != null) {
                            TextView prodNameTextView = (TextView) view.findViewById(R.id.textView);
                            prodNameTextView.setText(productsModel.getName());
                        }
                    }
                });
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean requestUpdateBeforeSave() {
        // Uses the same one-to-four-digit, locale-dependent format as the rows, so the saved
        // quantities carry the locale's decimal separator.
        NumberFormat format = NumberFormat.getInstance();
        format.setMinimumFractionDigits(1);
        format.setMaximumFractionDigits(4);
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < linkedPluContainer.getChildCount(); i++) {
            View v = linkedPluContainer.getChildAt(i);
            EditText e = (EditText) v.findViewById(R.id.editText);
            // Text is parsed with 0 passed as the fallback value.
            double d = SimpleUtils.parseAsDouble(e, 0d);
            Long id = (Long) v.getTag();
            // Writes one "id:quantity:i;" entry per row in container order; for example, rows 5
            // with 2 and 9 with 0.5 give "5:2.0:i;9:0.5:i;".
            sb.append(String.format("%d:%s:i;", id, format.format(d)));
        }

        // Replaces the whole internal extra, so an empty container stores an empty string.
        product.setInternalExtra(sb.toString());

        return isValid();
    }

    @Override
    public void setProduct(ProductsModel pr) {
        this.product = pr;
    }
}
