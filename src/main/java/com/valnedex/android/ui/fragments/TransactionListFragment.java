/*
 * Shows closed, non-deleted orders as a newest-first list of receipt cards and reports a tapped
 * order to the hosting activity. loadTransactions builds an ORMLite query on an io thread from the
 * current filter code, the remote-config history limits and the FikVersionUtils version flags. It
 * wraps the result in a CursorHolder and, on the main thread, passes it to TransactionListAdapter,
 * which binds each OrdersModel into a card. The host activity must implement Callbacks, which
 * onAttach checks. onResume reloads on every resume, and onDetach closes the adapter's cursor. The
 * background query reads filter and historyLimitEnabled, so both must be set before
 * loadTransactions runs.
 */
package com.valnedex.android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.ListFragment;

import com.valnedex.android.adapters.AbstractCursorRecyclerViewAdapter;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.app.JdbcDatabaseResults;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ParkLocationsModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.OrdersBase;
import com.valnedex.android.print.PrintStringBuilder;
import com.valnedex.android.ui.activities.AbstractActivity;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.dialogs.UpgradeNoticeDialog;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.ext.ormlite.OrmLiteResourceCursorAdapter;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseResults;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * A list fragment representing a list of Transactions.
 * <p/>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class TransactionListFragment extends ListFragment {


    public static final String TAG = TransactionListFragment.class.getSimpleName();
    /**
     * Callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        public void onItemSelected(final OrdersModel item);
    }

    /**
     * A dummy implementation of the {@link Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    @Deprecated
    public static Callbacks emptyCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(final OrdersModel item) {
        }
    };
    /**
     * Holds the attached activity cast to Callbacks from onAttach until onDetach, and the no-op
     * emptyCallbacks otherwise, so the adapter's click listener can call it without a null check.
     */
    @Deprecated
    public Callbacks callbacks = emptyCallbacks;
    /**
     * The current activated item position.
     */
    public int activatedPosition = ListView.INVALID_POSITION;
    /**
     * Created in onCreate; the main-thread steps of loadTransactions dereference it, so loading
     * must not start before onCreate.
     */
    public TransactionListAdapter adapter;
    /**
     * Filter code read by the query: zero or any negative value shows everything, and 1 to 4 each
     * add one condition. Other positive values add nothing but still count as filtered, which
     * skips the order-count statistic.
     */
    public int filter = 0;
    /**
     * Read once in onCreate; bindView uses it to choose between showing a fiscal status row and
     * hiding it.
     */
    public boolean fiscalEnabled;
    /**
     * Set in onViewCreated. When true, the query drops orders closed before the day cut-off even
     * for versions that are not free, and a footer button is added.
     */
    public boolean historyLimitEnabled;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TransactionListFragment() {
    }

    /**
     * Stores the code and re-queries at once; the old cursor stays in the adapter until the new
     * result arrives.
     */
    public void applyFilter(final int filter) {
        this.filter = filter;
        loadTransactions();
    }

    /**
     * Pipeline: the callable runs on Schedulers.io and delivery happens on the main thread. Errors
     * show an SQL error dialog and resume as an empty Observable, which completes normally, so
     * doOnCompleted still shows the list again over the previous contents.
     */
    public final void loadTransactions() {
        // Swaps the list for the progress indicator, so it needs the fragment's list view to exist
        // already.
        setListShown(false);
        Observable.fromCallable(new Callable<AbstractCursorRecyclerViewAdapter.CursorHolder<OrdersModel>>() {
            @Override
            public AbstractCursorRecyclerViewAdapter.CursorHolder<OrdersModel> call() throws Exception {
                // Both limits come from Firebase Remote Config; a key with no value reads as 0.
                // The day count is narrowed to int.
                final int limitDays = (int) FirebaseRemoteConfig.getInstance().getLong("transaction_history_limit_days");
                final long limitCount = FirebaseRemoteConfig.getInstance().getLong("transaction_history_limit_records");

                //setup limits

                final Calendar c = Calendar.getInstance();
                // Moves the calendar back by limitDays, so with 30 the cut-off becomes now minus
                // 30 days at the same time of day.
                c.add(Calendar.DATE, limitDays * -1);

                //setup querybuilder
                boolean limitInDays = FikVersionUtils.getInstance().isFree() && !FikVersionUtils.getInstance().isFreeTrial();
                final QueryBuilder<OrdersModel, Long> queryBuilder = OrdersModel.getQueryBuilder();
                // Each and() joins the next clause to those already on this Where.
                final Where<OrdersModel, Long> where = queryBuilder.where();
                where.isNotNull(OrdersBase._Fields.DATE_CLOSED.getFieldName());
                where.and().eq("_deleted", GenericSyncModel.NOT_DELETED);
                // The cut-off is strict, so an order closed exactly at the cut-off instant is
                // excluded.
                if (limitInDays || historyLimitEnabled) {
                    where.and().gt(OrdersBase._Fields.DATE_CLOSED.getFieldName(), c.getTime());
                }

                // True for any positive code, even one that matches none of the branches below.
                boolean filtered = filter > 0;
                if (filter > 0) {
                    // Restricts ID_PAYMENT to the three listed ids.
                    if (filter == 1) {
                        where.and().in(OrdersBase._Fields.ID_PAYMENT.getFieldName(), Integer.valueOf(236),
                                Integer.valueOf(253), Integer.valueOf(237));
                    }
                    if (filter == 2) {
                        where.and().eq(OrdersBase._Fields.ID_PAYMENT.getFieldName(), 226);
                    }
                    // Unlike the other codes, this one tests the cancellation columns rather than
                    // ID_PAYMENT. The argument expressions run first and push their clauses onto
                    // this same Where, which and(first, second) then combines.
                    if (filter == 3) {
                        where.and(where.isNotNull(OrdersBase._Fields.DATE_CANCELED.getFieldName()), where.or().isNotNull(OrdersBase._Fields.ID_CANCELED_ORDER.getFieldName()));
                    }
                    // Restricts ID_PAYMENT to eight ids; 238, 245 and 255 also make bindView show
                    // the card icon.
                    if (filter == 4) {
                        where.and().in(OrdersBase._Fields.ID_PAYMENT.getFieldName(), Integer.valueOf(222),
                                Integer.valueOf(238),
                                Integer.valueOf(245),
                                Integer.valueOf(254),
                                Integer.valueOf(240),
                                Integer.valueOf(252),
                                Integer.valueOf(244),
                                Integer.valueOf(255));
                    }
                }
                //order
                final Dao<OrdersModel, Long> dao = OrdersModel.getDao();
                // Newest closed first; the ID ordering on the next line breaks ties between orders
                // closed at the same instant.
                queryBuilder.orderBy(OrdersBase._Fields.DATE_CLOSED.getFieldName(), false);
                queryBuilder.orderBy(OrdersBase._Fields.ID.getFieldName(), false);


                // Records only whether the free-version record cap applied; a capped count would
                // just equal the cap, so the statistic is skipped then.
                boolean limited = false;
                //apply limit
                if (FikVersionUtils.getInstance().isFree() && !FikVersionUtils.getInstance().isFreeTrial()) {
                    queryBuilder.limit(limitCount);
                    limited = true;
                }

                // Set after the free-version cap, so in SQL client mode this later value of 30 is
                // the one the query uses.
                if (PreferencesUtils.getInstance().isSQLClientMode()) {
                    queryBuilder.limit(30L);
                }
                // The type of the raw results depends on the connection source behind the DAO, and
                // the branches below pick how rows reach the adapter.
                final CloseableIterator<OrdersModel> rawResults = dao.iterator(queryBuilder.prepare());

                final DatabaseResults databaseResults = rawResults.getRawResults();
                // Android SQLite backend: the adapter gets a native Cursor, plus a second prepared
                // query it uses to map each cursor row to an OrdersModel.
                if (databaseResults instanceof AndroidDatabaseResults) {
                    final AndroidDatabaseResults rawResultsA = (AndroidDatabaseResults) databaseResults;
                    final Cursor nativeCursor = rawResultsA.getRawCursor();
                    //FIK history counter, only for the unfiltered and unlimited list
                    if (!filtered && !limited) {
                        // The day cut-off from historyLimitEnabled can still apply here, because
                        // limited reflects only the record cap.
                        int results = rawResultsA.getRawCursor().getCount();
                        PreferencesUtils.getInstance().setInt(PreferencesUtils._Fields.STATS_ORDERS_COUNT, results);
                    }
                    return new AbstractCursorRecyclerViewAdapter.CursorHolder<>(queryBuilder.prepare(), nativeCursor);
                } else if (databaseResults instanceof JdbcDatabaseResults) {
                    Timber.d("Instance A %s", databaseResults.getClass().getSimpleName());
                    final JdbcDatabaseResults rawResultsA = (JdbcDatabaseResults) databaseResults;
                    return new AbstractCursorRecyclerViewAdapter.CursorHolder<>(rawResults);
                } else if (databaseResults instanceof com.j256.ormlite.jdbc.JdbcDatabaseResults) {
                    Timber.d("Instance B %s", databaseResults.getClass().getName());
                    return new AbstractCursorRecyclerViewAdapter.CursorHolder<>(rawResults);
                } else {
                    Timber.d("Instance C %s", databaseResults.getClass().getName());
                    // RxJava 1 lets fromCallable emit null; forEach then does nothing, and the
                    // list is shown again with its previous data.
                    return null;
                }
            }
        })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends AbstractCursorRecyclerViewAdapter.CursorHolder<OrdersModel>>>() {
                    @Override
                    public Observable<? extends AbstractCursorRecyclerViewAdapter.CursorHolder<OrdersModel>> call(Throwable throwable) {
                        // Needs the host activity to be an AbstractActivity for this cast.
                        GenericMessageFragmentDialog.showSQLError((AbstractActivity) getActivity(), "Transaction list error", throwable);
                        Timber.e(throwable);
                        return Observable.empty();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // The fragment may have been detached or hidden while the query ran, and
                        // its list view then can't be shown.
                        if (!isAdded() || !isVisible()) {
                            return;
                        }
                        setListShown(true);
                        adapter.notifyDataSetChanged();

                    }
                })
                .forEach(new Action1<AbstractCursorRecyclerViewAdapter.CursorHolder>() {
                    @Override
                    public void call(AbstractCursorRecyclerViewAdapter.CursorHolder cursorHolder) {
                        // A cursor that arrives after the fragment left the screen is closed here,
                        // because no adapter takes it over.
                        if (!isAdded() || !isVisible()) {
                            if (cursorHolder != null && cursorHolder.cursor != null) {
                                cursorHolder.cursor.close();
                            }
                            return;
                        }
                        // The cursor path is used for SQLite and the iterator path for the JDBC
                        // backends.
                        if (cursorHolder != null && cursorHolder.cursor != null) {
                            adapter.changeCursor(cursorHolder.cursor, cursorHolder.prepare);
                        } else if (cursorHolder != null && cursorHolder.iterator != null) {
                            Timber.d("Instance set A");
                            adapter.changeCursor(cursorHolder.iterator);
                        }
                    }
                });
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(final Activity activity) {
        // This older overload still receives the activity, and attaching fails fast with
        // IllegalStateException if the host lacks Callbacks.
        super.onAttach(activity);

        // Activities containing this fragment must implement the GUI
        // Callbacks interface.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        callbacks = (Callbacks) activity;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here so it exists before onResume starts the first load. The listener goes
        // through callbacks at click time, so clicks after onDetach reach emptyCallbacks.
        adapter = new TransactionListAdapter(getActivity(), R.layout.row_transaction_list);
        adapter.setOnItemClickListener(new OnOrderModelClickListener() {
            @Override
            public void onOrderModelClick(final View view, final OrdersModel item) {
                callbacks.onItemSelected(item);
            }
        });
        setListAdapter(adapter);
        // Read once per creation, so a preference change only shows after the fragment is created
        // again.
        fiscalEnabled = PreferencesUtils.getInstance().isFiscalEnabledAny();

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The isClosed check avoids closing the same cursor twice.
        if (adapter != null) {
            if (adapter.getCursor() != null && !adapter.getCursor().isClosed()) {
                adapter.getCursor().close();
            }
        }
        // Reset the active callbacks interface to the dummy implementation.
        callbacks = emptyCallbacks;
    }

    @Override
    public void onListItemClick(final ListView listView, final View view, final int position, final long id) {
        // Row clicks reach the host through the card's own click listener set in bindView, so this
        // override only defers to the base class.
        super.onListItemClick(listView, view, position, id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list picks up orders closed while another screen was in
        // front.
        loadTransactions();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only while a row is activated; onViewCreated restores it through
        // setActivatedPosition.
        if (activatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt("activated_position", activatedPosition);
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restore the previously serialized activated item position.
        if (savedInstanceState != null && savedInstanceState.containsKey("activated_position")) {
            setActivatedPosition(savedInstanceState.getInt("activated_position"));
        }

        // Computed here, before onResume runs the first query that reads it.
        historyLimitEnabled = FirebaseRemoteConfig.getInstance().getBoolean("transaction_history_limit_enabled") && FikVersionUtils.isAfterDecRestriction();

        // Uses the same free-but-not-trial test as the query. The button opens an upgrade notice
        // instead of loading more rows.
        if ((FikVersionUtils.getInstance().isFree() && !FikVersionUtils.getInstance().isFreeTrial()) || historyLimitEnabled) {
            final Button loadMore = new Button(getContext());
            loadMore.setText(R.string.transactions_load_more);
            loadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    UpgradeNoticeDialog.showDialog((AppCompatActivity) getActivity(), "transaction-history", TransactionListFragment.this.getString(R.string.upsell_history_limited));
                }
            });
            getListView().addFooterView(loadMore);
        } else {
            getListView().addFooterView(new View(getContext()));
        }

        // Each row is a card, so the list draws no dividers.
        getListView().setDividerHeight(0);

        setEmptyText(getString(R.string.transactions_no_items));


    }

    /**
     * Turns on activate-on-click mode. When this mode is on, list items will be
     * given the 'activated' state when touched.
     */
    public void setActivateOnItemClick(final boolean activateOnItemClick) {
        // Single choice mode lets setActivatedPosition mark one row as checked.
        getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    }

    /**
     * INVALID_POSITION unchecks the previously activated row; any other value checks the new row.
     * The position is stored for onSaveInstanceState, and the method needs the list view to exist.
     */
    public final void setActivatedPosition(final int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(activatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        activatedPosition = position;
    }

    /**
     * Binds OrmLite cursor rows as OrdersModel objects. newView inflates a card layout in place of
     * the layout passed to the constructor.
     */
    public class TransactionListAdapter extends OrmLiteResourceCursorAdapter<OrdersModel> {

        /**
         * Used only from bindView on the main thread with the default locale; the pattern shows
         * the weekday, day.month. and time.
         */
        public final DateFormat dateFormat = new SimpleDateFormat("EEE dd.MM. HH:mm:ss");
        public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        /**
         * One instance is shared by all rows, so bindView sets the row's currency before every
         * format call.
         */
        public final NumberFormat priceFormat;
        public final NumberFormat numberFormat = NumberFormat.getInstance();
        public OnOrderModelClickListener onItemClickListener;

        public TransactionListAdapter(final Context context, final int layout) {
            super(context, layout);
            // Zero to two fraction digits, so 3.5 formats as 3.5 and 3.456 as 3.46.
            numberFormat.setMaximumFractionDigits(2);
            numberFormat.setMinimumFractionDigits(0);
            priceFormat = PreferencesUtils.getInstance().getPriceFormatterInstance();
        }

        @Override
        public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.row_transaction_wrapped_cardview, parent, false);
        }

        public void setOnItemClickListener(final OnOrderModelClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void bindView(final View view, final Context context, final OrdersModel order) {

            final CardView cardView = (CardView) view.findViewById(R.id.cardView);

            final TextView receiptNumber = (TextView) view.findViewById(R.id.receiptNumber);
            final TextView receiptTime = (TextView) view.findViewById(R.id.receiptTime);
            final TextView total = (TextView) view.findViewById(R.id.receiptTotal);
            final TextView quantity = (TextView) view.findViewById(R.id.receiptQuantity);
            final TextView note = (TextView) view.findViewById(R.id.receiptNote);
            final TextView tags = (TextView) view.findViewById(R.id.receiptTagList);
            final ImageView eetStatus = (ImageView) view.findViewById(R.id.imageView);
            final ImageView cardImage = (ImageView) view.findViewById(R.id.cardImageView);
            final Button modifyButton = (Button) view.findViewById(R.id.modifyButton);
            final TextView parkLocationView = (TextView) view.findViewById(R.id.receiptParkLocation);
            final TextView takeawayTextView = (TextView) view.findViewById(R.id.takeawayTextView);
            final TextView summaryTextView = (TextView) view.findViewById(R.id.summaryTextView);
            final TextView customerName = (TextView) view.findViewById(R.id.customerName);

            // Every optional view is set visible or gone on each bind, so a recycled view does not
            // keep the previous order's state.
            modifyButton.setVisibility(View.GONE);
            // The click handler reads the order from the tag when the card is tapped.
            cardView.setTag(order);
            if (onItemClickListener != null) {
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        final OrdersModel order = (OrdersModel) view.getTag();
                        onItemClickListener.onOrderModelClick(view, order);
                    }
                });
            }

            // Currency.getInstance throws IllegalArgumentException for a code that is not a known
            // ISO 4217 currency.
            final Currency orderCurrency = Currency.getInstance(order.getCurrency());

            priceFormat.setCurrency(orderCurrency);
            // The paid total is held in thousandths: 12500 becomes 12.5 before the currency
            // formatter.
            final double price = order.getTotalPaidReal() / 1000d;
            receiptNumber.setText(PrintStringBuilder.getPrefixedInvoiceNumber(order));

            // Falls back to the creation date when no close date is set.
            final Date dateToShow;
            if (order.getDateClosed() != null) {
                dateToShow = order.getDateClosed();
            } else {
                dateToShow = order.getDateCreated();
            }
            // Today's orders show only the time; older ones add the weekday and day.month.
            if (SimpleUtils.isToday(dateToShow)) {
                receiptTime.setText(timeFormat.format(dateToShow));
            } else {
                receiptTime.setText(dateFormat.format(dateToShow));
            }

            total.setText(priceFormat.format(price));
            // A canceled order gets a struck-through total, and a cancellation record gets a red
            // receipt number. The other branches clear the strike flag a recycled view may still
            // carry.
            if (order.getDateCanceled() != null) {
                total.setTextColor(getResources().getColor(R.color.primary_teal));
                receiptNumber.setTextColor(Color.BLACK);
                total.setPaintFlags(total.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (order.isCancelationRecord()) {
                total.setTextColor(Color.DKGRAY);
                receiptNumber.setTextColor(Color.RED);
                total.setPaintFlags(total.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            } else {
                total.setTextColor(getResources().getColor(R.color.primary_teal));
                receiptNumber.setTextColor(Color.BLACK);
                total.setPaintFlags(total.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }

            if (!TextUtils.isEmpty(order.getNote())) {
                note.setText(order.getNote());
                note.setVisibility(View.VISIBLE);
            } else {
                note.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(order.getTags())) {
                tags.setText(order.getTags());
                tags.setVisibility(View.VISIBLE);
            } else {
                tags.setVisibility(View.GONE);
            }
            // A null payment id hides the card icon; otherwise only the four listed ids show it.
            if (order.getIdPayment() == null) {
                cardImage.setVisibility(View.GONE);
            } else if (order.getIdPayment().longValue() == 223L ||
                    order.getIdPayment().longValue() == 238L ||
                    order.getIdPayment().longValue() == 245L ||
                    order.getIdPayment().longValue() == 255L) {
                cardImage.setVisibility(View.VISIBLE);
            } else {
                cardImage.setVisibility(View.GONE);
            }

            // The quantity view is reused for fiscal status text at 12sp. A null date means not
            // fiscalized (red), a date before SimpleUtils.EPOCH means the disabled marker (grey),
            // and anything else means fiscalized (green).
            if (fiscalEnabled) {
                eetStatus.setVisibility(View.VISIBLE);
                quantity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                if (order.getDateFiscalized() == null) {
                    quantity.setText(R.string.error_not_fiscalized);
                    eetStatus.setImageResource(R.drawable.ic_cloud_off_black_24dp);
                    eetStatus.setColorFilter(getResources().getColor(R.color.button_alert_red), PorterDuff.Mode.SRC_ATOP);
                } else if (order.getDateFiscalized().getTime() < SimpleUtils.EPOCH) {
                    quantity.setText(R.string.error_eet_disabled);
                    eetStatus.setImageResource(R.drawable.ic_close_black_24dp);
                    eetStatus.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                } else {
                    quantity.setText(R.string.eet_fiscalized);
                    eetStatus.setImageResource(R.drawable.ic_cloud_done_black_24dp);
                    eetStatus.setColorFilter(getResources().getColor(R.color.button_alert_green), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                quantity.setVisibility(View.GONE);
                eetStatus.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(order.getSummary())) {
                // Summary trimmed to 96 characters, with line breaks turned into comma separators.
                summaryTextView.setText(order.getSummaryTrimmed(96, "").replace("\n", ", "));
                summaryTextView.setVisibility(View.VISIBLE);
            } else {
                summaryTextView.setVisibility(View.GONE);
            }

            if (order.getIdCustomer() != null) {
                // Stays hidden until the lookup returns a customer; a null result leaves it
                // hidden.
                customerName.setVisibility(View.GONE);
                CustomersModel.getByIdFromCacheOrDB(order.getIdCustomer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .forEach(new Action1<CustomersModel>() {
                            @Override
                            public void call(CustomersModel customersModel) {
                                if (customersModel != null) {
                                    customerName.setText(customersModel.getName());
                                    customerName.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            } else {
                customerName.setVisibility(View.GONE);
            }

            // An id of 0 means the order has no park location.
            if (order.getIdParkLocation() != 0) {
                ParkLocationsModel.getByIdFromCacheOrDb(order.getIdParkLocation())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .forEach(new Action1<GenericSyncModel>() {
                            @Override
                            public void call(GenericSyncModel location) {
                                if (location == null) {
                                    parkLocationView.setVisibility(View.GONE);
                                } else {
                                    ParkLocationsModel floorPlan = (ParkLocationsModel) location;
                                    // Shows the localized table label followed by the location
                                    // name.
                                    parkLocationView.setText(String.format(Locale.getDefault(), "%s: %s", getResources().getString(R.string.print_table_name), floorPlan.getName()));
                                    parkLocationView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            } else {
                parkLocationView.setVisibility(View.GONE);
            }

            if (order.isTakeAway()) {
                takeawayTextView.setVisibility(View.VISIBLE);
            } else {
                takeawayTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented in onCreate to pass a tapped card's order to the host's Callbacks.
     */
    public static interface OnOrderModelClickListener {
        public void onOrderModelClick(final View view, final OrdersModel order);
    }
}
