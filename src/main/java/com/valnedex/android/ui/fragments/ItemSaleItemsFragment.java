/*
 * Shows the lines of the current order on the sale screen and lets the user cancel a line.
 * onResume fills the adapter from OrderEngine's order list and subscribes to two OrderEngine
 * streams: an order with no products clears the list, and each order line not yet in the adapter
 * is appended. Every change goes through notifyDataSetChanged, which acts only on the main thread
 * and then scrolls to the newest line. Tapping a line opens OrderModifyDialog, whose remove action
 * asks for confirmation before the line is zeroed locally and in OrderEngine.
 */
package com.valnedex.android.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.adapters.ItemSaleItemsAdapter;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.ui.activities.SimpleCalcActivity;
import com.valnedex.android.ui.dialogs.OrderModifyDialog;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ItemSaleItemsFragment extends AbstractTrackableFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = ItemSaleItemsFragment.class.getSimpleName();
    private ListView listView;


    private Action1<Throwable> errorHandler;


    /**
     * Posted to the list with a 40 ms delay, so the scroll runs on the UI thread after the current
     * call returns. The target is the item count, one past the last position.
     */
    private void scrollToBottom() {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(listView.getAdapter().getCount());
            }
        }, 40);
    }

    public ItemSaleItemsAdapter getAdapter() {
        // Casts the adapter that onCreateView sets, so it is only usable once the view exists.
        return (ItemSaleItemsAdapter) listView.getAdapter();
    }

    public void notifyDataSetChanged() {
        // Updates made off the main thread are not applied. They are reported through
        // trackException and logged, and the list is neither refreshed nor scrolled.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ((ItemSaleItemsAdapter) listView.getAdapter()).notifyDataSetChanged();
            scrollToBottom();
        } else {
            EETApp.getInstance().trackException(new IllegalThreadStateException("notifyDataSetChanged should be run on main thread"));
            Timber.e("This must be executed on Main Thread");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_item_sale_items, container, false);
        listView = v.findViewById(R.id.listViewItemSale);
        TextView textView = v.findViewById(R.id.cash_register_name);

        listView.setEmptyView(v.findViewById(R.id.empty));

        // The adapter is told whether the host is SimpleCalcActivity. This one adapter instance
        // serves the view, and later updates change its items instead of replacing it.
        final boolean isSimpleCalc = getActivity() instanceof SimpleCalcActivity;
        final ItemSaleItemsAdapter adapter = new ItemSaleItemsAdapter(getContext(), isSimpleCalc);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        textView.setText(PreferencesUtils.getInstance().getCashRegisterName());
        // Shared error callback for both subscriptions made in onResume, which runs after this
        // method; errors are only logged.
        errorHandler = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.e(throwable, "Error at RxJava");
            }
        };

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final ItemSaleItemsAdapter adapter = (ItemSaleItemsAdapter) parent.getAdapter();

        // The dialog loads the order line by id. Removal confirmed later re-reads the row by the
        // same id.
        final OrderDetailsModel clickedDetails = adapter.getItem(position);
        OrderModifyDialog dialog = OrderModifyDialog.newInstance(clickedDetails.getId());
        dialog.setCloseOnPositiveButton(true);
        dialog.setOnItemClickRemoveListener(new OrderModifyDialog.OnItemOrderRemove() {
            @Override
            public void onRemove() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.item_remove_from_bill);
                builder.setMessage(R.string.item_remove_from_bill_message);
                builder.setPositiveButton(R.string.remove_item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The line is looked up again by id when the user confirms, because the
                        // adapter may have been reset since the tap. If the line is gone, nothing
                        // changes.
                        OrderDetailsModel orderDetails = adapter.getItemById(clickedDetails.getId());
                        if (orderDetails == null) {
                            return;
                        }
                        // The line is canceled in place: the printed date is cleared, the cancel
                        // date is set to now and the quantity to 0. The list is redrawn before
                        // OrderEngine is told, so the row changes at once.
                        orderDetails.setDateItemPrinted(null);
                        orderDetails.setDateCanceled(new Date());
                        orderDetails.setProductQuantity(0.0);
                        notifyDataSetChanged();

                        OrderEngine.getInstance().updateOrderDetailQuantity(orderDetails.getId(), 0.0);
                    }
                });
                builder.show();
            }
        });
        dialog.show(getFragmentManager(), "orderitem-change");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the engine's current lines on every resume, so the list catches up with changes
        // made while the fragment was paused.
        getAdapter().setItems(OrderEngine.getInstance().getOrdersAsReference());
        notifyDataSetChanged();

        // Order changes matter here only when the order has zero products; the adapter is then
        // cleared. Any other order change is ignored by this subscription.
        addSubscription(OrderEngine.getInstance().getOrderObservable()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OrdersModel>() {
                    @Override
                    public void call(OrdersModel ordersModel) {
                        if (ordersModel.getTotalProducts() == 0) {
                            getAdapter().reset();
                            notifyDataSetChanged();
                        }
                    }
                }, errorHandler));

        // Order line events are buffered in case the main thread falls behind. A line whose id is
        // already in the adapter is not added twice; the list is just redrawn.
        addSubscription(OrderEngine.getInstance().getOrderDetailsObservable()
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OrderDetailsModel>() {
                    @Override
                    public void call(OrderDetailsModel orderDetailsModel) {
                        final ItemSaleItemsAdapter adapter = getAdapter();
                        if (adapter.getItemById(orderDetailsModel.getId()) == null) {
                            adapter.addItem(orderDetailsModel);
                        }

                        notifyDataSetChanged();
                    }
                }, errorHandler));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean isTrackedAsScreen() {
        return false;
    }
}
