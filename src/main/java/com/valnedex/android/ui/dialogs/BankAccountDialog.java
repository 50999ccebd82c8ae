/*
 * A preference whose dialog edits a bank account's number, routing code and SWIFT code, and stores
 * the whole account as a JSON string. onBindDialogView loads the persisted JSON, or creates a new
 * account with a random id, and fills the fields. onDialogClosed copies the fields back and
 * persists them only when the positive button was pressed. The dialog also shows a pairing address
 * built from the register id and the global customer id, and tapping the address or the clipboard
 * button copies it.
 */
package com.valnedex.android.ui.dialogs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valnedex.android.rest.models.ApiBankAccount;
import com.valnedex.android.utils.IbanUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.google.gson.Gson;

import timber.log.Timber;

public class BankAccountDialog extends DialogPreference {

    public static final String TAG = BankAccountDialog.class.getSimpleName();

    public TextView accountNumberField;
    public TextView routingNumberField;
    public TextView swiftField;

    public ApiBankAccount bankAccount;
    /**
     * Computed once in the constructor, so later changes to the stored ids are not reflected until
     * a new preference is built.
     */
    public final String pairingAddress;

    public final View.OnClickListener copyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            copyToClipboard();
        }
    };

    public BankAccountDialog(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        setDialogLayoutResource(R.layout.bank_account_edit);
        pairingAddress = String.format("%s.%s@b.bankpairing.example",
                PreferencesUtils.getInstance().getCashRegisterIdAsString(),
                PreferencesUtils.getInstance().getGlobalCustomerIdAsString()).toLowerCase();
    }

    public final void copyToClipboard() {
        final ClipboardManager clipboard = (ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is left empty. Only the pairing address is copied.
        final ClipData clip = ClipData.newPlainText("", pairingAddress);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(getContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBindDialogView(final View view) {
        final Gson gson = new Gson();
        // A null default lets a missing value be told apart from a stored one, so a fresh account
        // can be created for it.
        final String persisted = getPersistedString(null);

        if (persisted == null) {
            Timber.d("Persisted is null for %s", getKey());
            bankAccount = new ApiBankAccount();
            // Gives the new account a generated id before it is first saved.
            bankAccount.id = SimpleUtils.getRandomId((short) 0);
        } else {
            bankAccount = gson.fromJson(persisted, ApiBankAccount.class);
        }


        // find pairing address
        final TextView pairingTextView = (TextView) view.findViewById(R.id.bank_pairing_textview);
        pairingTextView.setText(pairingAddress);
        pairingTextView.setOnClickListener(copyClickListener);

        final ImageButton clipboardbutton = (ImageButton) view.findViewById(R.id.clipboard_button);
        clipboardbutton.setOnClickListener(copyClickListener);

        accountNumberField = (TextView) view.findViewById(R.id.field_bank_number);
        routingNumberField = (TextView) view.findViewById(R.id.field_bank_routing_number);
        swiftField = (TextView) view.findViewById(R.id.field_bank_swift);

        // When these values are null, TextView.setText shows an empty field.
        accountNumberField.setText(bankAccount.account_number);
        routingNumberField.setText(bankAccount.routing);
        swiftField.setText(bankAccount.swift);

        super.onBindDialogView(view);
    }

    @Override
    public void onDialogClosed(final boolean positiveResult) {
        // The fields read here are the ones from the most recent onBindDialogView. Nothing is
        // written on cancel, so bankAccount then keeps its loaded values.
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            final Gson gson = new Gson();
            bankAccount.account_number = accountNumberField.getText().toString();
            bankAccount.routing = routingNumberField.getText().toString();
            bankAccount.swift = swiftField.getText().toString();

            final String serializedData = gson.toJson(bankAccount);
            // The IBAN is derived with country CZ for the debug log only. It is not stored.
            Timber.d("IBAN %s", IbanUtils.bankToIban("CZ", bankAccount.account_number, bankAccount.routing));
            persistString(serializedData);
        }
    }
}
