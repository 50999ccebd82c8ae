/*
 * Shows a quick product-entry form in a dialog and, when the positive button is pressed, builds a
 * new product in the category passed to newInstance, together with a price-matrix row for it.
 * newInstance stores the title, layout and category id in the fragment arguments. onCreateView
 * reads the id back, fills the VAT spinner from PreferencesUtils and wires the positive button to
 * save. save reads the name, price and selected VAT rate from the inflated view, so it needs
 * onCreateView to have run first. It then hands both records to a DaoTask and notifies
 * changeListener once that task finishes.
 */
package com.valnedex.android.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.valnedex.android.asynctasks.DaoTask;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.modelsbase.ProductPriceMatrixBase;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import java.util.Date;
import java.util.List;

public class ProductNewDialog extends GenericMessageFragmentDialog {
    public static final String TAG = ProductNewDialog.class.getSimpleName();

    /**
     * Category the new product is filed under; it is set from the arguments in onCreateView and
     * defaults to 0 until then.
     */
    public long categoryId = 0;
    /**
     * Receives the created product after the DaoTask finishes; when null, nobody is told.
     */
    public OnProductChanged changeListener;

    public interface OnProductChanged {
        public void onChange(ProductsModel productsModel);
    }

    /**
     * Builds a dropdown adapter over the VAT rates held in PreferencesUtils, in the order they are
     * returned; save later reads the selected item back out of it by position.
     */
    public static ArrayAdapter<ProductsModel.VAT_RATE> getVatAdapter(Context context) {
        List<ProductsModel.VAT_RATE> vatRates = PreferencesUtils.getInstance().getVatRates();

        return new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, vatRates);
    }

    /**
     * Use this factory method to create a new instance of
     * @return A new instance of fragment
     */
    public static ProductNewDialog newInstance(long categoryId) {
        ProductNewDialog fragment = new ProductNewDialog();

        Bundle args = new Bundle();
        args.putInt("resourceTitle", R.string.dialog_title_product_edit_quick);
        args.putInt("arg_custom_view_resource", R.layout.fragment_dialog_product_entry);
        args.putLong("arg_category_id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    public ProductNewDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the arguments rather than passed to a constructor because the framework
        // recreates fragments through the empty constructor and restores only the arguments
        // bundle.
        categoryId = getArguments().getLong("arg_category_id");
        setButtonPositive(R.string.ok);

        View view = super.onCreateView(inflater, container, savedInstanceState);

        ((Spinner) view.findViewById(R.id.vat_spinner)).setAdapter(ProductNewDialog.getVatAdapter(getContext()));

        setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    save();
                }
            }
        });

        return view;
    }

    public final void save() {
        String name = ((EditText) getView().findViewById(R.id.field_name)).getText().toString().trim();
        // 0d is the default handed to parseAsDouble for the price field.
        double price = SimpleUtils.parseAsDouble(((EditText) getView().findViewById(R.id.field_price)), 0d);

        Spinner vatSpinner = ((Spinner) getView().findViewById(R.id.vat_spinner));
        ArrayAdapter<ProductsModel.VAT_RATE> arrayAdapter = (ArrayAdapter<ProductsModel.VAT_RATE>)vatSpinner.getAdapter();
        // The cast matches the adapter that onCreateView installed on this spinner.
        ProductsModel.VAT_RATE vatItem = arrayAdapter.getItem(vatSpinner.getSelectedItemPosition());

        double vat = vatItem.rate;
        // Divides the entered price by the selected rate to get the pre-tax price: a price of 12
        // with a rate of 1.2 gives 10.
        double priceTaxExcl = price / vat;

        // A name that is empty after trimming ends the save without creating anything.
        if(name.length() == 0) {
            return;
        }

        final ProductsModel product = new ProductsModel();
        // The id is generated here so that the price matrix below can reference the product before
        // anything is handed to the task.
        product.setId(SimpleUtils.getRandomId(ProductsModel.TABLE_SYNC_ID));
        product.setIconCode((short) 0);
        product.setIdCategory(categoryId);
        product.setName(name);
        product.setNameAlternative(name);
        product.setColor(0);
        product.setDateUpdated(new Date());
        product.setIdExecRule(0L);
        product.setUnit((short) 0);
        product.setTaxPstRate(vat);
        product.setInventoryManagement(false);


        final ProductPriceMatrixBase priceMatrix = new ProductPriceMatrixModel();
        priceMatrix.setCurrency(PreferencesUtils.getInstance().getCurrencyCode());
        priceMatrix.setDateStarts(new Date());
        priceMatrix.setIdProduct(product.getId());
        priceMatrix.setIdShop(PreferencesUtils.getInstance().getShopId());
        priceMatrix.setIdWarehouse(PreferencesUtils.getInstance().getWarehouseId());
        // Stored in hundredths, rounded to the nearest: 10.456 becomes 1046.
        priceMatrix.setUnitPriceRegularTaxExcl((int) Math.round(priceTaxExcl * 100));
        // The A price takes the same rounded value as the regular price, so a pre-tax price of 10
        // stores 1000 in both.
        priceMatrix.setUnitPriceATaxExcl((int) Math.round(priceTaxExcl * 100));
        priceMatrix.setCreditsDeduct(0d);
        priceMatrix.setIdExecRule(0L);

        // Both records are passed to a single DaoTask through executeParallel, and the listener is
        // called from onPostExecute, so it receives the product only after the task has run.
        new DaoTask<ProductsModel>() {
            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (changeListener != null) {
                    changeListener.onChange(product);
                }
            }
        }.executeParallel(product, priceMatrix);
    }

    /**
     * Replaces any earlier listener; passing null turns notification off.
     */
    public void setOnCategoryChangedListener(OnProductChanged listener) {
        changeListener = listener;
    }
}
