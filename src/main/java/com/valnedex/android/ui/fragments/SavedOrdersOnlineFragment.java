/*
 * Lists the saved orders of the park location in SavedOrdersFragment.ARG_TABLE_ID and returns a
 * tapped order's id and park location to the host activity as its result. It reuses
 * SavedOrdersFragment's argument keys and SavedOrdersActivity's adapter. The query and the reload
 * button run only when FikVersionUtils reports no online-orders feature; in the other branch the
 * progress bar and reload button are hidden and nothing is queried. Each load subscription goes
 * into loadSubscriptions, and onDestroyView clears those before nulling binding.
 */
package com.valnedex.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valnedex.android.adapters.SpacesItemDecoration;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.ui.activities.AbstractActivity;
import com.valnedex.android.ui.activities.SavedOrdersActivity;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.pos.databinding.ContentSavedOnlineOrdersBinding;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class SavedOrdersOnlineFragment extends AbstractTrackableFragment {

    public ContentSavedOnlineOrdersBinding binding;

    public SavedOrdersActivity.SavedOrdersAdapter adapter;

    // The orders queries fill the view, so onDestroyView drops those still running.
    public final CompositeSubscription loadSubscriptions = new CompositeSubscription();

    /**
     * A null args becomes an empty Bundle, so the getLong calls fall back to -1.
     */
    public static SavedOrdersOnlineFragment newInstance(Bundle args) {
        SavedOrdersOnlineFragment savedOrdersOnlineFragment = new SavedOrdersOnlineFragment();
        savedOrdersOnlineFragment.setArguments(args == null ? new Bundle() : args);
        return savedOrdersOnlineFragment;
    }

    /**
     * Every call, including each reload press, adds a new subscription; query errors show an SQL
     * error dialog, are logged and tracked, and resume as an empty stream so completion still
     * hides the progress bar.
     */
    public final void loadSavedOrders() {

        binding.progressBar.setVisibility(View.VISIBLE);

        loadSubscriptions.add(OrmLiteRx.query(OrdersModel.getSavedOrdersQueryBuilder(getArguments().getLong(SavedOrdersFragment.ARG_TABLE_ID, -1)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<List<OrdersModel>>>() {
                    @Override
                    public Observable<List<OrdersModel>> call(Throwable throwable) {
                        GenericMessageFragmentDialog.showSQLError((AbstractActivity) getActivity(), "Saved orders", throwable);
                        Timber.e(throwable, "Getting Saved orders data");
                        EETApp.getInstance().trackException(throwable);
                        return Observable.empty();
                    }
                }).doOnCompleted(new Action0() {
            @Override
            public void call() {
                // Runs on the main thread after the list has gone to the subscribe action below.
                binding.progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }).subscribe(new Action1<List<OrdersModel>>() {
            @Override
            public void call(List<OrdersModel> orders) {
                // The empty placeholder shows only for a zero-size result.
                binding.empty.setVisibility(orders.size() > 0 ? View.GONE : View.VISIBLE);
                adapter.setData(orders);
            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ContentSavedOnlineOrdersBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();

        binding.recyclerView.addItemDecoration(new SpacesItemDecoration(14));

        // Phones get one column and large devices a two-column grid.
        if (!isLargeDevice()) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            mLayoutManager.setSmoothScrollbarEnabled(true);
            binding.recyclerView.setLayoutManager(mLayoutManager);
        } else {
            LinearLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
            mLayoutManager.setSmoothScrollbarEnabled(true);
            binding.recyclerView.setLayoutManager(mLayoutManager);
        }

        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SavedOrdersActivity.SavedOrdersAdapter(getContext());

        getArguments().getLong(SavedOrdersFragment.ARG_ORDER_ID, -1);


        binding.recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = binding.recyclerView.getChildLayoutPosition(view);
                final OrdersModel order = adapter.getItem(position);

                // An order whose id equals ARG_ORDER_ID cannot be picked; any other tap sets the
                // result and finishes the activity.
                if (getArguments().getLong(SavedOrdersFragment.ARG_ORDER_ID, -1) == order.getId()) {
                    Toast.makeText(view.getContext(), "Cannot merge into itself", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(SavedOrdersFragment.ARG_ORDER_ID, order.getId());
                    intent.putExtra(SavedOrdersFragment.ARG_TABLE_ID, order.getIdParkLocation());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });

        // Loading and the reload button are wired only when hasOnlineOrdersFeature returns false.
        if (!FikVersionUtils.getInstance().hasOnlineOrdersFeature()) {
            binding.premiumTextView.setVisibility(View.GONE);
            loadSavedOrders();
            binding.reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadSavedOrders();
                }
            });
        } else {
            // In this branch no query runs, so the progress bar shown by the layout is hidden and
            // reload is removed.
            binding.progressBar.setVisibility(View.GONE);
            binding.reloadButton.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear unsubscribes the running queries so their main-thread callbacks are not delivered,
        // yet leaves the composite usable for the next view.
        loadSubscriptions.clear();
        binding = null;
    }

    @Override
    public boolean isTrackedAsScreen() {
        return false;
    }

}
