/*
 * Asks for a single number, a price or a quantity depending on the layout chosen in newInstance,
 * and reports it through the OnPriceEntered listener. Between onAttach and onDetach the dialog is
 * registered on the default EventBus, so scale readings delivered on the main thread can fill the
 * field and lock it against typing. The value is reported either by the positive button or by
 * pressing Enter in the field.
 */
package com.valnedex.android.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.StringRes;

import com.valnedex.android.events.ScaleEvent;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PriceEntryDialog extends GenericMessageFragmentDialog {

    public EditText priceField;

    public OnPriceEntered listener;

    public PriceEntryDialog() {
    }

    public static PriceEntryDialog newInstance(@StringRes int title, boolean quantityMode) {
        PriceEntryDialog f = new PriceEntryDialog();

        Bundle args = new Bundle();
        args.putInt("resourceTitle", title);
        // Both layouts must contain an EditText with id field_price, since onCreateView casts and
        // uses it without a check.
        if (quantityMode) {
            args.putInt("arg_custom_view_resource", R.layout.fragment_dialog_quantity_entry);
        } else {
            args.putInt("arg_custom_view_resource", R.layout.fragment_dialog_price_entry);
        }
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setButtonPositive(R.string.ok);
        View v = super.onCreateView(inflater, container, savedInstanceState);

        priceField = (EditText) v.findViewById(R.id.field_price);
        priceField.setImeActionLabel("OK", KeyEvent.KEYCODE_ENTER);
        priceField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only an Enter key-down is handled here; every other event returns false so
                // normal typing still reaches the field. Enter reports the parsed value with 0.0
                // as fallback and then dismisses, whereas the positive button below only reports.
                if ((event.getAction() != KeyEvent.ACTION_DOWN && event.getAction() != KeyEvent.ACTION_DOWN)) {
                    return false;
                }

                if (keyCode != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }

                if (listener != null) {
                    listener.onPrice(SimpleUtils.parseAsDouble(priceField, 0.0));
                }
                dismiss();
                return true;
            }
        });

        setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (listener != null) {
                        listener.onPrice(SimpleUtils.parseAsDouble(priceField, 0.0));
                    }
                }
            }
        });

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScaleEvent event) {
        // A valid positive weight replaces the text and disables the field so the reading cannot
        // be edited. A valid weight of zero or less re-enables typing but keeps the current text.
        // An invalid reading writes the event type in English formatting, for example "Err: 3".
        if (event.isValidWeight()) {
            if (event.getWeight() > 0) {
                priceField.setText(event.getWeightAsText());
                priceField.setEnabled(false);
            } else {
                priceField.setEnabled(true);
            }
        } else {
            priceField.setText(String.format(Locale.ENGLISH, "Err: %d", event.getEventType()));
        }
    }

    public void setOnPriceEnteredListener(OnPriceEntered listener) {
        this.listener = listener;
    }

    public interface OnPriceEntered {
        void onPrice(double price);
    }
}
