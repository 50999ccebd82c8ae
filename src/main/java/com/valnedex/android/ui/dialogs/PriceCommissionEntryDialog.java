/*
 * Collects a commission price entry for one product: the dialog pre-fills the sale price with and
 * without VAT from the product's price matrix, then keeps dependent fields in step as the user
 * types. Typing a sale price with VAT recomputes the sale price without VAT, and typing a purchase
 * price without VAT recomputes the purchase price with VAT, using the product's tax rate. On the
 * positive button the purchase price without VAT and both sale prices go to the listener set
 * through setOnPriceEnteredListener; with no listener set, nothing is reported.
 */
package com.valnedex.android.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.text.NumberFormat;

import rx.functions.Action1;

import timber.log.Timber;

public class PriceCommissionEntryDialog extends GenericMessageFragmentDialog {

    public static final String TAG = PriceCommissionEntryDialog.class.getSimpleName();

    /**
     * True only when the preferences report both a VAT payer and VAT-ratio mode; it is read once
     * in onCreateView, so preference changes while the dialog is open do not affect it.
     */
    public boolean vatRatioMode;

    public ProductsModel product;

    public EditText priceWithoutVatField;
    public EditText priceWithVatField;
    public EditText purchaseWithoutVatField;
    public EditText purchaseWithVatField;

    public OnPriceCommissionedEntered listener;

    public PriceCommissionEntryDialog() {
    }

    /**
     * Rejects a product without a price matrix up front, because onCreateView reads both prefill
     * prices from that matrix.
     */
    public static PriceCommissionEntryDialog newInstance(@NonNull ProductsModel product) {
        if (product.__price_matrix_model == null) {
            throw new IllegalArgumentException("Missing price data");
        }

        PriceCommissionEntryDialog f = new PriceCommissionEntryDialog();

        Bundle args = new Bundle();
        args.putInt("resourceTitle", R.string.dialog_title_enter_commision_price);
        args.putInt("arg_custom_view_resource", R.layout.fragment_dialog_price_commission);
        args.putParcelable("arg_product", product);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setButtonPositive(R.string.ok);
        View v = super.onCreateView(inflater, container, savedInstanceState);

        vatRatioMode = PreferencesUtils.getInstance().isVatTaxPayer() && PreferencesUtils.getInstance().isVatRatioMode();

        product = getArguments().getParcelable("arg_product");

        purchaseWithoutVatField = (EditText) v.findViewById(R.id.field_price_purchase_without_vat);
        purchaseWithVatField = (EditText) v.findViewById(R.id.field_price_purchase_with_vat);
        priceWithVatField = (EditText) v.findViewById(R.id.field_price_with_vat);
        priceWithoutVatField = (EditText) v.findViewById(R.id.field_price_without_vat);

        // The focus request is posted to run 20 ms later instead of being made directly, so it
        // happens after onCreateView has returned.
        purchaseWithoutVatField.postDelayed(new Runnable() {
            @Override
            public void run() {
                purchaseWithoutVatField.requestFocus();
            }
        }, 20);
        // Prefill format uses no grouping, at most two decimals and none forced, so after the
        // division by 1000.0 a stored 12500 shows as 12.5 and 12000 shows as 12.
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setGroupingUsed(false);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(0);

        ProductPriceMatrixModel priceMatrixModel = product.__price_matrix_model;
        // The with-VAT price depends on the current sale group from OrderEngine and the product's
        // tax rate, while the without-VAT price is always taken for group "A"; both are divided by
        // 1000.0 before formatting.
        SimpleUtils.setEditTextWithoutAnimation(priceWithVatField,
                numberFormat.format(priceMatrixModel.getPriceCurrentTaxIncl(OrderEngine.getInstance().getSaleGroup(), product.getTaxPstRate()) / 1000.0));
        SimpleUtils.setEditTextWithoutAnimation(priceWithoutVatField,
                numberFormat.format(product.__price_matrix_model.getPriceCurrentTaxExcl("A") / 1000.0));

        // RxTextView emits the field's current text as soon as it is subscribed; skip(1) drops
        // that first emission so the prefilled values, written just above, are not recomputed
        // immediately.
        RxTextView.textChanges(priceWithVatField).skip(1).forEach(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence priceWithVat) {
                Timber.d("mEditSalePriceWithoutVat changed: %s", priceWithVat);
                double priceWithVatValue = SimpleUtils.parseAsDouble(priceWithVatField, 0.0);
                double taxPstRate = product.getTaxPstRate();
                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                numberFormat.setGroupingUsed(false);
                numberFormat.setMaximumFractionDigits(2);
                numberFormat.setMinimumFractionDigits(2);
                // By default the entered price is divided by the tax rate, so 121 at rate 1.21
                // gives 100.00. In VAT-ratio mode the three listed rates instead subtract a fixed
                // fraction of the entered price: 121 at 1.21 gives 121 - 21.0056 = 99.9944, shown
                // as 99.99. Any other rate keeps the division result.
                double result = priceWithVatValue / taxPstRate;
                if (vatRatioMode) {
                    if (taxPstRate == 1.21) {
                        result = priceWithVatValue - priceWithVatValue * 0.1736;
                    } else if (taxPstRate == 1.15) {
                        result = priceWithVatValue - priceWithVatValue * 0.1304;
                    } else if (taxPstRate == 1.10) {
                        result = priceWithVatValue - priceWithVatValue * 0.0909;
                    } else if (taxPstRate > 1.0) {
                    } else if (taxPstRate == 1.0) {
                        // same value
                    }
                }
                priceWithoutVatField.setText(numberFormat.format(result));
            }
        });

        RxTextView.textChanges(purchaseWithoutVatField).skip(1).forEach(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence s) {
                Timber.d("mEditSalePriceWithoutVat changed: %s", s);
                double priceWithoutVatValue = SimpleUtils.parseAsDouble(purchaseWithoutVatField, 0.0);
                double taxPstRate = product.getTaxPstRate();
                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                numberFormat.setGroupingUsed(false);
                numberFormat.setMaximumFractionDigits(2);
                numberFormat.setMinimumFractionDigits(2);
                // Purchase with VAT is purchase without VAT times the tax rate, always with two
                // decimals: 100 at rate 1.21 gives 121.00, and with the 0.0 fallback passed to
                // parseAsDouble the result is 0.00.
                purchaseWithVatField.setText(numberFormat.format(priceWithoutVatValue * taxPstRate));
            }
        });

        setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Values are read from the fields as they stand at click time, each with 0.0 as
                // fallback. The purchase price with VAT is not passed on. The listener receives
                // purchaseWithoutVat, priceWithoutVat and priceWithVat in that order, which
                // differs from the order they are read.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (listener != null) {
                        double priceWithVat = SimpleUtils.parseAsDouble(priceWithVatField, 0.0);
                        double purchaseWithoutVat = SimpleUtils.parseAsDouble(purchaseWithoutVatField, 0.0);
                        double priceWithoutVat = SimpleUtils.parseAsDouble(priceWithoutVatField, 0.0);
                        listener.onPriceCommissioned(purchaseWithoutVat, priceWithoutVat, priceWithVat);
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                }
            }
        });

        ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        return v;
    }

    /**
     * The listener is only checked when the positive button is clicked, so it may be set after the
     * dialog is shown, as long as that happens before confirmation.
     */
    public void setOnPriceEnteredListener(OnPriceCommissionedEntered listener) {
        this.listener = listener;
    }

    public interface OnPriceCommissionedEntered {
        void onPriceCommissioned(double purchaseWithoutVat, double priceWithoutVat, double priceWithVat);
    }
}
