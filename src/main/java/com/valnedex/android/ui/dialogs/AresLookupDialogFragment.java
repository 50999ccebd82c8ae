/*
 * A dialog that takes a numeric company ID, checks it with the Luhn rule and then resolves it to a
 * customer. It first searches the local store through CustomersModel.findOneByIco. If nothing is
 * found there, it queries the remote company lookup API, saves the returned company and hands it
 * to the listener before dismissing. The edit field stays disabled while a search runs, and each
 * failure path enables it again. aresSubscription holds the latest network or save subscription so
 * that onDestroyView can cancel it.
 */
package com.valnedex.android.ui.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiCompanyLookupResponse;
import com.valnedex.android.utils.Luhn;
import com.valnedex.pos.R;
import com.j256.ormlite.dao.Dao;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class AresLookupDialogFragment extends GenericMessageFragmentDialog {
    public OnCustomerFoundListener onCustomerFoundListener;
    private Subscription aresSubscription;

    /**
     * Configures the inherited dialog with a numeric edit field and a search button. The positive
     * button does not close the dialog, so errors can be shown in place and the user can retry.
     */
    public static AresLookupDialogFragment newInstance() {
        final AresLookupDialogFragment fragment = new AresLookupDialogFragment();

        Bundle args = new Bundle();
        args.putInt("resourceTitle", R.string.action_customers_ares_lookup);
        fragment.setArguments(args);
        fragment.setEditText(R.string.customer_ares_field);
        fragment.setMessageNumeric(true);
        fragment.setButtonPositive(R.string.search);
        fragment.setCloseOnPositiveButton(false);
        return fragment;
    }

    /**
     * Runs the remote lookup on the io scheduler and handles results on the main thread. A
     * not-found answer or an error enables the field again and shows a message. A hit is converted
     * to a customer, saved, and only after the save completes is it passed to the listener and the
     * dialog dismissed.
     */
    public final void lookupAres(final String ico) {
        aresSubscription = RestClient.get().getApiService()
                .getAresLookup(ico, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiCompanyLookupResponse>>() {
                    @Override
                    public Observable<? extends ApiCompanyLookupResponse> call(Throwable throwable) {
                        Timber.e(throwable);
                        contentEditText.setEnabled(true);
                        contentEditText.setError("Chyba při vyhledávání");
                        return Observable.empty();
                    }
                })
                .subscribe(new Action1<ApiCompanyLookupResponse>() {
                    @Override
                    public void call(ApiCompanyLookupResponse response) {

                        // not_exists
                        if (response.not_exists) {
                            contentEditText.setEnabled(true);
                            contentEditText.setError("IČ neexistuje");
                            contentText.setText(null);
                            return;
                        }


                        final CustomersModel customer = response.asCompany();
                        // Replaces the field with the save subscription, so that a later
                        // onDestroyView cancels the save rather than the lookup that has already
                        // finished.
                        aresSubscription = customer.save().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Dao.CreateOrUpdateStatus>() {
                                    @Override
                                    public void call(Dao.CreateOrUpdateStatus createOrUpdateStatus) {
                                        contentEditText.setEnabled(false);
                                        // onCustomerFoundListener is called without a null check,
                                        // so it has to be set before a search can finish.
                                        onCustomerFoundListener.onCustomerFound(customer);
                                        dismiss();
                                    }
                                });


                    }
                });
    }

    /**
     * Checks local storage first, so a customer that is already known is returned without a
     * network call. Only a miss falls through to lookupAres with the same ID.
     */
    public final void findCustomerByIco(final String ico) {
        CustomersModel.findOneByIco(ico).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<CustomersModel>() {
                    @Override
                    public void call(CustomersModel customer) {
                        // A null emission means no local customer has this ID.
                        if (customer != null) {

                            onCustomerFoundListener.onCustomerFound(customer);
                            dismiss();
                        } else {
                            // Shows a progress text while the remote lookup runs, because the
                            // field is already disabled.
                            contentText.setText("Hledám v ARES...");
                            lookupAres(ico);
                        }
                    }
                });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the view and sets up contentText and contentEditText, so that call
        // must come before they are used.
        View superView = super.onCreateView(inflater, container, savedInstanceState);
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(null);
        // The positive button's handler first clears the previous error and status, so that each
        // attempt starts with no leftover message.
        setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                contentEditText.setError(null);
                contentText.setText(null);

                // check luhn
                if (!Luhn.isValid(getEditTextValue())) {
                    contentText.setText("Neplatné IČ");
                    return;
                }

                // na tomto mieste by sme si mali zistit, ci uz ICO nemame ulozene na okolo, cize
                // nebudeme ho ziskavat zo servera
                contentEditText.setEnabled(false);
                findCustomerByIco(getEditTextValue());
            }
        });

        return superView;
    }

    @Override
    public void onDestroyView() {
        // Cancels an in-flight lookup or save, so that its callbacks do not touch views that have
        // been destroyed.
        if (aresSubscription != null) {
            aresSubscription.unsubscribe();
            aresSubscription = null;
        }
        super.onDestroyView();
    }

    public void setOnCustomerFoundListener(final OnCustomerFoundListener listener) {
        this.onCustomerFoundListener = listener;
    }


    /**
     * Receives the customer that was found locally or saved from the remote lookup, just before
     * the dialog dismisses.
     */
    public interface OnCustomerFoundListener {
        void onCustomerFound(@NotNull CustomersModel customer);
    }

}
