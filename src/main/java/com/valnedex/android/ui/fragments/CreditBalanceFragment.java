/*
 * Fetches the balance of one account through the REST client while showing a progress bar, and
 * shows an error layout on failure. The account id comes from the "arg_account" argument in
 * onCreateView or later from setAccount. Each load first cancels the request still in flight, and
 * onDestroyView cancels the last one so that its callbacks stop once the view is gone.
 */
package com.valnedex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiAccountBalanceResponse;
import com.valnedex.pos.R;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class CreditBalanceFragment extends AbstractTrackableFragment
{
    public String accountId;

    private Subscription balanceSubscription;

    public ProgressBar loadingProgress;
    public ViewGroup   errorLayout;

    public static ProgressBar getLoadingProgress(CreditBalanceFragment fragment)
    {
        return fragment.loadingProgress;
    }

    public static ViewGroup getErrorLayout(CreditBalanceFragment fragment)
    {
        return fragment.errorLayout;
    }

    @Override public boolean isTrackedAsScreen()
    {
        return false;
    }

    /**
     * This must run after onCreateView, because it touches the progress and error views assigned
     * there.
     */
    public final void loadAccountBalance()
    {
        loadingProgress.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        // Cancelling the previous request stops an older error or completion from changing the
        // indicators after a newer request has started.
        if (balanceSubscription != null) {
            balanceSubscription.unsubscribe();
        }
        balanceSubscription = RestClient.get().getApiService().getAccountsById(accountId)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiAccountBalanceResponse>>()
                  {
                      @Override public Observable<? extends ApiAccountBalanceResponse> call(Throwable throwable)
                      {
                          errorLayout.setVisibility(View.VISIBLE);
                          Timber.e(throwable, "Loading Account Balance error");
                          return Observable.empty();
                      }
                  })
                  .doOnCompleted(new Action0()
                  {
                      @Override public void call()
                      {
                          loadingProgress.setVisibility(View.GONE);
                      }
                  })

                  .subscribe(new Action1<ApiAccountBalanceResponse>()
                  {
                      @Override public void call(ApiAccountBalanceResponse apiAccountBalanceResponse)
                      {
                          // nothing to do here
                      }
                  });

    }

    @Override
    @Nullable public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_account_balance, container, false);

        loadingProgress = layout.findViewById(R.id.progressBar);
        errorLayout = layout.findViewById(R.id.connection_error_layout);

        loadingProgress.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        // Without this argument no request is made, and both indicators stay hidden until
        // setAccount is called.
        if (getArguments() != null && getArguments().containsKey("arg_account")) {
            accountId = getArguments().getString("arg_account");
            loadAccountBalance();
        }
        return layout;
    }

    @Override public void onDestroyView()
    {
        if (balanceSubscription != null) {
            balanceSubscription.unsubscribe();
            balanceSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Each call starts a new request, and the previous one is cancelled.
     */
    public void setAccount(String accountId)
    {
        this.accountId = accountId;
        loadAccountBalance();
    }
}
