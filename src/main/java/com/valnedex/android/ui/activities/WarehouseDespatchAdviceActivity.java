/*
 * Lists despatch advices fetched for the current cash register and opens the stock intake screen
 * for the one tapped. onResume starts a fresh request through RestClient with no state filter. The
 * result replaces the adapter's list and toggles the empty view, and onPause cancels the request
 * held in despatchSubscription. Request errors are shown as a toast and reported, and the list
 * keeps its previous contents. The options menu handles up navigation to the transaction list and
 * an export action.
 */
package com.valnedex.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.app.EETApp;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiDespatchAdvice;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WarehouseDespatchAdviceActivity extends AbstractActivity {

    public final String TAG = WarehouseDespatchAdviceActivity.class.getSimpleName();

    public ListView listView;

    /**
     * Handle for the running request, set by loadDespatchAdvices.
     */
    private Subscription despatchSubscription;

    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public ViewGroup holderLayout;

        public TextView textTitle;
        public TextView textNote;
        public TextView textInvoiceNumber;
    }

    /**
     * Adapter over an in-memory list that loadDespatchAdvices replaces as a whole; positions index
     * straight into that list.
     */
    public class WarehouseDespatchAdvicesAdapter extends BaseAdapter {

        public List<ApiDespatchAdvice> items = new ArrayList<>();

        /**
         * Private, so only the enclosing activity creates it, which happens in onCreate.
         */
        private WarehouseDespatchAdvicesAdapter() {}

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ApiDespatchAdvice getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is the advice's own id field, not its position.
            return items.get(position).id;
        }

        /**
         * Replaces the list reference and notifies the list view in the same step.
         */
        public void setItems(@NotNull List<ApiDespatchAdvice> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final ApiDespatchAdvice apiDespatchAdvice = getItem(position);
            ViewHolder holder;

            // A null convertView means there is no recycled row, so the row is inflated and its
            // holder built once; otherwise the holder stored in the tag is reused. Text is set on
            // every call, so a reused row never shows the previous item.
            if (convertView == null) {
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_despatch_advice, null);
                holder = new ViewHolder();

                holder.holderLayout = (ViewGroup) convertView.findViewById(R.id.holderLayout);

                holder.textTitle = (TextView) convertView.findViewById(R.id.textTitle);
                holder.textNote = (TextView) convertView.findViewById(R.id.textNote);
                holder.textInvoiceNumber = (TextView) convertView.findViewById(R.id.textInvoiceNumber);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textTitle.setText(apiDespatchAdvice.name);
            holder.textNote.setText(apiDespatchAdvice.note);
            holder.textInvoiceNumber.setText(apiDespatchAdvice.invoice_number);

            return convertView;
        }
    }

    /**
     * Valid only after onCreate has set the adapter; the cast matches the adapter type installed
     * there.
     */
    public final WarehouseDespatchAdvicesAdapter getAdapter() {
        return (WarehouseDespatchAdvicesAdapter) listView.getAdapter();
    }

    /**
     * state is passed to the API unchanged; onResume passes null.
     */
    public final void loadDespatchAdvices(@Nullable String state) {

        // subscribeOn runs the call on the IO scheduler, and observeOn delivers results, errors
        // and completion on the main thread, as the adapter and views need.
        despatchSubscription = RestClient.get().getApiService().getDespatchAdviceList(PreferencesUtils.getInstance().getCashRegisterId(), state)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<ApiDespatchAdvice>>>() {
                    @Override
                    public Observable<? extends List<ApiDespatchAdvice>> call(Throwable throwable) {
                        // Because observeOn sits above this operator, the error arrives on the
                        // main thread, where a Toast may be shown. Returning an empty Observable
                        // turns the failure into a normal completion: subscribe sees no list,
                        // doOnCompleted still runs, and the old items stay.
                        Toast.makeText(WarehouseDespatchAdviceActivity.this, "Error " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        EETApp.getInstance().trackException(throwable);
                        return Observable.empty();
                    }
                })

                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Runs after success or a handled error. setItems already notified on
                        // success, so this redraws the current list either way.
                        getAdapter().notifyDataSetChanged();
                    }
                })

                .subscribe(new Action1<List<ApiDespatchAdvice>>() {
                    @Override
                    public void call(List<ApiDespatchAdvice> resData) {
                        // A null body leaves both the list and the empty view as they were; an
                        // empty list shows the empty view.
                        if (resData != null) {
                            getAdapter().setItems(resData);
                            if (resData.size() == 0) {
                                findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.emptyView).setVisibility(View.GONE);
                            }
                        }
                    }
                });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideIcon(true);
        setContentView(R.layout.activity_warehouse_despatch);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.title_activity_inventory_despatch_status);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // The tapped advice is passed both as its url and as the whole object.
                ApiDespatchAdvice selectedApiDespatchAdvice = ((WarehouseDespatchAdvicesAdapter) adapterView.getAdapter()).getItem(index);
                Intent intent = new Intent(WarehouseDespatchAdviceActivity.this, WarehouseAddToStockActivity.class);
                intent.putExtra("arg_url", selectedApiDespatchAdvice.url);
                intent.putExtra("arg_despatch", selectedApiDespatchAdvice);
                startActivity(intent);
            }
        });
        listView.setAdapter(new WarehouseDespatchAdvicesAdapter());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home returns true here. Export starts ExportActivity and still falls through to super,
        // returning its result.
        if (id == android.R.id.home) {
            navigateUpTo(new Intent(WarehouseDespatchAdviceActivity.this, TransactionListActivity.class));
            return true;
        } else if (id == R.id.action_export) {
            Intent intent = new Intent(WarehouseDespatchAdviceActivity.this, ExportActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the stock intake screen opened by an
        // item tap.
        loadDespatchAdvices(null);
    }

    @Override
    public void onPause() {
        // Cancelling before super.onPause stops the pending request from touching views after the
        // pause; clearing the field lets the next resume start without a stale handle.
        if (despatchSubscription != null) {
            despatchSubscription.unsubscribe();
            despatchSubscription = null;
        }
        super.onPause();
    }

}
