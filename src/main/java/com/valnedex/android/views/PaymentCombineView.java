/*
 * A split-payment panel with one row per payment option, each with an amount field, and a label
 * showing what remains of totalToPay. buildLayout inflates the panel, adds a row for each payment
 * option enabled in preferences and binds a listener to every row. The split button opens a dialog
 * that appends a row for the chosen option. Typing in a row reformats its amount; the panel then
 * re-sums all rows, updates the remaining label and forwards the sum to the external listener.
 * getPaymentCombine reports amounts keyed by option id.
 */
package com.valnedex.android.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.print.PrintStringBuilder;
import com.valnedex.android.ui.activities.AbstractActivity;
import com.valnedex.android.ui.activities.PaymentListActivity;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.fragments.PaymentListFragment;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PaymentCombineView extends FrameLayout implements OnClickListener {

    public OnClickListener splitButtonListener;
    public OnTextChangedListener textChangedListener;
    public LinearLayout splitListLayout;
    public TextView totalView;
    /**
     * Stays 0.0 until setTotalToPay is called. The remaining label is refreshed only when a row's
     * text changes, not when this value is set.
     */
    public double totalToPay = 0.0;

    public PaymentCombineView(Context context) {
        super(context);
        buildLayout();
    }

    public PaymentCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public PaymentCombineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildLayout();
    }

    public final void buildLayout() {
        // Inflated with no parent and added to this FrameLayout after the rows are built.
        View paymentCombineView = inflate(getContext(), R.layout.custom_payment_combine, null);
        Button splitPaymentButton = paymentCombineView.findViewById(R.id.split_payment_button);

        splitListLayout = paymentCombineView.findViewById(R.id.split_list_layout);
        totalView = paymentCombineView.findViewById(R.id.totalToPay);

        splitPaymentButton.setOnClickListener(this);

        // When a preference is unset, food vouchers are off while credit card and credit account
        // rows are on.
        if (PreferencesUtils.getInstance().getBoolean("payment_option_food_vouchers", false)) {
            splitListLayout.addView(new PaymentCombineRowView(getContext(), TransactionsModel.PAYMENT_TYPE_FOOD_VOUCHER));
        }
        if (PreferencesUtils.getInstance().getBoolean("payment_option_credit_card", true)) {
            splitListLayout.addView(new PaymentCombineRowView(getContext(), TransactionsModel.PAYMENT_TYPE_CREDIT_CARD));
        }
        if (PreferencesUtils.getInstance().getBoolean("payment_option_credit_account", true)) {
            splitListLayout.addView(new PaymentCombineRowView(getContext(), TransactionsModel.PAYMENT_TYPE_CREDIT_ACCOUNT));
        }

        addView(paymentCombineView);
        // Listeners are bound after the rows exist. The row setter overwrites any earlier
        // listener, so binding again later just replaces the existing ones.
        bindRowListeners();
    }

    /**
     * Every child of splitListLayout is cast to PaymentCombineRowView, so nothing else may be
     * added to that layout.
     */
    public final void bindRowListeners() {
        for (int i = 0, max = splitListLayout.getChildCount(); i < max; i++) {
            PaymentCombineRowView row = (PaymentCombineRowView) splitListLayout.getChildAt(i);
            row.setTextChangedListener(new OnTextChangedListener() {
                @Override
                public void onTextChanged(double value) {
                    // Sums all rows rather than using value, so every row's current text counts.
                    // For example, a total of 50 with rows of 20 and 35 gives -5, shown in red.
                    double totalAmount = getTotalAmount();
                    double remaining = totalToPay - totalAmount;
                    totalView.setText(PreferencesUtils.getInstance().getPriceFormatterInstance().format(remaining));
                    totalView.setTextColor(remaining >= 0.0 ? Color.BLACK : Color.RED);

                    // Call external listener.
                    if (textChangedListener != null) {
                        textChangedListener.onTextChanged(totalAmount);
                    }
                }
            });
        }
    }

    public void setOnSplitButtonListener(final OnClickListener listener) {
        splitButtonListener = listener;
    }

    public void setOnTextValueChanged (final OnTextChangedListener listener) {
        this.textChangedListener = listener;
    }

    public void setTotalToPay(final double total) {
        totalToPay = total;
    }

    public double getTotalAmount() {
        double total = 0;
        for (int i = 0, max = splitListLayout.getChildCount(); i < max; i++) {
            PaymentCombineRowView row = (PaymentCombineRowView) splitListLayout.getChildAt(i);
            total += row.getAmount();
        }
        return total;
    }

    /**
     * Keyed by option id, so two rows with the same id collapse into one entry. For rows (2, 10.0)
     * and (2, 5.0), the map keeps 5.0, the later child.
     */
    public Map<Integer, Double> getPaymentCombine() {
        Map<Integer, Double> result = new HashMap<Integer, Double>();
        for (int item = 0, max = splitListLayout.getChildCount(); item < max; item++) {
            PaymentCombineRowView row = (PaymentCombineRowView) splitListLayout.getChildAt(item);
            result.put(row.getOptionId(), row.getAmount());
        }
        return result;
    }

    /*
     * Split button method handlers.
     */
    @Override
    public void onClick(final View view) {
        // Picking an option appends a new row and rebinds all listeners so the new row reports
        // changes. Choosing an option that is already shown adds a second row with the same id.
        GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.pref_payment_options);
        dialog.setAdapter(PaymentListFragment.paymentOptionsListCreator(view.getContext()));
        dialog.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(
                    final AdapterView<?> parent,
                    final View view,
                    final int position,
                    final long id
                ) {
                    UniversalAdapter adapter = (UniversalAdapter) parent.getAdapter();
                    UniversalAdapter.IRecordListable item = adapter.getItem(position);
                    splitListLayout.addView(new PaymentCombineRowView(
                        PaymentCombineView.this.getContext(),
                        ((PaymentListActivity.PaymentOption) item.getObj()).id
                    ));
                    bindRowListeners();
                }
            }
        );
        // The context must be an AbstractActivity; any other context makes this cast throw
        // ClassCastException.
        dialog.show(((AbstractActivity) getContext()).getSupportFragmentManager(), "payment-combine-dialog");
    }

    public interface OnTextChangedListener {
        void onTextChanged(double amount);
    }

    //
    // Internal class for the payment item.
    //

    public class PaymentCombineRowView extends LinearLayout {

        public final int optionId;
        public EditText amountEdit;
        public OnTextChangedListener textChangedListener;

        public PaymentCombineRowView(final Context context, final int id) {
            super(context);

            optionId = id;
            // The option id is stored as the row's tag, so findViewWithTag can locate the row by
            // id.
            setTag(id);
            initView();
        }

        public double getAmount() {
            // 0.0 is the fallback value passed to the parser for the field's text.
            return SimpleUtils.parseAsDouble(amountEdit, 0.0);
        }

        public int getOptionId() {
            return optionId;
        }

        public final void initView() {
            char decimalSep = DecimalFormatSymbols.getInstance().getDecimalSeparator();

            // Inflated with attach true into this row, so view is the row itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.row_custom_payment_combine, this);

            TextView text = (TextView) view.findViewById(androidx.media.R.id.title);
            text.setText(PrintStringBuilder.getPaymentName(getContext(), optionId));

            amountEdit = (EditText) view.findViewById(R.id.amount_item);
            amountEdit.addTextChangedListener(createTextWatcher());
        }

        public final TextWatcher createTextWatcher() {
            return new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {    }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {    }

                @Override
                public void afterTextChanged(final Editable s) {
                    // Detach while reformatting so setText does not re-enter this watcher.
                    amountEdit.removeTextChangedListener(this);
                    DecimalFormat formatter;
                    // The cursor is read before setText, because setText resets the selection.
                    int cursorPosition = amountEdit.getSelectionEnd();
                    try {
                        Double value = SimpleUtils.parseAsDouble(s.toString(), 0.0);

                        formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
                        // Always two decimals with no grouping, using the default locale's
                        // separator. Digits before the point are optional, so 12 becomes "12.00"
                        // and 0.5 becomes ".50".
                        formatter.applyPattern("########.00");
                        String formatted = formatter.format(value);

                        amountEdit.setText(formatted);

                        int maxPositionInt = formatted.length();
                        // The formatted text can be shorter than the typed text, so the old cursor
                        // is clamped to its length.
                        int minPositionInt = Math.min(cursorPosition, maxPositionInt);

                        amountEdit.setSelection(minPositionInt);
                        // Passes the parsed value; the panel's listener ignores it and re-sums
                        // every row.
                        if (textChangedListener != null) {
                            textChangedListener.onTextChanged(value);
                        }
                    } catch (NumberFormatException nfe) {
                        // On this exception the text stays unformatted and no listener is
                        // notified.
                        nfe.printStackTrace();
                    }

                    // Re-attached outside the try, so the watcher stays active even after a
                    // failure.
                    amountEdit.addTextChangedListener(this);
                }
            };
        }

        public void setTextChangedListener(final OnTextChangedListener listener) {
            textChangedListener = listener;
        }
    }

}
