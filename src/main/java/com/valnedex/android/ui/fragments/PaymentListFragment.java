/*
 * Shows the payment methods the user can pick for an order and reports each pick to the host.
 * paymentOptionsListCreator builds a UniversalAdapter whose rows depend on stored preferences and
 * feature checks; each row carries a PaymentOption with a name and a fixed numeric id. The
 * fragment requires its host activity to implement Callbacks and calls onItemSelected with the
 * row's option on every click. On detach it swaps in a no-op callback. The checked row is kept in
 * the ListView's single-choice state and saved across recreation under a bundle key.
 */
package com.valnedex.android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.app.Loader;
import com.valnedex.android.ui.activities.PaymentListActivity;
import com.valnedex.android.ui.activities.PaymentListActivity.PaymentOption;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.util.ArrayList;

public class PaymentListFragment extends ListFragment {

    public static final String TAG = PaymentListFragment.class.getSimpleName();

    public ArrayList<PaymentOption> paymentOptions;

    /**
     * Shared no-op listener used before attach and after detach, so a click that arrives while no
     * host is attached calls nothing instead of a stale or null reference.
     */
    public static Callbacks EMPTY_CALLBACKS = new Callbacks() {
        @Override
        public void onItemSelected(PaymentOption paymentOption) {
        }
    };
    public int source = -1;
    public Callbacks callbacks = EMPTY_CALLBACKS;
    /**
     * Row last passed to setActivatedPosition. INVALID_POSITION means none has been set, and
     * onSaveInstanceState then writes nothing.
     */
    public int activatedPosition = ListView.INVALID_POSITION;
    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    /**
     * Set in onAttach when the host is a PaymentListActivity; onCreate uses it to pre-select the
     * first row in the adapter.
     */
    public boolean isActivityHost = false;

    /**
     * Builds the list in a fixed order. First come the payment options, each guarded by its own
     * flag. Then comes a "Special" section header, followed by the warehouse options and the
     * bill-type options. Each enabled option becomes one record: its firstLine and the
     * PaymentOption name use the same string resource, it has a drawable icon, and its obj is the
     * option handed back on click. Example: if every getBoolean call returns its default, the
     * Loader check is false and there is no warehouse management, the records are cash and then
     * the header.
     */
    public static UniversalAdapter<PaymentOption> paymentOptionsListCreator(Context context) {
        UniversalAdapter<PaymentOption> adapter = new UniversalAdapter<>(context);
        // Padding, single-line text and icons apply to every row added below.
        adapter.setExtraVerticalPaddingDip(context.getResources().getDimension(R.dimen.payment_vertical_padding));
        adapter.setSingleLine(true);
        adapter.setShowIcons(true);

        // Cash is the only option in this first group whose flag defaults to true, so it appears
        // unless turned off. Every option after it in the group defaults to hidden.
        if (PreferencesUtils.getInstance().getBoolean("payment_option_cash", true)) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.payment_cash);
            // The id, not the position or the name, identifies the option: the detail fragments
            // pass it to PrintStringBuilder.getPaymentName to title their screen. Every id in this
            // method is distinct, and ids do not follow list order (221, 222, 238, 244, 245, ...).
            paymentOption.id = 221;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.payment_cash);
            record.resource = R.drawable.ic_wallet;
            record.obj = paymentOption;
            adapter.addItem(record);
        }

        if (PreferencesUtils.getInstance().getBoolean("payment_option_credit_card", false)) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.payment_credit_card);
            paymentOption.id = 222;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.payment_credit_card);
            record.resource = R.drawable.ic_credit_card_white_48dp;
            record.obj = paymentOption;
            adapter.addItem(record);
        }

        if (PreferencesUtils.getInstance().getBoolean("payment_option_sumup", false)) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.payment_sumup);
            paymentOption.id = 238;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.payment_sumup);
            record.resource = R.drawable.ic_sumup_vector;
            record.obj = paymentOption;
            adapter.addItem(record);
        }

        // This option is gated by a Loader check instead of a preference key, so no stored flag
        // here can show or hide it.
        if (Loader.isA8Solitea()) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.payment_soliteapay);
            paymentOption.id = 244;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.payment_soliteapay);
            record.resource = R.drawable.ic_credit_card_white_48dp;
            record.obj = paymentOption;
            adapter.addItem(record);
        }

        // Like the option before it and the credit card option, this row reuses the credit card
        // icon, so only its text and id tell them apart.
        if (PreferencesUtils.getInstance().getBoolean("payment_option_credit_card_monet", false)) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.pref_payment_card_monet);
            paymentOption.id = 245;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.pref_payment_card_monet);
            record.resource = R.drawable.ic_credit_card_white_48dp;
            record.obj = paymentOption;
            adapter.addItem(record);
        }

        if (PreferencesUtils.getInstance().getBoolean("payment_option_credit_account", false)) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.pref_payment_credit_account);
            paymentOption.id = 243;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.pref_payment_credit_account);
            record.resource = R.drawable.ic_credit_card_lock;
            record.obj = paymentOption;
            adapter.addItem(record);
        }

        if (PreferencesUtils.getInstance().getBoolean("payment_option_food_vouchers", false)) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.payment_food_vouchers);
            paymentOption.id = 232;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.payment_food_vouchers);
            record.resource = R.drawable.ic_payment_voucher;
            record.obj = paymentOption;
            adapter.addItem(record);
        }

        if (PreferencesUtils.getInstance().getBoolean("payment_option_vouchers", false)) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.payment_vouchers);
            paymentOption.id = 224;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.payment_vouchers);
            record.resource = R.drawable.ic_payment_voucher;
            record.obj = paymentOption;
            adapter.addItem(record);
        }

        if (PreferencesUtils.getInstance().getBoolean("payment_option_flexi_pass", false)) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.pref_payment_flexi_pass);
            paymentOption.id = 235;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.pref_payment_flexi_pass);
            record.resource = R.drawable.ic_payment_voucher;
            record.obj = paymentOption;
            adapter.addItem(record);
        }

        if (PreferencesUtils.getInstance().getBoolean("payment_option_ilq", false)) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.payment_qr_code);
            paymentOption.id = 231;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.payment_qr_code);
            record.obj = paymentOption;
            record.resource = R.drawable.ic_qr_code_24;
            adapter.addItem(record);
        }

        // This option and the next one share the same icon and differ only in text and id.
        if (PreferencesUtils.getInstance().getBoolean("payment_option_bitcoin", false)) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.payment_bitcoin);
            paymentOption.id = 225;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.payment_bitcoin);
            record.resource = R.drawable.ic_litecoin;
            record.obj = paymentOption;
            adapter.addItem(record);
        }

        if (PreferencesUtils.getInstance().getBoolean("payment_option_litecoin", false)) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.payment_litecoin);
            paymentOption.id = 228;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.payment_litecoin);
            record.resource = R.drawable.ic_litecoin;
            record.obj = paymentOption;
            adapter.addItem(record);
        }

        // This option and the next two, the invoice-style ones, share one icon.
        if (PreferencesUtils.getInstance().getBoolean("payment_option_invoice", false)) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.payment_invoice);
            paymentOption.id = 236;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.payment_invoice);
            record.resource = R.drawable.ic_invoice;
            record.obj = paymentOption;
            adapter.addItem(record);
        }

        if (PreferencesUtils.getInstance().getBoolean("payment_option_invoice_cash", false)) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.pref_payment_invoice_cash);
            paymentOption.id = 253;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.pref_payment_invoice_cash);
            record.resource = R.drawable.ic_invoice;
            record.obj = paymentOption;
            adapter.addItem(record);
        }

        if (PreferencesUtils.getInstance().getBoolean("payment_option_proforma_invoice", false)) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.payment_proforma_invoice);
            paymentOption.id = 237;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.payment_proforma_invoice);
            record.resource = R.drawable.ic_invoice;
            record.obj = paymentOption;
            adapter.addItem(record);
        }

        if (PreferencesUtils.getInstance().getBoolean("payment_option_cheque", false)) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.payment_cheque);
            paymentOption.id = 227;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.payment_cheque);
            record.resource = R.drawable.ic_receipt_black_24dp;
            record.obj = paymentOption;
            adapter.addItem(record);
        }

        if (PreferencesUtils.getInstance().getBoolean("payment_option_combined", false)) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.pref_payment_combined);
            paymentOption.id = 250;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.pref_payment_combined);
            record.resource = R.drawable.ic_call_split_black_24dp;
            record.obj = paymentOption;
            adapter.addItem(record);
        }

        // The header is added unconditionally, so it appears even when none of the options below
        // are enabled.
        adapter.addSectionHeaderItem("Special");

        // The three options in this block are offered only with warehouse management. Write-off
        // also needs its feature check, and its flag defaults to shown. Stock-up needs nothing
        // beyond isStockManagement.
        if (FikVersionUtils.getInstance().hasWarehouseManagement()) {

            if (FikVersionUtils.getInstance().hasWriteOffFeature() && PreferencesUtils.getInstance().getBoolean("payment_option_write_off", true)) {
                PaymentOption paymentOption = new PaymentOption();
                paymentOption.name = context.getString(R.string.payment_write_off);
                paymentOption.id = 234;
                UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
                record.firstLine = context.getString(R.string.payment_write_off);
                record.resource = R.drawable.ic_remove_circle_outline_black_24dp;
                record.obj = paymentOption;
                adapter.addItem(record);
            }

            if (PreferencesUtils.getInstance().isStockManagement()) {
                PaymentOption paymentOption = new PaymentOption();
                paymentOption.name = context.getString(R.string.payment_stockup);
                paymentOption.id = 239;
                UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
                record.firstLine = context.getString(R.string.payment_stockup);
                record.resource = R.drawable.ic_playlist_add_check_black_24dp;
                record.obj = paymentOption;
                adapter.addItem(record);
            }

            // This option needs both stock management and its own flag. Like the three options
            // after the block, it fills secondLine, so these rows show a description under the
            // title.
            if (PreferencesUtils.getInstance().isStockManagement() && PreferencesUtils.getInstance().getBoolean("payment_option_remitenda", false)) {
                PaymentOption paymentOption = new PaymentOption();
                paymentOption.name = context.getString(R.string.payment_remitenda);
                paymentOption.id = 251;
                UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
                record.firstLine = context.getString(R.string.payment_remitenda);
                record.secondLine = context.getString(R.string.payment_remitenda_desc);
                record.resource = R.drawable.ic_remove_circle_outline_black_24dp;
                record.obj = paymentOption;
                adapter.addItem(record);
            }
        }

        // The last three options sit outside the warehouse check, so they appear after the header
        // whenever their flags are on, with or without warehouse management.
        if (PreferencesUtils.getInstance().getBoolean("payment_option_delivery_bill", false)) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.payment_delivery_bill);
            paymentOption.id = 226;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.payment_delivery_bill);
            record.secondLine = context.getString(R.string.payment_delivery_bill_summary);
            record.resource = R.drawable.ic_receipt_black_24dp;
            record.obj = paymentOption;
            adapter.addItem(record);
        }

        if (PreferencesUtils.getInstance().getBoolean("payment_option_central_order", false)) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.pref_payment_central_order);
            paymentOption.id = 247;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.pref_payment_central_order);
            record.secondLine = context.getString(R.string.pref_payment_central_order_desc);
            record.resource = R.drawable.ic_receipt_black_24dp;
            record.obj = paymentOption;
            adapter.addItem(record);
        }

        // Last record. Like the two before it, it uses the receipt icon and has a second line.
        if (PreferencesUtils.getInstance().getBoolean("payment_option_mock", false)) {
            PaymentOption paymentOption = new PaymentOption();
            paymentOption.name = context.getString(R.string.pref_payment_mock);
            paymentOption.id = 249;
            UniversalAdapter.UniversalAdapterRecord<PaymentOption> record = new UniversalAdapter.UniversalAdapterRecord<>();
            record.firstLine = context.getString(R.string.pref_payment_mock);
            record.secondLine = context.getString(R.string.pref_payment_mock_desc);
            record.resource = R.drawable.ic_receipt_black_24dp;
            record.obj = paymentOption;
            adapter.addItem(record);
        }

        return adapter;
    }

    /**
     * Empty public constructor the framework needs to recreate the fragment; any input must go
     * through arguments or setters, not constructor parameters.
     */
    public PaymentListFragment() {
    }

    /**
     * Runs before onCreate, so isActivityHost is already set when onCreate decides whether to
     * pre-select row 0.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement Callbacks fails here at attach time rather than on the
        // first click.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        if (activity instanceof PaymentListActivity) {
            isActivityHost = true;
        }

        callbacks = (Callbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        paymentOptions = new ArrayList<>();

        // getContext() is non-null here because onAttach has already run.
        UniversalAdapter<PaymentOption> paymentOptionUniversalAdapter = paymentOptionsListCreator(getContext());

        // Only a PaymentListActivity host gets the first row selected in the adapter from the
        // start; other hosts keep the adapter's selection as built.
        if (isActivityHost) {
            paymentOptionUniversalAdapter.setSelectedItem(0);
        }

        setListAdapter(paymentOptionUniversalAdapter);

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Putting back the no-op listener drops the reference to the detached activity, so later
        // clicks do not call into it.
        callbacks = EMPTY_CALLBACKS;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        // The adapter's own selected row is updated and redrawn at once to mirror the click. This
        // is separate from the ListView check state that setActivatedPosition manages.
        UniversalAdapter adapter = (UniversalAdapter) listView.getAdapter();
        adapter.setSelectedItem(position);
        adapter.notifyDataSetChanged();

        // The record's obj is the PaymentOption built in paymentOptionsListCreator; the cast
        // expects the clicked row to be such a record.
        UniversalAdapter.UniversalAdapterRecord<PaymentOption> itemAtPosition = (UniversalAdapter.UniversalAdapterRecord<PaymentOption>) listView.getAdapter().getItem(position);
        callbacks.onItemSelected(itemAtPosition.obj);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while no position has been set, so onViewCreated then falls back to row
        // 0.
        if (activatedPosition != ListView.INVALID_POSITION) {
            outState.putInt(STATE_ACTIVATED_POSITION, activatedPosition);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A restored position wins; otherwise the first row is checked, whatever the host.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        } else {
            setActivatedPosition(0);
        }
        // Puts the list in single-choice mode so at most one row is checked at a time.
        setActivateOnItemClick(true);
    }

    /**
     * true allows one checked row at a time; false turns checking off.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        getListView().setChoiceMode(activateOnItemClick
                ? ListView.CHOICE_MODE_SINGLE
                : ListView.CHOICE_MODE_NONE);
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Implemented by the host activity. It receives the PaymentOption of every clicked row,
     * including repeat clicks on the same row.
     */
    public interface Callbacks {
        public void onItemSelected(PaymentOption paymentOption);
    }

    /**
     * INVALID_POSITION unchecks the previously stored row; any other value checks that row. Either
     * way the value is stored so onSaveInstanceState can persist it. Example: after
     * setActivatedPosition(2), a call with INVALID_POSITION unchecks row 2 and stores
     * INVALID_POSITION, so nothing is saved.
     */
    public final void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(activatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        activatedPosition = position;
    }

}
