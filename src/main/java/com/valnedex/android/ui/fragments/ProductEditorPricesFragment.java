/*
 * Shows and edits a product's prices, tax rate, unit and attribute flags in an editor page,
 * keeping each without-VAT price field in step with its with-VAT partner. The product must be
 * passed in through setProduct before the view is created. onViewCreated then copies its price
 * matrix into the fields, sets dataLoaded and only afterwards attaches the listeners, so filling
 * the fields triggers no recalculation. requestUpdateBeforeSave reads the widgets back into the
 * same product and price matrix objects, storing most money amounts as integers in thousandths.
 */
package com.valnedex.android.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.ui.dialogs.ProductNewDialog;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import java.text.NumberFormat;

import timber.log.Timber;

public class ProductEditorPricesFragment extends AbstractTrackableFragment implements IProductEditableFragment {
    public static final String TAG = ProductEditorPricesFragment.class.getSimpleName();
    public static final String ARG_PRODUCT_ID = "arg_product_id";
    /**
     * Set from outside through setProduct; the same object is read when fields are filled and
     * changed in place on save.
     */
    private ProductsModel product;
    private Spinner vatSpinner;
    private Spinner unitsSpinner;
    private boolean vatRatioMode = false;
    /**
     * Stays false until populateFields has finished, so the text watchers ignore the programmatic
     * text set while loading; it also stays false if onViewCreated returns early without a
     * product.
     */
    private boolean dataLoaded = false;
    private EditText priceWithVatA, priceWithoutVatA, purchasePriceWithVat, purchasePriceWithoutVat, bonusField, creditsField;
    private EditText priceWithVatB, priceWithoutVatB, priceWithoutVatC, priceWithVatC, alcoholTaxField;
    private CardView alcoholTaxCard;
    private CheckBox weightedCheckBox, allowPriceChangeCheckBox, allowPriceRequiresEntryCheckBox, vatExemptCheckBox, togoVatStandardCheckBox, eetExemptCheckBox, dailyPriceCheckBox, ecommerceCheckBox, disallowDiscountsCheckBox;

    /**
     * Taken from the product in onViewCreated and required to be non-null there;
     * requestUpdateBeforeSave changes it in place and assigns it back to the product.
     */
    private ProductPriceMatrixModel priceMatrixModel;

    public static ProductEditorPricesFragment newInstance() {
        return new ProductEditorPricesFragment();
    }

    /**
     * Returns a multiplier, not a percentage: prices are multiplied by it to add VAT and divided
     * by it to remove VAT. For a VAT-exempt product in the Czech edition it is 1, so both price
     * fields show the same amount; otherwise it is the rate of the item currently selected in the
     * VAT spinner.
     */
    public double getCurrentVat() {
        if (product.isVATExemptType() && FikVersionUtils.getInstance().isCzechEdition()) {
            return 1;
        }
        else {
            ArrayAdapter<ProductsModel.VAT_RATE> vatSelectAdapter = (ArrayAdapter<ProductsModel.VAT_RATE>) vatSpinner.getAdapter();
            final ProductsModel.VAT_RATE vatRate = vatSelectAdapter.getItem(vatSpinner.getSelectedItemPosition());
            return vatRate.rate;
        }
    }

    /**
     * Couples one without-VAT field to its with-VAT field in both directions. Each watcher acts
     * only while its own field has focus, so the text it writes into the partner field fires the
     * partner's watcher, which then does nothing because the partner is not focused; this breaks
     * the update loop.
     */
    private void linkPriceFields(final EditText priceWithoutVat, final EditText priceWithVat) {

        priceWithVat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!dataLoaded) {
                    return;
                }

                View focused = getActivity().getCurrentFocus();
                if (focused == priceWithVat) {
                    // An empty or unreadable entry counts as 0, so clearing the with-VAT field
                    // writes "0" into the without-VAT field rather than clearing it. Example: 121
                    // at a multiplier of 1.21 gives 100.
                    double amount = SimpleUtils.parseAsDouble(priceWithVat, 0.0d);
                    double result = SimpleUtils.round(amount / getCurrentVat(), 4);
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    numberFormat.setGroupingUsed(false);  // TODO: Join this with other fields for each langauge? With same grouping char as system?
                    numberFormat.setMaximumFractionDigits(4);
                    priceWithoutVat.setText(numberFormat.format(result));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        priceWithoutVat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!dataLoaded) {
                    return;
                }

                View focused = getActivity().getCurrentFocus();
                if (focused == priceWithoutVat) {
                    // Unlike the other direction, an empty or unreadable without-VAT entry clears
                    // the with-VAT field. Example: 10 at 1.21 gives 12.1, shown with at most two
                    // decimals.
                    Double amount = SimpleUtils.parseAsDouble(priceWithoutVat, null);
                    if (amount == null) {
                        priceWithVat.setText("");
                    } else {
                        double result = amount * getCurrentVat();
                        NumberFormat numberFormat = NumberFormat.getNumberInstance();
                        numberFormat.setGroupingUsed(false);  // TODO: Join this with other fields for each langauge? With same grouping char as system?
                        numberFormat.setMaximumFractionDigits(2);
                        priceWithVat.setText(numberFormat.format(result));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // populateFields disables the without-VAT fields for non-VAT payers, and this runs after
        // it, so it only re-enables them for VAT payers and never disables anything.
        if (PreferencesUtils.getInstance().isVatTaxPayer()) {
            priceWithoutVat.setEnabled(true);
        }
    }

    /**
     * Copies product and price-matrix data into the widgets; it runs before dataLoaded is set and
     * before any listener is attached, so none of the setText calls here recalculate partner
     * fields.
     */
    private void populateFields(View v) {
        ArrayAdapter<ProductsModel.VAT_RATE> vatAdapter = ProductNewDialog.getVatAdapter(getContext());
        vatSpinner.setAdapter(vatAdapter);
        // No break, so if several VAT items share the product's rate the last one wins; if none
        // matches, the spinner keeps its default selection and getCurrentVat will use that item's
        // rate.
        for(int i = 0; i < vatAdapter.getCount(); i++) {
            if(vatAdapter.getItem(i).rate == product.getTaxPstRate()) {
                vatSpinner.setSelection(i);
            }
        }

        if (!PreferencesUtils.getInstance().isVatTaxPayer()) {
            priceWithoutVatA.setEnabled(false);
            priceWithoutVatB.setEnabled(false);
            priceWithoutVatC.setEnabled(false);
        }

        // Each checkbox reads one bit of the product's attribute bitmask; requestUpdateBeforeSave
        // writes the same bit values back, so the two lists must stay paired.
        weightedCheckBox.setChecked(product.isAttributesBitmask(1));
        dailyPriceCheckBox.setChecked(product.isAttributesBitmask(2048));
        ecommerceCheckBox.setChecked(product.isAttributesBitmask(8192));
        disallowDiscountsCheckBox.setChecked(product.isAttributesBitmask(8));
        allowPriceChangeCheckBox.setChecked(product.isAttributesBitmask(16));
        allowPriceRequiresEntryCheckBox.setChecked(product.isAttributesBitmask(4));
        vatExemptCheckBox.setChecked(product.isAttributesBitmask(64));
        eetExemptCheckBox.setChecked(product.isAttributesBitmask(128));
        togoVatStandardCheckBox.setChecked(product.isAttributesBitmask(16384));

        // The stored unit is used as a position in the units array and is only applied when it
        // falls inside that array, leaving the spinner's default otherwise.
        if(product.getUnit() < getResources().getStringArray(R.array.units).length) {
            unitsSpinner.setSelection(product.getUnit());
        }

        // Skips the checkbox state animation so the loaded values appear at once.
        weightedCheckBox.jumpDrawablesToCurrentState();
        disallowDiscountsCheckBox.jumpDrawablesToCurrentState();
        allowPriceChangeCheckBox.jumpDrawablesToCurrentState();
        allowPriceRequiresEntryCheckBox.jumpDrawablesToCurrentState();
        vatExemptCheckBox.jumpDrawablesToCurrentState();
        eetExemptCheckBox.jumpDrawablesToCurrentState();
        togoVatStandardCheckBox.jumpDrawablesToCurrentState();
        dailyPriceCheckBox.jumpDrawablesToCurrentState();
        ecommerceCheckBox.jumpDrawablesToCurrentState();

        if(priceMatrixModel != null) {
            // This one formatter is reused below with its maximum fraction digits changed step by
            // step, so each setMaximumFractionDigits call affects every format call after it.
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setGroupingUsed(false);
            numberFormat.setMinimumFractionDigits(2);
            numberFormat.setMaximumFractionDigits(4);
            // The regular price is stored in thousandths. Example: 12500 becomes 12.50, and with a
            // rate of 1.21 the with-VAT field shows 15.125, since the maximum is still four digits
            // here.
            SimpleUtils.setEditTextWithoutAnimation(priceWithoutVatA, numberFormat.format(SimpleUtils.round(priceMatrixModel.getUnitPriceRegularTaxExcl() / 1000.0, 4)));
            SimpleUtils.setEditTextWithoutAnimation(priceWithVatA, numberFormat.format(priceMatrixModel.getUnitPriceRegularTaxExcl() * product.getTaxPstRate() / 1000.0));

            SimpleUtils.setEditTextWithoutAnimation(bonusField, numberFormat.format(priceMatrixModel.getPointsDeduct() != null ? priceMatrixModel.getPointsDeduct() : 0.0));
            SimpleUtils.setEditTextWithoutAnimation(creditsField, numberFormat.format(priceMatrixModel.getCreditsDeduct() != null ? priceMatrixModel.getCreditsDeduct() : 0.0));

            if(product.getAlcoholTax() != null) {
                SimpleUtils.setEditTextWithoutAnimation(alcoholTaxField, numberFormat.format(product.getAlcoholTax()));
            }

            // Only override the price when one is set
            if (priceMatrixModel.getUnitPriceBaseTaxExcl() != null && !priceMatrixModel.getUnitPriceBaseTaxExcl().equals(0.0)) {
                numberFormat.setMaximumFractionDigits(4);
                SimpleUtils.setEditTextWithoutAnimation(priceWithoutVatA, numberFormat.format(priceMatrixModel.getUnitPriceBaseTaxExcl()));
            }
            if (priceMatrixModel.getUnitPriceBaseTaxIncl() != null && !priceMatrixModel.getUnitPriceBaseTaxIncl().equals(0.0)) {
                numberFormat.setMaximumFractionDigits(2);
                SimpleUtils.setEditTextWithoutAnimation(priceWithVatA, numberFormat.format(priceMatrixModel.getUnitPriceBaseTaxIncl()));
            }

            // Price groups B and C show nothing when their price is null; the with-VAT value is
            // derived from the product's stored rate, not from the spinner.
            if(priceMatrixModel.getUnitPriceBTaxExcl() != null) {
                numberFormat.setMaximumFractionDigits(4);
                SimpleUtils.setEditTextWithoutAnimation(priceWithoutVatB, numberFormat.format(priceMatrixModel.getUnitPriceBTaxExcl() / 1000.0));
                numberFormat.setMaximumFractionDigits(2);
                SimpleUtils.setEditTextWithoutAnimation(priceWithVatB, numberFormat.format(priceMatrixModel.getUnitPriceBTaxExcl() * product.getTaxPstRate() / 1000.0));
            }
            if(priceMatrixModel.getUnitPriceCTaxExcl() != null) {
                numberFormat.setMaximumFractionDigits(4);
                SimpleUtils.setEditTextWithoutAnimation(priceWithoutVatC, numberFormat.format(priceMatrixModel.getUnitPriceCTaxExcl() / 1000.0));
                numberFormat.setMaximumFractionDigits(2);
                SimpleUtils.setEditTextWithoutAnimation(priceWithVatC, numberFormat.format(priceMatrixModel.getUnitPriceCTaxExcl() * product.getTaxPstRate() / 1000.0));
            }
        }

        // The purchase price is also in thousandths. Example: 5000 becomes 5.00, and at 1.21 the
        // with-VAT field shows 6.05.
        if (product.__purchase_price_tax_excl != null) {
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setGroupingUsed(false);
            numberFormat.setMinimumFractionDigits(2);
            numberFormat.setMaximumFractionDigits(4);
            SimpleUtils.setEditTextWithoutAnimation(purchasePriceWithoutVat, numberFormat.format(product.__purchase_price_tax_excl / 1000.0));
            numberFormat.setMaximumFractionDigits(2);
            SimpleUtils.setEditTextWithoutAnimation(purchasePriceWithVat, numberFormat.format((product.__purchase_price_tax_excl / 1000.0) * product.getTaxPstRate()));
        }
    }

    /**
     * Must be called after populateFields and after dataLoaded is true; the spinner listener and
     * all four price pairs are wired here.
     */
    private void setupListeners() {
        vatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Counts callbacks for this listener instance so the first one can be skipped.
            private int selectionCount = 0;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(dataLoaded) {
                    // ignorujeme prvni selekci
                    if (++selectionCount <= 1) {
                        return;
                    }

                    // A rate change keeps the without-VAT amounts and recomputes each with-VAT
                    // field, always with exactly two decimals; empty fields count as 0 and so
                    // become "0.00".
                    double priceWithoutVatAValue = SimpleUtils.parseAsDouble(priceWithoutVatA, 0.0d);
                    double priceWithoutVatBValue = SimpleUtils.parseAsDouble(priceWithoutVatB, 0.0d);
                    double priceWithoutVatCValue = SimpleUtils.parseAsDouble(priceWithoutVatC, 0.0d);
                    double purchasePriceWithoutVatValue = SimpleUtils.parseAsDouble(purchasePriceWithoutVat, 0.0d);

                    NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    numberFormat.setGroupingUsed(false);  // TODO: Join this with other fields for each langauge? With same grouping char as system?
                    numberFormat.setMinimumFractionDigits(2);
                    numberFormat.setMaximumFractionDigits(2);
                    priceWithVatA.setText(numberFormat.format(priceWithoutVatAValue * getCurrentVat()));
                    priceWithVatB.setText(numberFormat.format(priceWithoutVatBValue * getCurrentVat()));
                    priceWithVatC.setText(numberFormat.format(priceWithoutVatCValue * getCurrentVat()));
                    purchasePriceWithVat.setText(numberFormat.format(purchasePriceWithoutVatValue * getCurrentVat()));
                    // TODO: Update first field for each priceMatrixModel?
                    // TODO: Update other prices based on first field?
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Four independent pairs: price groups A, B, C and the purchase price.
        linkPriceFields(priceWithoutVatA, priceWithVatA);
        linkPriceFields(priceWithoutVatB, priceWithVatB);
        linkPriceFields(priceWithoutVatC, priceWithVatC);
        linkPriceFields(purchasePriceWithoutVat, purchasePriceWithVat);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every widget reference used by the other methods, so those methods assume this has
        // run first.
        final View v = inflater.inflate(R.layout.product_edit_page_prices, container, false);

        allowPriceRequiresEntryCheckBox = v.findViewById(R.id.allow_price_requires_price_entry_checkbox);

        purchasePriceWithoutVat = v.findViewById(R.id.field_purchase_price_without_vat);
        purchasePriceWithVat = v.findViewById(R.id.field_purchase_price_with_vat);

        weightedCheckBox = v.findViewById(R.id.weighted_checkbox);
        disallowDiscountsCheckBox = v.findViewById(R.id.disallow_price_discounts_checkbox);
        allowPriceChangeCheckBox = v.findViewById(R.id.allow_price_change_checkbox);
        vatExemptCheckBox = v.findViewById(R.id.vat_exempt_checkbox);
        eetExemptCheckBox = v.findViewById(R.id.eet_exempt_checkbox);
        togoVatStandardCheckBox = v.findViewById(R.id.togo_vat_standard_checkbox);
        dailyPriceCheckBox = v.findViewById(R.id.daily_price_checkbox);
        ecommerceCheckBox = v.findViewById(R.id.ecommerce_checkbox);

        unitsSpinner = v.findViewById(R.id.units_spinner);

        vatSpinner = v.findViewById(R.id.vat_spinner);

        alcoholTaxCard = v.findViewById(R.id.alcohol_tax_cardview);
        bonusField = v.findViewById(R.id.field_bonus);
        creditsField = v.findViewById(R.id.field_credits);
        alcoholTaxField = v.findViewById(R.id.field_alcohol_tax);

        priceWithoutVatA = v.findViewById(R.id.field_price_without_vat_a);
        priceWithVatA = v.findViewById(R.id.field_price_with_vat_a);
        priceWithoutVatB = v.findViewById(R.id.field_price_without_vat_b);
        priceWithVatB = v.findViewById(R.id.field_price_with_vat_b);
        priceWithoutVatC = v.findViewById(R.id.field_price_without_vat_c);
        priceWithVatC = v.findViewById(R.id.field_price_with_vat_c);

        // Price groups feature shows the group rows; failing that, alternative currency reuses
        // rows A and B, labelled with the two currency codes, and hides row C.
        if(PreferencesUtils.getInstance().isFeaturePriceGroups()) {
            // TODO: Actually check permission
            // TODO: Handle multiple currencies/ids etc.
            v.findViewById(R.id.price_groups_layout).setVisibility(View.VISIBLE);
        } else if (PreferencesUtils.getInstance().isAlternativeCurrencyEnabled()) {
            v.findViewById(R.id.price_groups_layout).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.price_group_name_a)).setText(PreferencesUtils.getInstance().getCurrencyCode());
            ((TextView) v.findViewById(R.id.price_group_name_b)).setText(PreferencesUtils.getInstance().getAlternativeCurrency());

            // TODO: Populate with multiple currencies?
            v.findViewById(R.id.field_price_without_vat_c_row).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.price_groups_layout).setVisibility(View.GONE);
        }

        vatRatioMode = PreferencesUtils.getInstance().isVatTaxPayer() && PreferencesUtils.getInstance().isVatRatioMode();

        // Non-VAT payers see the without-VAT field for group A dimmed and lose the VAT-exempt
        // option; populateFields also disables the without-VAT fields.
        if (!PreferencesUtils.getInstance().isVatTaxPayer()) {
            priceWithoutVatA.setAlpha(0.5f);
            vatExemptCheckBox.setVisibility(View.GONE);
        }

        if (PreferencesUtils.getInstance().isEETSkipReceipt()) {
            eetExemptCheckBox.setVisibility(View.VISIBLE);
        } else {
            eetExemptCheckBox.setVisibility(View.GONE);
        }

        if (!PreferencesUtils.getInstance().isVatTaxPayer()) {
            togoVatStandardCheckBox.setVisibility(View.GONE);
        }

        if (!FikVersionUtils.getInstance().is2019Edition()) {
            dailyPriceCheckBox.setEnabled(false);
        }

        if (!FikVersionUtils.getInstance().is2019Edition()) {
            ecommerceCheckBox.setEnabled(false);
        }

        if(!PreferencesUtils.getInstance().isAlcoholTax()) {
            alcoholTaxCard.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * If the product or its id is missing, it logs and returns, leaving the fields empty and
     * dataLoaded false, so the watchers and listeners never act. A product without a price matrix
     * makes it throw instead.
     */
    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        if(product == null || product.getId() == null) {
            Timber.wtf("Product Id is null?! %s", product);
            return;
        }

        priceMatrixModel = product.__price_matrix_model;
        if(priceMatrixModel == null) {
            throw new IllegalArgumentException("Missing price data");
        }

        populateFields(v);
        // Set between populating and attaching listeners; moving it earlier would let the loading
        // text trigger recalculation.
        dataLoaded = true;

        setupListeners();
    }

    @Override
    public boolean requestUpdateBeforeSave() {
        if (getView() != null) {
            if (product != null) {
                product.setTaxPstRate(getCurrentVat());

                // Same bit values as read in populateFields; each call sets or clears one bit from
                // its checkbox.
                product.setAttributesBitmask(1, weightedCheckBox.isChecked());
                product.setAttributesBitmask(8, disallowDiscountsCheckBox.isChecked());
                product.setAttributesBitmask(16, allowPriceChangeCheckBox.isChecked());
                product.setAttributesBitmask(4, allowPriceRequiresEntryCheckBox.isChecked());
                product.setAttributesBitmask(64, vatExemptCheckBox.isChecked());
                product.setAttributesBitmask(128, eetExemptCheckBox.isChecked());
                product.setAttributesBitmask(16384, togoVatStandardCheckBox.isChecked());
                product.setAttributesBitmask(2048, dailyPriceCheckBox.isChecked());
                product.setAttributesBitmask(8192, ecommerceCheckBox.isChecked());

                product.setUnit((short) unitsSpinner.getSelectedItemPosition());

                if(TextUtils.isEmpty(priceMatrixModel.getCurrency())) {
                    priceMatrixModel.setCurrency(PreferencesUtils.getInstance().getCurrencyCode());
                }

                // Both the regular price and price A come from the group A without-VAT field,
                // stored in thousandths. Example: 12.5 becomes 12500; an empty field stores 0.
                priceMatrixModel.setUnitPriceRegularTaxExcl((int) Math.round(SimpleUtils.parseAsDouble(priceWithoutVatA, 0.0d) * 1000.0f));
                priceMatrixModel.setUnitPriceATaxExcl((int) Math.round(SimpleUtils.parseAsDouble(priceWithoutVatA, 0.0d) * 1000.0f));

                priceMatrixModel.setPointsDeduct(SimpleUtils.parseAsDouble(bonusField, 0.0d));
                priceMatrixModel.setCreditsDeduct(SimpleUtils.parseAsDouble(creditsField, 0.0d));

                product.setAlcoholTax(SimpleUtils.parseAsDouble(alcoholTaxField, 0.0d));

                // The base prices are stored as plain amounts, not thousandths, matching how
                // populateFields reads them back.
                double withVat = SimpleUtils.parseAsDouble(priceWithVatA, 0.0d);
                double withoutVat = SimpleUtils.parseAsDouble(priceWithoutVatA, 0.0d);
                double currentVat = getCurrentVat();
                // TODO: Shall we always calculate the value even if the field is hidden in settings?
                if(PreferencesUtils.getInstance().isVatTaxPayer() && PreferencesUtils.getInstance().isVatRatioMode()) {
                    if (currentVat == 1.21) {
                        withoutVat = withVat - (withVat * 0.1736);
                    } else if (currentVat == 1.15) {
                        withoutVat = withVat - (withVat * 0.1304);
                    } else if (currentVat == 1.10) {
                        withoutVat = withVat - (withVat * 0.0909);
                    }
                }
                priceMatrixModel.setUnitPriceBaseTaxExcl(withoutVat);
                priceMatrixModel.setUnitPriceBaseTaxIncl(withVat);

                // Derived from the regular price just stored, so it equals the group A without-VAT
                // entry rounded to thousandths.
                product.__price_without_vat = priceMatrixModel.getUnitPriceRegularTaxExcl() / 1000.0;

                // An empty or unreadable purchase price clears the stored value instead of storing
                // 0.
                Double purchasePrice = SimpleUtils.parseAsDouble(purchasePriceWithoutVat, null);
                if(purchasePrice != null) {
                    product.__purchase_price_tax_excl = (int) Math.round(purchasePrice * 1000.0f);
                } else {
                    product.__purchase_price_tax_excl = null;
                }

                // Groups B and C are cleared to null when empty or unreadable, which
                // populateFields then shows as empty fields.
                if (TextUtils.isEmpty(priceWithoutVatB.getText()) || SimpleUtils.parseAsDouble(priceWithoutVatB, null) == null) {
                    priceMatrixModel.setUnitPriceBTaxExcl(null);
                } else {
                    priceMatrixModel.setUnitPriceBTaxExcl((int) Math.round(SimpleUtils.parseAsDouble(priceWithoutVatB, 0.0d) * 1000.0f));
                }

                if (TextUtils.isEmpty(priceWithoutVatC.getText()) || SimpleUtils.parseAsDouble(priceWithoutVatC, null) == null) {
                    priceMatrixModel.setUnitPriceCTaxExcl(null);
                } else {
                    priceMatrixModel.setUnitPriceCTaxExcl((int) Math.round(SimpleUtils.parseAsDouble(priceWithoutVatC, 0.0d) * 1000.0f));
                }

                // Drops any cached copy of this price matrix by id so later reads do not pick up
                // the values from before this edit.
                if (priceMatrixModel.getId() != null) {
                    CacheUtil.getInstance().removeById(priceMatrixModel.getId());
                }
                // The matrix was changed in place, so this assignment keeps the product pointing
                // at it even if the two were separated.
                product.__price_matrix_model = priceMatrixModel;

                return isValid();
            }
        }
        return false;
    }

    @Override
    public void setProduct(ProductsModel mProduct) {
        this.product = mProduct;
    }

    @Override
    public boolean isValid() {
        return true;
    }


    @Override
    public boolean isTrackedAsScreen() {
        return false;
    }
}
