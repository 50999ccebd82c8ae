/*
 * Edits a product's supplemental-sale setting and stores it in the product's internal extra
 * string. The type spinner picks one of four modes: a category (position 0), a tag (1), a UPC code
 * (2), or a list of linked products with amounts (3). onCreateView builds the views and loads the
 * known tags, UPC codes and category adapter off the main thread. It then parses the existing
 * extra to restore the mode and inputs. requestUpdateBeforeSave writes the chosen mode back in the
 * same colon-separated form, so setProduct must be called before the load finishes and before any
 * linked row is added.
 */
package com.valnedex.android.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.ui.activities.SubscribeActivity;
import com.valnedex.android.ui.dialogs.SimpleCalcProductListDialog;
import com.valnedex.android.ui.views.TooltipCardView;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.android.utils.UnitNameLookuper;
import com.valnedex.pos.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Implements IProductEditableFragment so the product editor can hand it the product and ask it to
 * write its fields back before saving.
 */
public class ProductEditorSupplementSaleFragment extends Fragment implements IProductEditableFragment {

	public static final String TAG = ProductEditorSupplementSaleFragment.class.getSimpleName();

	/**
	 * Assigned only through setProduct. The restore callback, addLinkedProductRow and
	 * requestUpdateBeforeSave all dereference it, so it must be set before any of them runs.
	 */
	public ProductsModel product;

	public Spinner categorySpinner;
	public Spinner supplementTypeSpinner;
	public TextInputLayout textInputLayout;
	public EditText fieldText;
	public TextView supplementHintTextView;
	public ViewGroup linkedProductsContainer;
	public FloatingActionButton fab;
	public TooltipCardView premiumTooltip;
	public View progressBar;
	public CardView supplementalSaleCardView;

	public SwitchCompat supplementalSaleSwitch;
	/**
	 * Tags and UPC codes already used by products, filled by the load callback in onCreateView;
	 * both stay null until that callback runs.
	 */
	public Set<String> tags;
	public Set<String> upcCodes;

	public UnitNameLookuper unitNameLookuper;
	/**
	 * Id of the stored category; -1 until the restore step parses one from a ":1.0:c" extra, so
	 * the adapter scan in onCreateView matches nothing before then.
	 */
	public long catId = -1;

	public static ProductEditorSupplementSaleFragment newInstance() {
		return new ProductEditorSupplementSaleFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.product_edit_page_supplement_sale, container, false);
		progressBar = view.findViewById(R.id.progress_bar);
		supplementalSaleCardView = (CardView) view.findViewById(R.id.supplementalSaleCardView);
		supplementalSaleSwitch = (SwitchCompat) view.findViewById(R.id.switchSupplementalSale);
		supplementalSaleCardView.setVisibility(View.GONE);
		linkedProductsContainer = (ViewGroup) view.findViewById(R.id.ll);
		linkedProductsContainer.setVisibility(View.GONE);
		fab = (FloatingActionButton) view.findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Positions 1 and 2 let the user pick an existing tag or UPC code; position 3
				// picks a product to link. Position 0 has no FAB action because the FAB is hidden
				// in that mode.
				if (supplementTypeSpinner.getSelectedItemPosition() == 1 || supplementTypeSpinner.getSelectedItemPosition() == 2) {

					// Copies the chosen set into a list so the dialog's clicked index can be
					// mapped back to the string it shows.
					final List<String> items = new ArrayList<>(supplementTypeSpinner.getSelectedItemPosition() == 1 ? tags : upcCodes);
					ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items);
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							fieldText.setText(items.get(which));
						}
					});
					builder.show();

				} else if (supplementTypeSpinner.getSelectedItemPosition() == 3) {
					SimpleCalcProductListDialog selectProductDialog = new SimpleCalcProductListDialog();
					selectProductDialog.setOnProductClickListener(new SimpleCalcProductListDialog.OnProductClickListener() {
						@Override
						public void onProductSelected(ProductsModel product) {
							// Caps the linked rows at 12; a pick beyond that is silently ignored.
							if (linkedProductsContainer.getChildCount() < 12) {
								addLinkedProductRow(product);
							}
						}
					});

					selectProductDialog.show(getFragmentManager(), "stock-subedit");
				}
			}
		});
		unitNameLookuper = new UnitNameLookuper(view.getContext());
		categorySpinner = (Spinner) view.findViewById(R.id.category_spinner);
		supplementTypeSpinner = (Spinner) view.findViewById(R.id.supplement_type_spinner);
		textInputLayout = (TextInputLayout) view.findViewById(R.id.tilText);
		textInputLayout.setVisibility(View.GONE);
		fieldText = (EditText) view.findViewById(R.id.field_text);
		supplementHintTextView = (TextView) view.findViewById(R.id.supplement_hint_textview);
		supplementHintTextView.setVisibility(View.GONE);

		premiumTooltip = (TooltipCardView) view.findViewById(R.id.premiumTooltip);
		premiumTooltip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getContext(), SubscribeActivity.class);
				intent.putExtra("arg_tag_source", "upgrade-dialog-product-editor");
				startActivity(intent);
			}
		});

		// Without the supplemental-sale feature, the controls are disabled and dimmed to 25%
		// alpha, and the premium tooltip is shown instead.
		if (FikVersionUtils.getInstance().hasSupplementalSale()) {
			premiumTooltip.setVisibility(View.GONE);
		} else {
			premiumTooltip.setVisibility(View.VISIBLE);

			supplementTypeSpinner.setEnabled(false);
			categorySpinner.setEnabled(false);
			supplementTypeSpinner.setAlpha(0.25f);
			categorySpinner.setAlpha(0.25f);

			supplementalSaleSwitch.setEnabled(false);
			fieldText.setEnabled(false);
			fieldText.setAlpha(0.25f);
			fab.setEnabled(false);
		}

		// Shows only the inputs for the selected mode: category spinner for 0, text field plus
		// hint listing known values for 1 and 2, and the linked-product rows with a fixed hint for
		// 3.
		supplementTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

				if (i == 0) {
					categorySpinner.setVisibility(View.VISIBLE);
					textInputLayout.setVisibility(View.GONE);
					supplementHintTextView.setVisibility(View.GONE);
					fab.setVisibility(View.GONE);
					linkedProductsContainer.setVisibility(View.GONE);
				} else if (i == 1) {
					categorySpinner.setVisibility(View.GONE);
					textInputLayout.setVisibility(View.VISIBLE);
					textInputLayout.setHint(getString(R.string.product_prompt_tag));
					if (tags != null) {
						supplementHintTextView.setText(getString(R.string.product_editor_supplement_tags_desc, TextUtils.join(", ", tags)));
					}
					supplementHintTextView.setVisibility(View.VISIBLE);
					fab.setVisibility(View.VISIBLE);
					linkedProductsContainer.setVisibility(View.GONE);
				} else if (i == 2) {
					categorySpinner.setVisibility(View.GONE);
					textInputLayout.setVisibility(View.VISIBLE);
					textInputLayout.setHint(getString(R.string.product_prompt_upc));
					if (tags != null) {
						supplementHintTextView.setText(getString(R.string.product_editor_supplement_upc_desc, TextUtils.join(", ", upcCodes)));
					}
					supplementHintTextView.setVisibility(View.VISIBLE);
					fab.setVisibility(View.VISIBLE);
					linkedProductsContainer.setVisibility(View.GONE);
				} else if (i == 3) {
					categorySpinner.setVisibility(View.GONE);
					textInputLayout.setVisibility(View.GONE);
					supplementHintTextView.setVisibility(View.VISIBLE);
					supplementHintTextView.setText(R.string.tooltip_linked_plu_editor);
					fab.setVisibility(View.VISIBLE);
					linkedProductsContainer.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		// Runs three loads concurrently and gathers their results with toList, so the callback
		// below fires once, after all three complete.
		Observable.merge(
				ProductsModel.getDistinctTags(),
				ProductsModel.getDistinctUpc(),
				ProductEditorBasicsFragment.fetchCategorySpinnerAdapter(getContext())
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.map(new Func1<UniversalAdapter<CategoriesModel>, UniversalAdapter<CategoriesModel>>() {
							@Override
							public UniversalAdapter<CategoriesModel> call(UniversalAdapter<CategoriesModel> adapter) {

								// Installs the adapter as soon as it arrives and selects the row
								// whose category id equals catId; at this point catId is usually
								// still -1.
								categorySpinner.setAdapter(adapter);
								for (int i = 0; i < adapter.getCount(); i++) {
									if (adapter.getItem(i).getObj().getId().equals(catId))
										categorySpinner.setSelection(i);
								}

								return adapter;
							}
						})
		)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.toList()
				.forEach(new Action1<List<Object>>() {
					@Override
					public void call(List<Object> objects) {
						// Casts the first collected result to the tag set and the second to the
						// UPC set; the third, the category adapter, is already on the spinner.
						tags = (Set<String>) objects.get(0);
						upcCodes = (Set<String>) objects.get(1);
						progressBar.setVisibility(View.GONE);
						supplementalSaleCardView.setVisibility(View.VISIBLE);

						// Restores the saved mode, checked in order: linked products first, then
						// the tag, UPC and category markers in the extra; if none match, the
						// switch is left as it was.
						List<ProductsModel> linkedPluList = product.getLinkedPLUList();
						if (linkedPluList.size() > 0) {
							supplementTypeSpinner.setSelection(3);
							updateLinkedProductNames(linkedPluList);

							supplementalSaleSwitch.setChecked(true);
						} else if (product.getInternalExtra() != null && product.getInternalExtra().contains(":1.0:t")) {
							// Keeps the text before the first colon, e.g. "drinks:1.0:t:0" puts
							// "drinks" in the field.
							fieldText.setText(product.getInternalExtra().split(":")[0]);
							supplementTypeSpinner.setSelection(1);
							supplementalSaleSwitch.setChecked(true);
						} else if (product.getInternalExtra() != null && product.getInternalExtra().contains(":1.0:u")) {
							fieldText.setText(product.getInternalExtra().split(":")[0]);
							supplementTypeSpinner.setSelection(2);
							supplementalSaleSwitch.setChecked(true);
						} else if (product.getInternalExtra() != null && product.getInternalExtra().contains(":1.0:c")) {
							// For "42:1.0:c:0", catId becomes 42 and the loop below selects the
							// category with that id, now that the adapter is installed.
							catId = Long.parseLong(product.getInternalExtra().split(":")[0]);
							supplementTypeSpinner.setSelection(0);
							supplementalSaleSwitch.setChecked(true);
							Timber.d("Id Category %d", catId);
							UniversalAdapter<CategoriesModel> adapter = (UniversalAdapter<CategoriesModel>) categorySpinner.getAdapter();
							for (int i = 0; i < adapter.getCount(); i++) {
								if (adapter.getItem(i).getObj().getId().equals(catId)) {
									categorySpinner.setSelection(i);
									return;
								}
							}
						}
					}
				});

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public boolean requestUpdateBeforeSave() {

		// The English locale keeps a dot as the decimal separator in the stored string, whatever
		// the device locale.
		NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
		format.setMinimumFractionDigits(1);
		format.setMaximumFractionDigits(4);

		if (!supplementalSaleSwitch.isChecked()) {
			// An unchecked switch clears the extra, whatever mode is selected.
			product.setInternalExtra("");
		} else if (supplementTypeSpinner.getSelectedItemPosition() == 0) {
			final UniversalAdapter<CategoriesModel> adapter = (UniversalAdapter<CategoriesModel>) categorySpinner.getAdapter();
			// A category with id 42 is stored as "42:1.0:c:0".
			product.setInternalExtra(String.format(Locale.ENGLISH, "%d:1.0:c:0", adapter.getItem(categorySpinner.getSelectedItemPosition()).getObj().getId()));
		} else if (supplementTypeSpinner.getSelectedItemPosition() == 1) {
			// Tags are lower-cased before storing, e.g. "Drinks" becomes "drinks:1.0:t:0"; UPC
			// codes below are upper-cased instead.
			product.setInternalExtra(String.format(Locale.ENGLISH, "%s:1.0:t:0", fieldText.getText().toString().toLowerCase()));
		} else if (supplementTypeSpinner.getSelectedItemPosition() == 2) {
			product.setInternalExtra(String.format(Locale.ENGLISH, "%s:1.0:u:0", fieldText.getText().toString().toUpperCase()));
		} else if (supplementTypeSpinner.getSelectedItemPosition() == 3) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < linkedProductsContainer.getChildCount(); i++) {
				View rowView = linkedProductsContainer.getChildAt(i);
				EditText editText = (EditText) rowView.findViewById(R.id.editText);
				Double amount = SimpleUtils.parseAsDouble(editText, 0.);
				Long productId = (Long) rowView.getTag();

				// Each row adds "id:amount:i:0;", and the amount is parsed with 0. passed as the
				// default. Product 7 with 2 gives "7:2.0:i:0;", since at least one fraction digit
				// is kept and at most four.
				buffer.append(String.format(Locale.ENGLISH, "%d:%s:i:0;", productId, format.format(amount)));
			}

			product.setInternalExtra(buffer.toString());
		}

		Timber.d("Doplnek %s", product.getInternalExtra());

		// Returns isValid(), which is always true here, so saving is never blocked by this page.
		return isValid();
	}

	@Override
	public void setProduct(ProductsModel product) {
		this.product = product;
	}

	/**
	 * Each row is tagged with the product id, which lets the duplicate check, the save loop and
	 * the later name update find it again.
	 */
	public final void addLinkedProductRow(ProductsModel prod) {
		// A product already linked is skipped, so picking it twice adds nothing.
		if (linkedProductsContainer.findViewWithTag(prod.getId()) != null)
			return;

		// A product cannot be linked to itself; a toast is shown instead.
		if (prod.getId().equals(product.getId())) {
			Toast.makeText(getContext(), "Cannot add itself", Toast.LENGTH_SHORT).show();
			return;
		}

		View item = LayoutInflater.from(getContext()).inflate(R.layout.product_edit_page_stock_sub_deduct_row, null);

		final TextView textName = (TextView) item.findViewById(R.id.textView);
		final TextView textUnit = (TextView) item.findViewById(R.id.unit_deduct);
		final EditText editValue = (EditText) item.findViewById(R.id.editText);
		final ImageButton imageButton = (ImageButton) item.findViewById(R.id.imageButton);

		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Removes the button's parent, which is taken to be the row view itself.
				linkedProductsContainer.removeView((View) view.getParent());
			}
		});

		// The shown amount uses the default locale, unlike the English format used when saving.
		NumberFormat format = NumberFormat.getInstance();
		format.setMinimumFractionDigits(1);
		format.setMaximumFractionDigits(4);
		textName.setText(prod.getName());
		editValue.setText(format.format(prod.getQuantityStockMultiple()));
		textUnit.setText(unitNameLookuper.getNameForUnit(prod.getUnit()));

		// The tag is the Long id, compared with equals by findViewWithTag.
		item.setTag(prod.getId());
		linkedProductsContainer.addView(item);
	}


	public final void updateLinkedProductNames(List<ProductsModel> linkedProducts) {

		// Adds a row for each linked product at once, then looks each one up by id and updates the
		// row's name with the fetched record.
		Observable.from(linkedProducts)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<ProductsModel, ProductsModel>() {
					@Override
					public ProductsModel call(ProductsModel product) {
						addLinkedProductRow(product);
						return product;
					}
				})
				.flatMap(new Func1<ProductsModel, Observable<ProductsModel>>() {
					@Override
					public Observable<ProductsModel> call(ProductsModel subProduct) {
						// Fetches the stored record for each linked id, so the row shows the
						// current product name.
						return ProductsModel.getByIdFromCacheOrDb(subProduct.getId());
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.filter(new Func1<ProductsModel, Boolean>() {
					@Override
					public Boolean call(ProductsModel productsModel) {
						// Ids with no stored product are dropped, so their rows keep the name they
						// were created with.
						return productsModel != null;
					}
				})
				.forEach(new Action1<ProductsModel>() {
					@Override
					public void call(ProductsModel subProduct) {

						// The row may have been removed by the user in the meantime, so a missing
						// view is skipped.
						View view = linkedProductsContainer.findViewWithTag(subProduct.getId());
						if (view != null) {
							((TextView) view.findViewById(R.id.textView)).setText(subProduct.getName());
						}
					}
				});
	}

	@Override
	public boolean isValid() {
		// Always true: this page stores any selection, including an empty tag or UPC text.
		return true;
	}
}
