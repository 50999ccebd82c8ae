/*
 * Holds a deprecated saved-orders screen whose activity only sets up its toolbar and up
 * navigation, plus a RecyclerView adapter that draws each order as a receipt-style card. The
 * adapter takes formatting settings and the order-status flag from preferences once, when it is
 * constructed. The caller supplies the list through setData and the click handler through
 * setOnClickListener. onBindViewHolder fills a card synchronously and then starts two background
 * lookups, one for the customer name and one for the table name. Those results are applied on the
 * main thread only if the holder still shows the same order.
 */
package com.valnedex.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ParkLocationsModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@Deprecated
public class SavedOrdersActivity extends AbstractActivity{

    public static final String TAG = SavedOrdersActivity.class.getSimpleName();

    /**
     * Intent extra keys shared with callers; this class itself only declares them.
     */
    public static final String ARG_ORDER_ID = "arg_order_id";
    public static final String ARG_MERGE_VIEW = "arg_merge_view";
    public static final String ARG_TABLE_ID = "arg_park_location";



    // -- ADAPTER


    public static class SavedOrdersAdapter extends RecyclerView.Adapter<SavedOrdersAdapter.ViewHolder>{

        public final NumberFormat quantityFormat;
        public final NumberFormat priceFormat;
        public final DateFormat dateFormat;
        /**
         * Computed once in the constructor: true only when the feature check and the preference
         * are both on. Changing the preference later does not affect an adapter that already
         * exists.
         */
        public final boolean orderStatusEnabled;

        public final Context context;
        public List<OrdersModel> orders;

        public View.OnClickListener onClickListener;
        /**
         * Order id drawn faded; the default -1 is never an order id, so nothing is faded until
         * setIgnoredOrderItemId is called.
         */
        public long ignoredOrderItemId = -1;

        public SavedOrdersAdapter(final Context context){
            this.context = context;
            this.dateFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT);

            this.quantityFormat = NumberFormat.getInstance();
            this.quantityFormat.setMaximumFractionDigits(2);
            this.quantityFormat.setMinimumFractionDigits(0);

            this.priceFormat = PreferencesUtils.getInstance().getPriceFormatterInstance();
            this.orderStatusEnabled = FikVersionUtils.getInstance().hasChangeOrderStatusFeature()
                    && PreferencesUtils.getInstance().isOrderStatusEnabled();
        }

        /**
         * Unlike getItemCount, this does not guard against a null list and must be called only
         * after setData.
         */
        public OrdersModel getItem(final int position) {
            return (orders.get(position));
        }


        @Override
        public int getItemCount(){
            // A null list counts as empty, so RecyclerView never asks to bind rows before setData
            // has been called.
            return orders != null ? orders.size() : 0;
        }


        /**
         * Stores the list without notifying observers, so the caller must call
         * notifyDataSetChanged or a similar method itself.
         */
        public void setData(final List<OrdersModel> orders){
            this.orders = orders;
        }

        public void setIgnoredOrderItemId(final long ignoredOrderItemId){
            this.ignoredOrderItemId = ignoredOrderItemId;
        }

        /**
         * Must be called before any row is created, because onCreateViewHolder attaches the
         * listener once per new view and recycled views keep the old one.
         */
        public void setOnClickListener(final View.OnClickListener onClickListener){
            this.onClickListener = onClickListener;
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position){

            final OrdersModel order = orders.get(position);
            // Records which order this holder now shows, so the async callbacks further down can
            // tell whether the row has been rebound to another order in the meantime.
            holder.boundOrder = order;

            holder.imageView.setVisibility(View.GONE);

            // Every visual property is set on both branches, because recycled holders still carry
            // whatever the previous order left behind.
            if (ignoredOrderItemId == order.getId())
                holder.itemView.setAlpha(0.3f);
            else
                holder.itemView.setAlpha(1f);

            holder.cardImage.setVisibility(View.GONE);
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale; serial 42 shows as
            // "# 42".
            holder.receiptNumber.setText(String.format(Locale.ENGLISH, "# %d", order.getOrderSerialNumber()));
            holder.receiptTime.setText(dateFormat.format(order.getDateCreated()));
            // The stored total is divided by 1000 before formatting, so a stored value of 12500 is
            // shown as 12.5 in the price format taken from preferences.
            holder.receiptTotal.setText(priceFormat.format(order.getTotalPaidTaxIncl() / 1000.0));
            holder.receiptQuantity.setVisibility(View.INVISIBLE);

            // mark cancelled order
            if (order.getDateCanceled() != null){

                holder.receiptTotal.setTextColor(Color.RED);
                holder.receiptNumber.setTextColor(Color.BLACK);
                // The strike-through flag is ORed in here and masked out in the other two
                // branches, leaving the other paint flags untouched.
                holder.receiptTotal.setPaintFlags(holder.receiptTotal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // mark storno order
            else if (order.getIdCanceledOrder() != null){
                holder.receiptTotal.setTextColor(Color.DKGRAY);
                holder.receiptNumber.setTextColor(Color.RED);
                // A storno row replaces the serial number text set above with a placeholder
                // string.
                holder.receiptNumber.setText(R.string.receipt_cancel_placeholder);
                holder.receiptTotal.setPaintFlags(holder.receiptTotal.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
            }
            else{
                holder.receiptTotal.setTextColor(Color.BLACK);
                holder.receiptNumber.setTextColor(Color.BLACK);
                holder.receiptTotal.setPaintFlags(holder.receiptTotal.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
            }

            // note visibility
            if (! TextUtils.isEmpty(order.getNote())){
                holder.receiptNote.setText(order.getNote());
                holder.receiptNote.setVisibility(View.VISIBLE);
            }
            else{
                holder.receiptNote.setVisibility(View.GONE);
            }

            // tags
            if (! TextUtils.isEmpty(order.getTags())){
                holder.tagList.setText(order.getTags());
                holder.tagList.setVisibility(View.VISIBLE);
            }
            else{
                holder.tagList.setVisibility(View.GONE);
            }

            // order type
            if (order.isDineIn()) {
                holder.takeawayText.setVisibility(View.GONE);
            }
            else {
                holder.takeawayText.setVisibility(View.VISIBLE);
            }

            // summary
            if (! TextUtils.isEmpty(order.getSummary())) {
                // Newlines in the trimmed summary are turned into comma separators, so "2x Tea\n1x
                // Cake" reads "2x Tea, 1x Cake" on one line.
                holder.summaryText.setText(order.getSummaryTrimmed(96, "").replace("\n", ", "));
                holder.summaryText.setVisibility(View.VISIBLE);
            }
            else {
                holder.summaryText.setVisibility(View.GONE);
            }

            // customer name
            if (order.getIdCustomer() != null){
                // The customer is looked up on an I/O thread, from cache or database, and the name
                // is set later on the main thread; until then the row keeps whatever customer-name
                // state it had before.
                CustomersModel
                        .getByIdFromCacheOrDB(order.getIdCustomer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .forEach(new Action1<CustomersModel>(){
                            @Override
                            public void call(final CustomersModel customer){
                                // Skips the result if the holder has since been rebound to a
                                // different order, so a late lookup never writes one order's
                                // customer into another order's row.
                                if (holder.boundOrder != order)
                                    return;
                                holder.customerName.setVisibility(View.VISIBLE);

                                if (customer != null)
                                    holder.customerName.setText(customer.getName());
                                else
                                    holder.customerName.setText("Customer Not Found");
                            }
                        });
            }
            else{
                holder.customerName.setVisibility(View.GONE);
            }

            // table name
            if (order.getIdParkLocation() != 0){
                ParkLocationsModel.getByIdFromCacheOrDb(order.getIdParkLocation()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .forEach(new Action1<GenericSyncModel>(){
                                     @Override
                                     public void call(final GenericSyncModel genericModel){
                                         if (holder.boundOrder != order)
                                             return;
                                         // A table that cannot be found hides the label rather
                                         // than showing a placeholder.
                                         if(genericModel == null){
                                             holder.parkLocation.setVisibility(View.GONE);
                                             return;
                                         }
                                         ParkLocationsModel model = (ParkLocationsModel)genericModel;
                                         // The label is built from a localized prefix and the
                                         // table name, for example "Table: 5" if that is what the
                                         // string resource holds.
                                         holder.parkLocation.setText(String.format("%s: %s", context.getResources().getString(R.string.print_table_name),
                                                 model.getName()));
                                         holder.parkLocation.setVisibility(View.VISIBLE);
                                     }
                                 }
                        );
            } else {
                holder.parkLocation.setVisibility(View.GONE);
            }

        }


        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType){

            // Inflating with a null parent drops any layout params from the XML, so full-width,
            // wrap-height params are set explicitly below.
            final View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.row_transaction_wrapped_cardview, null);

            // The listener is captured now; if setOnClickListener runs after rows exist, those
            // rows keep the earlier listener, which may be null.
            view.setOnClickListener(onClickListener);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);

            ViewHolder holder = new ViewHolder(view);
            // Hiding the modify button is decided once per created view, based on the flag fixed
            // in the constructor.
            if (!orderStatusEnabled) {
                holder.modifyButton.setVisibility(View.GONE);
            }

            return holder;
        }


        public class ViewHolder extends RecyclerView.ViewHolder{

            public final TextView receiptNumber;
            public final TextView receiptTime;
            public final TextView receiptTotal;
            public final TextView receiptQuantity;
            public final TextView receiptNote;
            public final TextView tagList;
            public final TextView takeawayText;
            public final TextView summaryText;
            public final TextView customerName;
            public final TextView parkLocation;

            public final ImageView imageView;
            public final ImageView cardImage;

            public final Button modifyButton;

            /**
             * Compared against the order captured by each async callback, to drop stale results
             * after recycling.
             */
            private OrdersModel boundOrder;

            public ViewHolder(final View view){
                super(view);

                this.receiptNumber = (TextView)view.findViewById(R.id.receiptNumber);
                this.receiptTime = (TextView)view.findViewById(R.id.receiptTime);
                this.receiptTotal = (TextView)view.findViewById(R.id.receiptTotal);
                this.receiptQuantity = (TextView)view.findViewById(R.id.receiptQuantity);
                this.parkLocation = (TextView)view.findViewById(R.id.receiptParkLocation);
                this.receiptNote = (TextView)view.findViewById(R.id.receiptNote);

                this.customerName = (TextView)view.findViewById(R.id.customerName);
                this.tagList = (TextView)view.findViewById(R.id.receiptTagList);

                this.takeawayText = (TextView)view.findViewById(R.id.takeawayTextView);
                this.summaryText = (TextView)view.findViewById(R.id.summaryTextView);

                this.imageView = (ImageView)view.findViewById(R.id.imageView);
                this.cardImage = (ImageView)view.findViewById(R.id.cardImageView);

                this.modifyButton = (Button)view.findViewById(R.id.modifyButton);
            }
        }
    }




    // -- LIFECYCLE


    /**
     * Starts this activity.
     */
    public static void startActivity(@NonNull final Context context){
        final Intent intent = new Intent(context, SavedOrdersActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // hideIcon is called before setContentView, as AbstractActivity expects for this screen.
        hideIcon(true);

        setContentView(R.layout.activity_saved_orders);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is tinted with the color stored in preferences each time the screen is
        // created.
        toolbar.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause(){
        super.onPause();
    }
}
