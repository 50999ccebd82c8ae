/*
 * Lists locally stored customers in a recycler view with live search and either hands a tapped
 * customer back to the caller or opens it in the editor, depending on the view type extra.
 * queryCustomers is the single path that reloads the list: it runs an ORMLite query off the main
 * thread, swaps the cursor into the adapter, and updates customerCount and the empty view. Search,
 * editor results, sync and the company lookup all end by calling it. The add checks and
 * runAresLookup read customerCount, so they see the row count of the last finished query. Editor
 * launches use request code 209, which onActivityResult handles.
 */
package com.valnedex.android.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.adapters.AbstractCursorRecyclerViewAdapter;
import com.valnedex.android.adapters.CustomersRecyclerAdapter;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.modelsbase.CustomersBase;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiCompanyLookupResponse;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.dialogs.UpgradeNoticeDialog;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.ColorUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.jakewharton.rxbinding.support.v7.widget.RxSearchView;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Registers itself as the adapter's click listener, so row taps arrive in onCustomerClick and
 * edit-button taps arrive in onCustomerEditClick.
 */
public class CustomerActivity extends AbstractActivity implements CustomersRecyclerAdapter.OnCustomerItemClickListener {

    public static final String TAG = CustomerActivity.class.getSimpleName();

    /**
     * Intent extra read by isSelectorMode. VIEW_TYPE_SELECTOR turns row taps into a returned
     * result. Any other value, or a missing extra, gives viewer behavior.
     */
    public static final String ARG_VIEW_TYPE = "arg_view_type";
    /**
     * Used both as the extra sent to the editor and as the key of the result this activity
     * returns.
     */
    public static final String ARG_CUSTOMER_ID = "arg_customer_id";
    public static final String ARG_CUSTOMER_NAME = "arg_customer_name";
    public static final String ARG_CUSTOMER = "arg_customer";

    public static final int VIEW_TYPE_SELECTOR = 1;
    public static final int VIEW_TYPE_VIEWER = 2;

    public RecyclerView recyclerView;
    public CustomersRecyclerAdapter adapter;
    public View emptyView;
    /**
     * Assigned only in queryCustomers from the cursor row count, so after a search it holds the
     * filtered count, not the total. It starts at 0, so adding is allowed before the first query
     * finishes.
     */
    public int customerCount = 0;
    public FloatingActionButton fab;


    /**
     * Runs the customer query on the io thread and swaps the resulting cursor into the adapter on
     * the main thread. The returned observable emits the cursor once it is in the adapter, so
     * runAresLookup can go on from the count. A null or empty query lists all rows that pass the
     * base filter.
     */
    public final Observable<?> queryCustomers(@Nullable final CharSequence query) {
        return Observable.fromCallable(new Callable<AbstractCursorRecyclerViewAdapter.CursorHolder>() {
            @Override
            public AbstractCursorRecyclerViewAdapter.CursorHolder call() throws Exception {
                // The where clause belongs to this builder, so the conditions added below shape
                // the prepared query that is built at the end.
                final QueryBuilder queryBuilder = CustomersModel.getQueryBuilder();
                final Where where = queryBuilder.where();

                // Base filter applied to every query: only rows marked visible and not flagged as
                // deleted.
                try {
                    where.and(
                            where.eq(CustomersBase._Fields.VISIBLE.getFieldName(), true),
                            where.eq("_deleted", GenericSyncModel.NOT_DELETED)
                    );

                    // Search text is ANDed onto the base filter. First name, company, email, last
                    // name and internal extra match only as a prefix, while tags match anywhere.
                    // For example, "nov" matches last name "Novak" but not "Kanova", yet a tag
                    // "kanova" does match. Any % or _ in the text acts as a LIKE wildcard because
                    // the text is concatenated into the pattern.
                    if (!TextUtils.isEmpty(query)) {
                        where.and();
                        where.and(
                                where.isNotNull("_id"),
                                where.or(
                                        where.like(CustomersBase._Fields.FIRSTNAME.getFieldName(), query + "%"),
                                        where.like(CustomersBase._Fields.COMPANY.getFieldName(), query + "%"),
                                        where.like(CustomersBase._Fields.EMAIL.getFieldName(), query + "%"),
                                        where.like(CustomersBase._Fields.LASTNAME.getFieldName(), query + "%"),
                                        where.like(CustomersBase._Fields.INTERNAL_EXTRA.getFieldName(), query + "%"),
                                        where.like(CustomersBase._Fields.TAGS.getFieldName(), "%" + query + "%")
                                )
                        );
                    }

                    final Dao dao = CustomersModel.getDao();
                    // Rows are sorted ascending by last name, then first name, company and email,
                    // so customers with equal names keep a stable order.
                    queryBuilder.orderBy(CustomersBase._Fields.LASTNAME.getFieldName(), true);
                    queryBuilder.orderBy(CustomersBase._Fields.FIRSTNAME.getFieldName(), true);
                    queryBuilder.orderBy(CustomersBase._Fields.COMPANY.getFieldName(), true);
                    queryBuilder.orderBy(CustomersBase._Fields.EMAIL.getFieldName(), true);

                    // The raw Android cursor is taken from the iterator's results and passed to
                    // the adapter, which keeps it until it is replaced or closed in onDestroy. The
                    // holder gets its own prepared query alongside the cursor.
                    final AndroidDatabaseResults rawResults = (AndroidDatabaseResults) dao.iterator(queryBuilder.prepare()).getRawResults();
                    return new AbstractCursorRecyclerViewAdapter.CursorHolder<>(queryBuilder.prepare(), rawResults.getRawCursor());
                } catch (SQLException e) {
                    // On a SQL error the callable returns null. The flatMap below turns that into
                    // an empty stream, so the adapter, customerCount and the empty view keep their
                    // previous state.
                    Timber.e(e, "SqlError");

                }
                return null;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<AbstractCursorRecyclerViewAdapter.CursorHolder, Observable<?>>() {
                    @Override
                    public Observable<AbstractCursorRecyclerViewAdapter.CursorHolder> call(AbstractCursorRecyclerViewAdapter.CursorHolder cursor) {
                        // A null holder ends the stream without an item. Callers such as
                        // runAresLookup then go straight to completion.
                        if (cursor == null) {
                            return Observable.empty();
                        }
                        //Swap cursor
                        adapter.changeCursor(cursor.prepare, cursor.cursor);
                        adapter.notifyDataSetChanged();
                        //get count
                        customerCount = cursor.cursor.getCount();
                        emptyView.setVisibility((customerCount == 0) ? View.VISIBLE : View.GONE);
                        return Observable.just(cursor);
                    }
                });
    }

    /**
     * Loads the customer list from CustomersModel.getAsList and stores the list in CacheUtil
     * before passing it on. Any error, including the 5 second timeout, is reported to EETApp and
     * turned into an empty completion, so callers get no list and no error.
     */
    public final Observable<List<CustomersModel>> fetchCustomers() {
        return CustomersModel.getAsList()
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(5, TimeUnit.SECONDS)
                .map(new Func1<List<CustomersModel>, List<CustomersModel>>() {
                    @Override
                    public List<CustomersModel> call(List<CustomersModel> customersModels) {
                        CacheUtil.getInstance().put(customersModels);
                        return customersModels;
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<CustomersModel>>>() {
                    @Override
                    public Observable<? extends List<CustomersModel>> call(Throwable throwable) {
                        EETApp.getInstance().trackException(throwable);
                        return Observable.empty();
                    }
                });
    }

    /**
     * Reads the extra on each call. A missing extra defaults to -1, which is treated as viewer
     * mode.
     */
    public final boolean isSelectorMode() {
        final Intent intent = getIntent();
        return intent.getIntExtra(ARG_VIEW_TYPE, -1) == VIEW_TYPE_SELECTOR;
    }

    /**
     * Request code 209 is the one onActivityResult acts on, so the list reloads or the selection
     * returns when the editor closes.
     */
    public final void openEditor(CustomersModel customer) {
        Intent intent = new Intent(CustomerActivity.this, CustomerEditorActivity.class);
        intent.putExtra(ARG_CUSTOMER_ID, customer.getId());
        startActivityForResult(intent, 209);
    }


    /**
     * Reloads the full list. The emitted cursor is ignored because queryCustomers already updates
     * the adapter as a side effect.
     */
    public final void refreshCustomers() {
        queryCustomers(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1() {
                    @Override
                    public void call(Object o) {

                    }
                });
    }

    /**
     * Searches the local list with the entered number first. The remote lookup via RestClient runs
     * only if that search leaves customerCount at 0. If local rows match, the filter drops the
     * item, the chain completes, the dialog is dismissed and the list already shows the matches.
     */
    public final void runAresLookup(final String ico) {

        // The same dialog is closed by doOnCompleted on the success path and by the error handler
        // on failure.
        final ProgressDialog progressDialog = new ProgressDialog(CustomerActivity.this);
        progressDialog.show();

        queryCustomers(ico)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return customerCount == 0;
                    }
                })
                .flatMap(new Func1<Object, Observable<ApiCompanyLookupResponse>>() {
                    @Override
                    public Observable<ApiCompanyLookupResponse> call(Object o) {
                        return RestClient.get().getApiService().getAresLookup(ico + "", false);
                    }
                }).doOnCompleted(new Action0() {
            @Override
            public void call() {
                progressDialog.dismiss();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .flatMap(new Func1<ApiCompanyLookupResponse, Observable<?>>() {
                    @Override
                    public Observable<?> call(final ApiCompanyLookupResponse response) {

                        // A found company is saved as a new customer and its firm name is shown. A
                        // not_exists response only shows the not-found message.
                        if (!response.not_exists) {
                            Toast.makeText(CustomerActivity.this, response.summary.obchodni_firma + "", Toast.LENGTH_SHORT).show();

                            saveCompany(response);

                            Toast.makeText(CustomerActivity.this, response.summary.obchodni_firma, Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(CustomerActivity.this, R.string.not_found, Toast.LENGTH_SHORT).show();
                        }

                        // All work here is side effects, so nothing flows on to forEach.
                        return Observable.empty();
                    }

                })
                .forEach(new Action1<Object>() {
                    @Override
                    public void call(Object o) {

                    }
                }, new Action1<Throwable>() {
                    // Catches errors from the local query, the network call and the response
                    // handling. It closes the dialog that doOnCompleted would otherwise close,
                    // then reports the error.
                    @Override
                    public void call(Throwable throwable) {
                        progressDialog.dismiss();
                        EETApp.getInstance().trackException(throwable);
                    }
                });

    }


    /**
     * Only request code 209 from the editor is handled here.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 209: {
                // On success with a customer id, the id is copied as a long and the editor's other
                // extras are added. In selector mode the activity finishes so its caller receives
                // that customer. In viewer mode the list is reloaded.
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra(ARG_CUSTOMER_ID)) {
                        Intent intent = new Intent();
                        intent.putExtra(ARG_CUSTOMER_ID, data.getExtras().getLong(ARG_CUSTOMER_ID));
                        // Copies all extras of the editor result into the reply, so a same-named
                        // key from the editor replaces the value set just above.
                        intent.putExtras(data);
                        setResult(RESULT_OK, intent);

                        if (isSelectorMode()) {
                            this.finish();
                        } else {
                            refreshCustomers();
                        }
                    }
                } else {
                    // Any non-OK result, such as a cancelled editor, still reloads the full list.
                    refreshCustomers();
                }
            }
            break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideIcon(true);

        setContentView(R.layout.activity_customer);

        // Set up the action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.title_activity_customer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Toolbar and status bar follow the color chosen in preferences.
        toolbar.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));

        // setStatusBarColor exists only from API 21. The status bar gets the toolbar color
        // darkened by 0.25.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ColorUtils.darken(PreferencesUtils.getInstance().getPosColor(this), 0.25));
        }

        emptyView = findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        fab = findViewById(R.id.fab);
        recyclerView = findViewById(R.id.recyclerView);

        // Starts without a cursor. The first queryCustomers call fills it.
        adapter = new CustomersRecyclerAdapter(this, null);
        // The separate edit button is shown only in selector mode, because there a row tap returns
        // the customer instead of opening the editor.
        adapter.showEditButton(isSelectorMode());
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(adapter);

        if (!isLargeDevice()) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setSmoothScrollbarEnabled(true);
            recyclerView.setLayoutManager(layoutManager);


        } else {
            // Large devices get a two-column grid. GridLayoutManager extends LinearLayoutManager,
            // so both branches use the same variable type.
            final LinearLayoutManager layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setSmoothScrollbarEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
        }


        recyclerView.setItemAnimator(new DefaultItemAnimator());

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The limit check uses <=. With a limit of 50, a count of 50 still opens the
                // editor, and 51 shows the upgrade notice instead. The count is the last query's
                // count, so an active search lowers it.
                if ((customerCount <= FikVersionUtils.getInstance().getMaxCustomers())) {
                    Intent intent = new Intent(view.getContext(), CustomerEditorActivity.class);
                    startActivityForResult(intent, 209);
                } else {
                    UpgradeNoticeDialog.showDialog(CustomerActivity.this, "customer-add");
                }

            }
        });

        // Hides the button while the list moves and shows it again once scrolling stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.show();
                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Because && binds tighter than ||, any downward scroll hides the button, while an
                // upward scroll hides it only if it is currently shown.
                if (dy > 0 ||dy<0 && fab.isShown())
                {
                    fab.hide();
                }
            }
        });

    }

    /**
     * Builds the search action. Its text stream also performs the first full list load, since
     * queryTextChanges emits the current, empty query on subscribe.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customers, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();

        if (searchView != null) {

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {

                    // Closing search reloads the unfiltered list. Returning false lets SearchView
                    // keep its default behavior of clearing and collapsing.
                    queryCustomers(null)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .forEach(new Action1() {
                                @Override
                                public void call(Object o) {

                                }
                            });

                    return false;
                }
            });

            // The 300 ms debounce collapses a burst of keystrokes into one query. For example,
            // quickly typing "nov" runs a single search for "nov" instead of three.
            RxSearchView.queryTextChanges(searchView)
                    .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .filter(new Func1<CharSequence, Boolean>() {
                        @Override
                        public Boolean call(CharSequence charSequence) {

                            // Empty text reloads the full list and is filtered out, so only
                            // non-empty text reaches the search below.
                            if (charSequence.length() == 0) {
                                queryCustomers(null)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .forEach(new Action1() {
                                            @Override
                                            public void call(Object o) {

                                            }
                                        });
                                return false;
                            }
                            return true;
                        }
                    })
                    .forEach(new Action1<CharSequence>() {
                        @Override
                        public void call(CharSequence query) {
                            queryCustomers(query)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .forEach(new Action1() {
                                        @Override
                                        public void call(Object o) {

                                        }
                                    });
                        }
                    });
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCustomerClick(CustomersModel customer) {
        Timber.d("Customer clicked %s", customer);
        // In selector mode the tapped customer is returned both as its id and as the model itself,
        // and the activity closes.
        if (isSelectorMode()) {

            Intent intent = new Intent();
            intent.putExtra(ARG_CUSTOMER_ID, customer.getId());
            intent.putExtra(ARG_CUSTOMER, customer);
            setResult(RESULT_OK, intent);
            this.finish();

        } else {

            openEditor(customer);

        }

    }

    @Override
    public void onCustomerEditClick(CustomersModel customer) {
        openEditor(customer);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                // Both home and cancel return RESULT_CANCELED. This replaces any result set
                // earlier by onActivityResult.
                setResult(RESULT_CANCELED);
                finish();
                return true;

            case R.id.action_add:
                // Same limit rule as the floating button.
                if ((customerCount <= FikVersionUtils.getInstance().getMaxCustomers())) {
                    startActivityForResult(new Intent(this, CustomerEditorActivity.class), 209);
                } else {

                    UpgradeNoticeDialog.showDialog(CustomerActivity.this, "customer-add");
                }
                return true;
            case R.id.action_ares:
                // Asks for a numeric value and, when the positive button is pressed, hands the
                // entered text to runAresLookup.
                final GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.action_customers_ares_lookup);
                dialog.setEditText(R.string.customer_ares_field);
                dialog.setMessageNumeric(true);
                dialog.setButtonPositive(R.string.search);
                dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            runAresLookup(dialog.getEditTextValue());
                        }
                    }
                });

                dialog.show(getSupportFragmentManager(), "ares-lookup");
                return true;
            case R.id.action_cancel:

                setResult(RESULT_CANCELED);
                finish();
                return true;

            case R.id.action_sync:
                // Sync flow: fetch the list, flatten it into single models, save each one marked
                // as synced, and reload the full list after every saved item.
                final ProgressDialog progressDialog = new ProgressDialog(CustomerActivity.this);
                progressDialog.show();

                fetchCustomers()
                        .flatMap(new Func1<List<CustomersModel>, Observable<CustomersModel>>() {
                            @Override
                            public Observable<CustomersModel> call(List<CustomersModel> customersModels) {
                                return Observable.from(customersModels);
                            }
                        })
                        .flatMap(new Func1<CustomersModel, Observable<Dao.CreateOrUpdateStatus>>() {
                            @Override
                            public Observable<Dao.CreateOrUpdateStatus> call(CustomersModel customersModel) {

                                // A null company is replaced with an empty string before saving.
                                if (customersModel.getCompany() == null) {
                                    customersModel.setCompany("");
                                }
                                customersModel.setSynced(true);

                                return customersModel.save();
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends Dao.CreateOrUpdateStatus>>() {
                            @Override
                            public Observable<? extends Dao.CreateOrUpdateStatus> call(Throwable throwable) {
                                Timber.e(throwable, "Update error ");

                                if (throwable instanceof SQLException) {
                                    SQLException sqlException = (SQLException) throwable;
                                }

                                EETApp.getInstance().trackException(throwable);

                                return Observable.empty();
                            }
                        })
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                progressDialog.dismiss();
                            }
                        })
                        .forEach(new Action1<Dao.CreateOrUpdateStatus>() {
                            @Override
                            public void call(Dao.CreateOrUpdateStatus createOrUpdateStatus) {
                                // Runs once per saved model, so syncing N customers triggers N
                                // full list reloads.
                                queryCustomers(null)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .forEach(new Action1() {
                                            @Override
                                            public void call(Object o) {

                                            }
                                        });
                            }
                        });
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // The adapter's cursor is closed on destroy so it is not held after the activity is gone.
        // The null and isClosed checks allow a destroy before any query finished.
        if (adapter != null && adapter.getCursor() != null && !adapter.getCursor().isClosed()) {
            adapter.getCursor().close();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();


    }


    /**
     * Turns the lookup response into a customer via asCompany and saves it off the main thread.
     * After the save, it searches the list by the response's ico so the new entry is shown.
     */
    public void saveCompany(final ApiCompanyLookupResponse response) {
        final CustomersModel company = response.asCompany();

        company.save()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<Dao.CreateOrUpdateStatus>() {
                    @Override
                    public void call(Dao.CreateOrUpdateStatus createOrUpdateStatus) {

                        Timber.i("Company Created %s", company);

                        queryCustomers(response.summary.ico)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .forEach(new Action1() {
                                    @Override
                                    public void call(Object o) {

                                    }
                                });
                    }
                });

    }
}
