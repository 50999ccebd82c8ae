/*
 * Edits a product's stock handling: whether inventory is tracked, whether sub-deduction is on, and
 * the deduct quantity. The fragment can attach only to ProductEditorActivity. It keeps that
 * activity and tells it whenever sub-deduction is switched, so the activity can show or hide that
 * section. onViewCreated starts a background query that fills the warehouse spinner later on the
 * main thread, and meanwhile fills the switches and fields from the product set through
 * setProduct. requestUpdateBeforeSave copies the switch and quantity values back into the product.
 */
package com.valnedex.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.WarehousesModel;
import com.valnedex.android.ui.activities.ProductEditorActivity;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.android.utils.UnitNameLookuper;
import com.valnedex.pos.R;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.text.NumberFormat;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ProductEditorStockFragment extends AbstractTrackableFragment implements IProductEditableFragment {

	public static final String TAG = ProductEditorStockFragment.class.getSimpleName();
	
    public static final String ARG_PRODUCT_ID = "arg_product_id";

	public ProductsModel product;
	public Switch inventorySwitch;
	public Switch subDeductSwitch;
	public EditText priceInput;
	public TextView unitLabel;
	public EditText deductQuantityInput;
	public Spinner warehouseSpinner;
	public CardView warehouseChooser;
	public CardView deductChooser;
	/**
	 * Set in onAttach before any view exists, so the listeners and populateFields can call it
	 * without a null check.
	 */
	public ProductEditorActivity editorActivity;
	public Button addSubDeductButton;

	public ProductEditorStockFragment() {
		super();
	}

	public static ProductEditorStockFragment newInstance() {
		return new ProductEditorStockFragment();
	}


	@Override
	public void onAttach(Context context) {
		// Any other host fails at attach time with a RuntimeException rather than later at a cast.
		if (!(context instanceof ProductEditorActivity)) {
			throw new RuntimeException("This class must be attached to ProductEditorActivity");
		}

		editorActivity = (ProductEditorActivity) context;
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.product_edit_page_stock, container, false);
		deductChooser = v.findViewById(R.id.deductChooserLayout);
		priceInput = v.findViewById(R.id.field_price_without_vat);
		unitLabel = v.findViewById(R.id.unit_deduct);
		deductQuantityInput = v.findViewById(R.id.field_stock_deduct_quantity);
		warehouseChooser = v.findViewById(R.id.warehouseChooserLayout);
		warehouseSpinner = v.findViewById(R.id.warehouse_spinner);
		inventorySwitch = v.findViewById(R.id.switchTrackInventory);
		subDeductSwitch = v.findViewById(R.id.switchSubDeductInventory);
		unitLabel = v.findViewById(R.id.unit_deduct);
		addSubDeductButton = v.findViewById(R.id.action_add_sub_deduct);

		// The warehouse card is always hidden here, although the spinner is still filled in
		// onViewCreated.
		warehouseChooser.setVisibility(View.GONE);

		// The deduct quantity card and the add button follow the inventory switch. populateFields
		// sets the switch, which fires this listener whenever the state changes.
		inventorySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttons, boolean isChecked) {
				deductChooser.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				addSubDeductButton.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});

		subDeductSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttons, boolean isChecked) {
				// Every change of the switch, whether by the user or by populateFields, is passed
				// on to the activity.
				editorActivity.setDisplaySubDeduct(isChecked);
			}
		});

		return v;
	}

	public final void populateFields(View view) {
		// Returns early when no product was set, leaving the widgets at their layout defaults.
		if (product == null) {
			return;
		}

		inventorySwitch.setChecked(product.isInventoryManagement());
		subDeductSwitch.setChecked(product.isOdtezovaniEnabled());
		// setChecked notifies listeners only when the state changes. The activity is therefore
		// told explicitly, in case the switch already held the product's value.
		editorActivity.setDisplaySubDeduct(product.isOdtezovaniEnabled());
		// Formatted with the default locale, so 1.5 shows as "1,5" in a locale that uses decimal
		// commas.
		deductQuantityInput.setText(NumberFormat.getInstance().format(product.getQuantityStockMultiple()));

		// Skips the toggle animation so the loaded state appears at once.
		inventorySwitch.jumpDrawablesToCurrentState();
		subDeductSwitch.jumpDrawablesToCurrentState();

		UnitNameLookuper lookuper = new UnitNameLookuper(view.getContext());
		unitLabel.setText(lookuper.getNameForUnit(product.getUnit()));

		// A product that is none of the four listed types gets the switch disabled, dimmed to 75%
		// opacity and unchecked. If it was checked, unchecking fires the listener, which tells the
		// activity to hide sub-deduction.
		if (!product.isTypeProduct() &&
				!product.isTypeCommisioned() &&
				!product.isTypeDepositPackaging() &&
				!product.isTypeVariant()) {
			subDeductSwitch.setEnabled(false);
			subDeductSwitch.setAlpha(.75f);
			subDeductSwitch.setChecked(false);
		}
	}

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The query runs on an io thread and delivers on the main thread. populateFields below
		// therefore runs before the spinner is filled.
		OrmLiteRx.queryForAll(WarehousesModel.getDao())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.forEach(new Action1<List<WarehousesModel>>() {
					@Override
					public void call(List<WarehousesModel> warehousesModels) {
						UniversalAdapter<WarehousesModel> adapter = new UniversalAdapter<>(getContext());

						int selection = 0;

						for (WarehousesModel model : warehousesModels) {
							// Hidden warehouses are left out, so spinner positions count only the
							// visible ones.
							if (!model.visible) {
								continue;
							}

							UniversalAdapter.UniversalAdapterRecord<WarehousesModel> record = new UniversalAdapter.UniversalAdapterRecord<>();
							record.firstLine = model.getName();
							record.obj = model;

							adapter.addItem(record);

							if (product.getId() != null && product.getId().equals(model.getId())) {
								// Records the position of the matching row among the added rows.
								// With no match, the first row stays selected.
								selection = adapter.getCount() - 1;
							}
						}

						warehouseSpinner.setAdapter(adapter);

						// An empty adapter gets no selection call.
						if (adapter.getCount() > 0) {
							warehouseSpinner.setSelection(selection);
						}
					}
				});

        populateFields(view);
    }

	@Override
	public boolean requestUpdateBeforeSave() {
		View view = getView();
		// Returns false without touching the product if the view has not been created or no
		// product was set.
		if (view == null || product == null) {
			return false;
		}

		// 1.0 is passed to parseAsDouble as the fallback value for the deduct quantity.
		product.setQuantityStockMultiple(SimpleUtils.parseAsDouble(deductQuantityInput, 1.0));
		product.setInventoryManagement(inventorySwitch.isChecked());
		// The sub-deduct switch is stored in the product's attribute bitmask under flag value 32
		// rather than in a field of its own.
		product.setAttributesBitmask(32, subDeductSwitch.isChecked());

		return isValid();
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void setProduct(ProductsModel product) {
		this.product = product;
	}

	@Override public boolean isTrackedAsScreen() {
		return false;
	}
}
