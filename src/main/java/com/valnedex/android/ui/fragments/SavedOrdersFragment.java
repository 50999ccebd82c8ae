/*
 * Lists the saved orders of one park location and lets the user either pick one or merge another
 * order into it. onCreateView wires the list and its click handler, then calls loadSavedOrders,
 * which queries off the main thread and fills the adapter. Outside merge mode a tap returns the
 * chosen order's id and park location to the host activity as its result. In merge mode a
 * confirmed tap calls mergeOrder, which moves the open items of the order in ARG_ORDER_ID onto the
 * tapped order and cancels the source order in one transaction before returning the target the
 * same way. binding lives from onCreateView to onDestroyView, and the async callbacks check it for
 * null.
 */
package com.valnedex.android.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valnedex.android.adapters.SpacesItemDecoration;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.OrderDetailsBase;
import com.valnedex.android.ui.activities.AbstractActivity;
import com.valnedex.android.ui.activities.SavedOrdersActivity;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.valnedex.pos.databinding.ContentSavedOrdersBinding;
import com.j256.ormlite.stmt.UpdateBuilder;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SavedOrdersFragment extends AbstractTrackableFragment {

    /**
     * These keys name both the arguments Bundle entries and the result Intent extras;
     * SavedOrdersOnlineFragment reads and writes the same keys.
     */
    public static final String ARG_TABLE_ID = "arg_park_location";
    public static final String ARG_MERGE_VIEW = "arg_merge_view";
    public static final String ARG_ORDER_ID = "arg_order_id";

    /**
     * Non-null only between onCreateView and onDestroyView; query callbacks can arrive after the
     * view is gone, so they test it first.
     */
    public ContentSavedOrdersBinding binding;
    public SavedOrdersActivity.SavedOrdersAdapter adapter;


    /**
     * A null args becomes an empty Bundle, so getArguments() is non-null for instances made here
     * and every getLong falls back to its -1 default.
     */
    public static SavedOrdersFragment newInstance(@Nullable Bundle args) {
        SavedOrdersFragment savedOrdersFragment = new SavedOrdersFragment();
        savedOrdersFragment.setArguments(args == null ? new Bundle() : args);
        return savedOrdersFragment;
    }

    /**
     * Merge mode is off unless ARG_MERGE_VIEW was put as true.
     */
    public final boolean isMergeViewEnabled() {
        return getArguments() != null && getArguments().getBoolean(SavedOrdersFragment.ARG_MERGE_VIEW, false);
    }

    /**
     * Shows the progress bar, runs the saved-orders query for ARG_TABLE_ID (-1 when absent) on the
     * io scheduler, and delivers on the main thread; a query error shows an SQL error dialog, is
     * logged and tracked, then resumes as an empty stream so completion still hides the progress
     * bar.
     */
    public final void loadSavedOrders() {
        binding.progressBar.setVisibility(View.VISIBLE);

        OrmLiteRx.query(OrdersModel.getSavedOrdersQueryBuilder(getArguments().getLong(ARG_TABLE_ID, -1L)))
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
                // Runs on the main thread after the list has already gone to the forEach action
                // below, so the refresh sees the new data.
                if (binding == null) {
                    return;
                }
                binding.progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }).forEach(new Action1<List<OrdersModel>>() {
            @Override
            public void call(List<OrdersModel> orders) {
                if (binding == null) {
                    return;
                }
                // The empty placeholder shows only when the query returned zero orders, e.g. 0
                // orders makes it VISIBLE and 3 orders hide it.
                binding.empty.setVisibility(orders.size() > 0 ? View.GONE : View.VISIBLE);
                adapter.setData(orders);
            }
        });
    }

    /**
     * Runs the whole merge on the io scheduler, then on the main thread sets the target order's id
     * and park location as the activity result and finishes; failures are logged, tracked and
     * shown as an SQL error instead.
     */
    public final void mergeOrder(final OrdersModel targetOrder) {
        final long orderId = getArguments().getLong(ARG_ORDER_ID, -1);
        // One timestamp serves both the moved items' _version and the source order's cancel date,
        // so both carry the same millisecond value.
        final Date now = new Date();

        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The item update and the cancel of the source order commit together, or not at all.
                final SQLiteDatabase db = DBHelper.getInstanceTransactional().getWritableDatabase();
                db.beginTransaction();
                try {
                    UpdateBuilder<OrderDetailsModel, Long> update = OrderDetailsModel.getDao().updateBuilder();

                    // Only items of the source order that are not yet canceled move; canceled
                    // items stay on the source order.
                    update.where()
                            .eq(OrderDetailsBase._Fields.ID_ORDER.getFieldName(), orderId)
                            .and().isNull(OrderDetailsBase._Fields.DATE_CANCELED.getFieldName());

                    update.updateColumnValue(OrderDetailsBase._Fields.ID_ORDER.getFieldName(), targetOrder.getId());
                    // Moved items are also reassigned to the shift currently stored in
                    // PreferencesUtils.
                    update.updateColumnValue(OrderDetailsBase._Fields.ID_SHIFT.getFieldName(), PreferencesUtils.getInstance().getCurrentShiftId());

                    // mark the moved items as not synced and bump their version
                    update.updateColumnValue("_s", GenericSyncModel.NOT_SYNCED);
                    update.updateColumnValue("_version", now.getTime());
                    update.update();

                    // The source order is read inside the same transaction, after its items have
                    // been moved.
                    OrdersModel orderToCancel = OrdersModel.getDao().queryForId(orderId);

                    orderToCancel.setDateCanceled(now);
                    // The note records the target, e.g. merging into order 42 gives "-merged:42";
                    // Locale.ENGLISH keeps the digits ASCII, and all totals below are zeroed.
                    orderToCancel.setNote(String.format(Locale.ENGLISH, "-merged:%d", targetOrder.getId()));
                    orderToCancel.setTotalPaidReal(0);
                    orderToCancel.setTotalPaidTaxExcl(0);
                    orderToCancel.setTotalPaidTaxIncl(0);
                    orderToCancel.setTotalCredits(0);
                    orderToCancel.setTotalPoints(0);
                    // Blocking here keeps the save on this io thread and inside the open
                    // transaction; if it throws, setTransactionSuccessful is skipped.
                    orderToCancel.saveAsNotSynced().toBlocking().single();
                    db.setTransactionSuccessful();
                } finally {
                    // Ending without setTransactionSuccessful rolls back the item update together
                    // with the cancel.
                    db.endTransaction();
                }
                // The value is not read; its emission only triggers the success action.
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).forEach(new Action1<Object>() {
            @Override
            public void call(Object aVoid) {
                Intent intent = new Intent();
                intent.putExtra(SavedOrdersFragment.ARG_ORDER_ID, targetOrder.getId());
                intent.putExtra(SavedOrdersFragment.ARG_TABLE_ID, targetOrder.getIdParkLocation());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.e(throwable, "Merging orders");
                EETApp.getInstance().trackException(throwable);
                // The fragment may be detached by the time the error arrives, so the dialog is
                // shown only while an activity is attached.
                if (getActivity() != null) {
                    GenericMessageFragmentDialog.showSQLError((AbstractActivity) getActivity(), "Merge orders", throwable);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ContentSavedOrdersBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();


        binding.recyclerView.addItemDecoration(new SpacesItemDecoration(14));

        if (!isMergeViewEnabled()) {
            binding.parkedMergeCardView.setVisibility(View.GONE);
        }

        // Phones get a single column; large devices get a two-column grid, which fits the
        // LinearLayoutManager variable because GridLayoutManager extends it.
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


        // Only in merge mode with a real source id (not -1) is that id handed to the adapter.
        long ignoredOrderId = getArguments().getLong(ARG_ORDER_ID, -1);
        if (isMergeViewEnabled() && ignoredOrderId != -1) {
            adapter.setIgnoredOrderItemId(ignoredOrderId);
        }


        binding.recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked child view's layout position maps back to the adapter item.
                int position = binding.recyclerView.getChildLayoutPosition(view);
                final OrdersModel order = adapter.getItem(position);

                // A tap on the order whose id equals ARG_ORDER_ID is refused in either mode.
                if (getArguments().getLong(ARG_ORDER_ID, -1) == order.getId()) {
                    Toast.makeText(view.getContext(), "Cannot merge into itself", Toast.LENGTH_SHORT).show();
                    return;
                }
                // In merge mode only the positive button runs mergeOrder; the negative button just
                // dismisses.
                if (isMergeViewEnabled()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(R.string.parked_orders_merge_question);
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //do nothing
                        }
                    });
                    builder.setPositiveButton(R.string.item_sale_merge_bill, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mergeOrder(order);
                        }
                    });
                    builder.show();
                } else {

                    // Without merge mode the tapped order goes straight back to the host activity.
                    Intent intent = new Intent();
                    intent.putExtra(SavedOrdersFragment.ARG_ORDER_ID, order.getId());
                    intent.putExtra(SavedOrdersFragment.ARG_TABLE_ID, order.getIdParkLocation());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });

        // Loading starts only after the adapter exists, since the query callbacks call it.
        loadSavedOrders();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing binding makes late loadSavedOrders callbacks skip their view updates.
        binding = null;
    }

    @Override
    public boolean isTrackedAsScreen() {
        return false;
    }
}
