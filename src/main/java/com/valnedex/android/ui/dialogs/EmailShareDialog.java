/*
 * Asks for an e-mail address, which can be typed and sent with the enter key or the positive
 * button, or picked from a list of earlier addresses. A valid address is lower-cased, trimmed and
 * added to the history in shared preferences. It is then looked up among customers on an IO
 * thread, and a new person customer is saved when auto-add is on and none matches. When that
 * finishes, the main thread emits the field text on emailSubject, completes it and dismisses the
 * dialog. getOnEmailSelectedObservable must run before show: a non-empty preset makes show skip
 * the dialog entirely.
 */
package com.valnedex.android.ui.dialogs;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.modelsbase.CustomersBase;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.j256.ormlite.stmt.QueryBuilder;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * DIALOG: enter an e-mail address to share by e-mail
 */

public class EmailShareDialog extends GenericMessageFragmentDialog
{
    public static final String tag = EmailShareDialog.class.getSimpleName();

    public EditText emailField;

    /**
     * A PublishSubject delivers only to current subscribers, so callers must subscribe before
     * submit runs or they miss the address.
     */
    public PublishSubject<String> emailSubject = PublishSubject.create();
    /**
     * Set by getOnEmailSelectedObservable and read by show to suppress the dialog.
     */
    public boolean hasPresetEmail = false;


    /**
     * The title and custom layout ids go into the argument bundle, and the positive button is
     * labelled as a send action.
     */
    public static EmailShareDialog newInstance()
    {
        EmailShareDialog dialog = new EmailShareDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("resourceTitle", R.string.dialog_title_share_by_email);
        bundle.putInt("arg_custom_view_resource", R.layout.fragment_dialog_email_share);
        dialog.setArguments(bundle);
        dialog.setButtonPositive(R.string.action_send_email);

        return dialog;
    }

    public final void submit()
    {
        // On invalid input the field shows an error and nothing is saved, emitted or dismissed, so
        // the user can correct it.
        if (!SimpleUtils.isValidEmail(emailField.getText().toString())) {
            emailField.setError(getString(R.string.error_invalid_input));
            return;
        }

        // save e-mail.
        Set<String> emailHistory = PreferencesUtils.getInstance().getEmailHistory();
        // Edits happen on a fresh HashSet rather than on the set returned by getEmailHistory.
        Set<String> newHistory = new HashSet<>(emailHistory);
        // Example: nine stored addresses exceed eight, so the entries at positions 6 and 7 are
        // removed, leaving seven before the new one is added. HashSet order decides which two go.
        if (newHistory.size() > 8) {
            ArrayList<String> entries = new ArrayList<>(newHistory);
            newHistory.remove(entries.get(6));
            newHistory.remove(entries.get(7));
        }

        // Validity was checked on the raw text, but history and the customer lookup use this
        // lower-cased, trimmed form.
        final String email = emailField.getText().toString().toLowerCase().trim();
        newHistory.add(email);
        Timber.d("NewSet: %s", newHistory);
        SharedPreferences.Editor editor = PreferencesUtils.getInstance().getPrefManager().edit();
        editor.putStringSet(PreferencesUtils._Fields.HISTORY_EMAILS.getKey(), newHistory);
        editor.apply();

        // save as client, if desired
        QueryBuilder<CustomersModel, Long> qry = CustomersModel.getQueryBuilder();
        try {
            //noinspection unchecked
            qry.where().eq(CustomersBase._Fields.EMAIL.getFieldName(), email);

            // The flatMap treats a null customer as no match; otherwise it passes through a plain
            // true so the chain still emits and the dialog closes.
            OrmLiteRx.queryForFirst(qry)
                    .flatMap(new Func1<CustomersModel, Observable<?>>()
                    {
                        @Override
                        public Observable<?> call(CustomersModel customersModel)
                        {
                            if(PreferencesUtils.getInstance().isAutoAddEmail() && customersModel == null) {
                                CustomersModel newCustomer = new CustomersModel();
                                newCustomer.setCustomerType(CustomersModel.CUSTOMER_TYPE_PERSON);
                                newCustomer.setCountryCode(Locale.getDefault().getCountry());
                                newCustomer.setPriceGroup("A");
                                newCustomer.setEmail(email);
                                newCustomer.setTags("auto-add");
                                return newCustomer.save();
                            } else {
                                return Observable.just(true);
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .forEach(new Action1<Object>()
                    {
                        @Override
                        public void call(Object o)
                        {
                            // Emits the field's raw text rather than the normalised value.
                            // Completing the subject ends the stream for all subscribers.
                            emailSubject.onNext(emailField.getText().toString());
                            emailSubject.onCompleted();
                            EmailShareDialog.this.dismiss();
                        }
                    });

        } catch (SQLException e) {
            // If building the where clause fails, history is already saved but nothing is emitted
            // and the dialog stays open.
            return;
        }
    }

    public Observable<String> getOnEmailSelectedObservable(String presetEmail)
    {
        // A non-empty preset becomes a one-item observable and marks hasPresetEmail; otherwise
        // callers wait on emailSubject.
        if ((presetEmail != null) && (!TextUtils.isEmpty(presetEmail))) {
            hasPresetEmail = true;
            return Observable.just(presetEmail);
        } else {
            return emailSubject;
        }
    }

    public final ArrayAdapter<String> createHistoryAdapter()
    {
        Set<String> emailHistory = PreferencesUtils.getInstance().getEmailHistory();
        // List order follows the set's iteration order, not how recently an address was used.
        ArrayList<String> strings = new ArrayList<>(emailHistory);
        return new ArrayAdapter<>(
                getContext(),
                android.R.layout.simple_list_item_single_choice,
                strings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // emailField must be bound here, since submit and all listeners below read it.
        emailField = (EditText) view.findViewById(R.id.field_email);

        setOnClickListener(new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                submit();
            }
        });

        // Tapping a history entry copies it into the field and submits immediately.
        ListView listView = (ListView) view.findViewById(R.id.listView2);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(createHistoryAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String email = (String) parent.getAdapter().getItem(position);
                emailField.setText(email);
                submit();
            }
        });

        // Prefills the accountant's address when one is stored, but the user can still edit it.
        String accountantEmail = PreferencesUtils.getInstance().getAccountantEmail();
        if (!TextUtils.isEmpty(accountantEmail)) {
            emailField.setText(accountantEmail);
        }

        emailField.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Enter is handled on key-down and consumed by returning true; other keys fall
                // through to normal editing.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) || (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            submit();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag)
    {
        // With a preset address the dialog is never added, and 0 is returned in place of a
        // back-stack id.
        if (!hasPresetEmail) {
            return super.show(transaction, tag);
        } else {
            return 0;
        }
    }

}
