/*
 * Holds one side of a bill split. The side is either an existing order loaded by id (the left
 * view, where orderId is non-zero) or a new, empty order (the right view). Each instance creates
 * its own OrderEngine. On resume it subscribes to the engine's order and order-detail streams and
 * mirrors them into ItemSaleSplitBillAdapter, with detail events batched before the list is
 * refreshed. Row clicks go to the hosting ReceiptSplitActivity together with the side they came
 * from. The host moves quantities between sides through updateItem and persists a side through
 * save.
 */
package com.valnedex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.adapters.ItemSaleSplitBillAdapter;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.ui.activities.ReceiptSplitActivity;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ItemSaleSplitBillFragment extends AbstractTrackableFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    public static final String TAG = ItemSaleSplitBillFragment.class.getSimpleName();

    public static final String ARG_ORDER_ID = "arg_order_id";

    public ListView listView;
    public OrderEngine orderEngine;
    /**
     * 0 means this side starts a new order instead of loading one; see isLeftView.
     */
    public long orderId = 0L;
    public List<OrderDetailsModel> items = new ArrayList<>();
    /**
     * Assigned in onCreateView and used by the subscriptions made in onResume. The lifecycle
     * guarantees that the view is created before the fragment resumes, so it is set by then.
     */
    public Action1<Throwable> errorAction;
    public ISplitItemListener splitItemListener;
    /**
     * Ensures the order is loaded or created only once per instance, even though onResume runs
     * again after every pause.
     */
    private boolean orderStarted;

    public ItemSaleSplitBillFragment() {
    }

    public static ItemSaleSplitBillFragment newInstance() {
        return new ItemSaleSplitBillFragment();
    }

    /**
     * Valid only after onCreateView has set the adapter. Before that, listView is null.
     */
    public final ItemSaleSplitBillAdapter getItemAdapter() {
        return (ItemSaleSplitBillAdapter) listView.getAdapter();
    }

    public static ItemSaleSplitBillFragment newInstance(long orderId) {
        ItemSaleSplitBillFragment fragment = new ItemSaleSplitBillFragment();
        Bundle args = new Bundle();
        args.putLong(ItemSaleSplitBillFragment.ARG_ORDER_ID, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posting with a delay lets the list lay out the rows added by the preceding
     * notifyDataSetChanged before it scrolls.
     */
    public final void scrollToBottom() {
        listView.postDelayed(new Runnable() {
            public void run() {
                listView.smoothScrollToPosition(listView.getAdapter().getCount());//After the selection set a delay to scroll to the bottom
            }
        }, 50);
    }

    public List<OrderDetailsModel> getOrderItems() {
        return orderEngine.getOrdersAsReference();
    }

    /**
     * True when the engine holds at least one detail line.
     */
    public boolean hasOrderItems() {
        return orderEngine.getOrdersAsReference().size() > 0;
    }

    /**
     * The left side is the one that was given an existing order id.
     */
    public boolean isLeftView() {
        return orderId != 0L;
    }

    public final void notifyDataSetChanged() {
        getItemAdapter().notifyDataSetChanged();
        scrollToBottom();
    }

    @Override
    public boolean isTrackedAsScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in onCreate so that orderId is known before onCreateView passes isLeftView to the
        // adapter.
        if (getArguments() != null && getArguments().containsKey(ARG_ORDER_ID)) {
            orderId = getArguments().getLong(ARG_ORDER_ID);
        }

        // A fresh engine for each fragment instance, so the two sides of the split never share
        // order state.
        orderEngine = new OrderEngine();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_item_sale_items, container, false);

        TextView lblCashRegisterName = rootView.findViewById(R.id.cash_register_name);
        lblCashRegisterName.setText(PreferencesUtils.getInstance().getCashRegisterName());

        listView = (ListView) rootView.findViewById(R.id.listViewItemSale);
        listView.setEmptyView(rootView.findViewById(R.id.empty));
        listView.setAdapter(new ItemSaleSplitBillAdapter(getContext(), isLeftView()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the row as selected. The next call casts the host, so the fragment only
                // works inside ReceiptSplitActivity; any other host throws a ClassCastException.
                view.setSelected(true);
                OrderDetailsModel item = adapterOf(ItemSaleSplitBillFragment.this).getItem(position);
                ((ReceiptSplitActivity) getActivity()).onOrderDetailsClicked(view, isLeftView(),
                        item, position);
            }
        });

        errorAction = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.e(throwable, "Error at RxJava");
            }
        };

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        addSubscription(orderEngine.getOrderObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OrdersModel>() {
                    @Override
                    public void call(OrdersModel ordersModel) {
                        // An order that has dropped to zero products clears the adapter
                        // completely.
                        if (ordersModel.getTotalProducts() == 0) {
                            adapterOf(ItemSaleSplitBillFragment.this).reset();
                        }
                    }
                }, errorAction));

        // Detail events are collected for up to 200 ms or until there are 100, whichever comes
        // first. For example, 250 events arriving within 150 ms are delivered as batches of 100,
        // 100 and then 50 when the 200 ms window closes. Windows with no events deliver empty
        // lists.
        addSubscription(orderEngine.getOrderDetailsObservable()
                .buffer(200, TimeUnit.MILLISECONDS, 100)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<OrderDetailsModel>>() {
                    @Override
                    public void call(List<OrderDetailsModel> orderItems) {
                        for (OrderDetailsModel orderDetailsModel : orderItems) {
                            ItemSaleSplitBillAdapter adapter = adapterOf(ItemSaleSplitBillFragment.this);
                            OrderDetailsModel existingItem =
                                    adapter.getItemById(orderDetailsModel.getId());
                            // A row with the same id is flagged as changed rather than added
                            // again, so repeated updates to one item never duplicate it.
                            if (existingItem != null) {
                                adapter.setItemAsChanged(existingItem);
                            } else {
                                adapter.addItem(orderDetailsModel);
                            }
                        }

                        // Skips the refresh and the scroll for the empty lists that the buffer
                        // emits on idle windows.
                        if (orderItems.size() > 0) {
                            refreshAdapter(ItemSaleSplitBillFragment.this);
                        }
                    }
                }, errorAction));

        // Subscriptions are made again on every resume, but the load or initialization below runs
        // only on the first one.
        if (orderStarted) {
            return;
        }
        if (isLeftView()) {
            // Subscribing starts the load on an IO thread. Errors are logged through errorAction.
            orderEngine.loadOrder(orderId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<OrdersModel>() {
                        @Override
                        public void call(OrdersModel ordersModel) {

                        }
                    }, errorAction);
        } else {
            // The right side starts from an empty order in its own engine.
            orderEngine.initNewOrder();
        }
        orderStarted = true;
    }

    /**
     * Refreshes the adapter and then scrolls to the newest row.
     */
    public static void refreshAdapter(ItemSaleSplitBillFragment splitBillFragment) {
        splitBillFragment.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void removeHalfQuantity() {
        orderEngine.removeHalfQuantity();
    }

    public static ItemSaleSplitBillAdapter adapterOf(ItemSaleSplitBillFragment fragment) {
        return fragment.getItemAdapter();
    }

    /**
     * Calls setDateItemPrintedAll before building the save observable, so the saved order includes
     * that change. The save happens only when the caller subscribes to the returned observable.
     */
    public Observable<OrdersModel> save() {
        orderEngine.setDateItemPrintedAll();

        return orderEngine.save();
    }

    public void setCustomer(CustomersModel selectedCustomer) {
        this.customer = selectedCustomer;
    }

    public void setOnItemSplitAction(ISplitItemListener listener) {
        this.splitItemListener = listener;
    }

    /**
     * Blocks the calling thread until the engine emits its result. single() throws if the
     * observable emits no value or more than one.
     */
    public void updateItem(OrderDetailsModel itemOnRightSide, double quantity) {
        orderEngine.addOrUpdateItem(itemOnRightSide, quantity)
                .toBlocking().single();
    }

    public static ListView listViewOf(ItemSaleSplitBillFragment fragment) {
        return fragment.listView;
    }

    public long parkLocationId;

    public void setParkLocation(long parkLocationId) {
        this.parkLocationId = parkLocationId;
    }

    public CustomersModel customer;

    /**
     * Callback that receives the fragment the item came from, the item itself and the quantity
     * being moved.
     */
    public interface ISplitItemListener {
        void onSplitItemChanged(ItemSaleSplitBillFragment sourceOrder, OrderDetailsModel item,
                                double quantity);
    }
}
