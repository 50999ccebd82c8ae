/*
 * Lists either the stored cash registers (company mode) or all shops from the local database
 * (location mode), chosen by an int extra, and reacts to a tap on a row. onCreate sets up the
 * toolbar, floating button, adapter and layout manager, and onStart fills the adapter each time
 * the screen becomes visible. Each row's label, device id, company name and color index are read
 * from a preferences file named after that row's id. Choosing a company stops the WebSocket
 * service, records the register as last used, clears session state, re-initializes preferences,
 * database and REST client in that order, then opens registration after 200 ms. In delete mode a
 * row can be removed from the stored register set, but the last one is always kept.
 */
package com.valnedex.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.ResetSwitchHelpers;
import com.valnedex.android.WebSocketConnectorService;
import com.valnedex.android.adapters.CompanySwitchRecyclerAdapter;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.ShopsModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Simple activity for allowing user to switch company or location
 */
public class CompanySwitchActivity extends AbstractActivity implements CompanySwitchRecyclerAdapter.OnCompanyClickListener {

    public static final String TAG = CompanySwitchActivity.class.getSimpleName();

    // Constants
    public static final int ARG_TYPE_SWITCH_COMPANY = 1;
    /**
     * Values for ARG_SWITCH_TYPE; any other value matches neither isCompanySwitch nor
     * isLocationSwitch, so onStart loads nothing and a tap only stops the service.
     */
    public static final int ARG_TYPE_SWITCH_LOCATION = 2;
    public static final String ARG_SWITCH_TYPE = "arg_switch_type";

    public RecyclerView recyclerView;

    public CompanySwitchRecyclerAdapter adapter;
    /**
     * Company mode until onCreate reads the intent extra.
     */
    public int switchType = ARG_TYPE_SWITCH_COMPANY;

    /**
     * Helper that builds the launch intent, so callers only pass one of the two ARG_TYPE_* values.
     */
    public static void startActivity(final Context context, final int switchType) {
        Intent mIntent = new Intent(context, CompanySwitchActivity.class);
        mIntent.putExtra(ARG_SWITCH_TYPE, switchType);
        context.startActivity(mIntent);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide 'hamburger' icon
        hideIcon(true);

        setContentView(R.layout.activity_company_switch);

        // Show back button
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Setup name
        getSupportActionBar().setTitle(R.string.title_activity_company_switch);

        ((FloatingActionButton) findViewById(R.id.fab)).setOnClickListener(v -> {
            // switchType is read at click time, so the value set from the intent later in onCreate
            // applies; in location mode the button does nothing.
            if (isCompanySwitch())
                LoginActivity.startActivity(CompanySwitchActivity.this, true);
        });

        switchType = getIntent().getExtras().getInt(ARG_SWITCH_TYPE, ARG_TYPE_SWITCH_COMPANY);

        // Location mode swaps the title set above and adds a location logo.
        if (isLocationSwitch()) {
            getSupportActionBar().setTitle(R.string.title_activity_location_switch);
            getSupportActionBar().setLogo(R.drawable.ic_location_on_white_48dp);
        }

        //----------------------------------------------------------------------
        // RECYCLER VIEW
        //----------------------------------------------------------------------

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        adapter = new CompanySwitchRecyclerAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnDeleteClickListener(v -> {
            // The delete view carries its row item as its tag, which gives the cash register id to
            // remove.
            final CompanySwitchRecyclerAdapter.CompanySwitchItem swipedItem = (CompanySwitchRecyclerAdapter.CompanySwitchItem)v.getTag();
            final long swipedId = swipedItem.id_cash_register;

            // Get current companies from shared preferences
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(EETApp.getInstance());
            // Register ids are stored as decimal strings; a missing set is read as empty.
            @SuppressWarnings("ConstantConditions") final Set<String> cashRegisterIds = sp.getStringSet(PreferencesUtils._Fields.MASTER_CURRENT_GLOBAL_CASH_REGISTER_LIST.getKey(), new HashSet<>());

            // Check if its not last item
            if (cashRegisterIds.size() < 2) {
                return;
            }

            // Filter list
            Observable.from(cashRegisterIds)
                      .filter(s -> Long.valueOf(s) != swipedId)
                      .toList()
                      .forEach(newIds -> {
                          // Store in preferences
                          final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(EETApp.getInstance());
                          final SharedPreferences.Editor editor = sharedPreferences.edit();
                          // Writes a new set instead of changing the one from getStringSet. For
                          // {"3","7"} with id 7 deleted, newIds holds only "3".
                          final Set<String> editedCashRegisters = new HashSet<>(newIds);
                          editor.putStringSet(PreferencesUtils._Fields.MASTER_CURRENT_GLOBAL_CASH_REGISTER_LIST.getKey(), editedCashRegisters);

                          // apply saves in the background; the list is rebuilt from the in-memory
                          // set just below, so it updates without waiting for the write.
                          editor.apply();

                          // Refresh data
                          populateCompanies(editedCashRegisters);
                      });

        });

        recyclerView.setAdapter(adapter);

        // Phones get a single-column list, large devices a two-column grid.
        if (!isLargeDevice()) {
            final LinearLayoutManager llm = new LinearLayoutManager(CompanySwitchActivity.this);
            llm.setSmoothScrollbarEnabled(true);
            recyclerView.setLayoutManager(llm);
        } else {
            final GridLayoutManager llm = new GridLayoutManager(CompanySwitchActivity.this, 2);
            llm.setSmoothScrollbarEnabled(true);
            recyclerView.setLayoutManager(llm);
        }

        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.menu_company_switch, menu);

        // Hide delete action without permission or with fewer than two entries
        EmployeesModel.hasPermission(EmployeesModel.PERM_CHANGE_SETTINGS).forEach(hasPerm -> {
            if (!hasPerm || adapter.getItemCount() < 2) {
                hideMenuItem(menu, R.id.action_delete);
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                // Switches every row between normal and delete views, so the whole list is
                // redrawn.
                adapter.toggleDeleteView();
                adapter.notifyDataSetChanged();
                return true;
            case android.R.id.home:
                // Leaving via the up button reports a cancelled result to the caller.
                setResult(RESULT_CANCELED);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so registers added elsewhere show up on return.
        if (isCompanySwitch()) {
            // Get current companies from shared preferences
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(EETApp.getInstance());
            @SuppressWarnings("ConstantConditions") final Set<String> cashRegisterIds = sp.getStringSet(PreferencesUtils._Fields.MASTER_CURRENT_GLOBAL_CASH_REGISTER_LIST.getKey(), new HashSet<>());
            // The set comes straight from the stored preferences each time.
            populateCompanies(cashRegisterIds);
        } else if (isLocationSwitch()) {
            // Load all shops
            OrmLiteRx.queryForAll(ShopsModel.getDao())
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .forEach(this::populateLocations);
        }
    }

    //----------------------------------------------------------------------
    // Click listeners
    //----------------------------------------------------------------------

    @Override
    public void onCompanySelected(final CompanySwitchRecyclerAdapter.CompanySwitchItem item) {

        // Stop running service
        stopService(new Intent(this, WebSocketConnectorService.class));

        // The WebSocket service above is stopped in both modes, even though only company mode
        // switches anything.
        if (isCompanySwitch()) {
            // Set last used company to this
            final SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(EETApp.getInstance());
            final SharedPreferences.Editor editor = defaultPreferences.edit();
            // Records the chosen register so later starts can reopen it.
            editor.putLong(PreferencesUtils._Fields.MASTER_LAST_USED_CASH_REGISTER_ID.getKey(), item.id_cash_register);
            editor.apply();

            // Destroy anything which might be storing session or current cached company
            ResetSwitchHelpers.destroy(this);

            // Must come before DBHelper, which reads the table version from the PreferencesUtils
            // instance just made for this register; RestClient is set up last on top of both.
            PreferencesUtils.initialize(EETApp.getInstance(), item.id_cash_register);
            DBHelper.initialize(EETApp.getInstance(),
                                item.id_cash_register,
                                PreferencesUtils.getInstance().getDBTransactionTableVersion());
            RestClient.init();

            // Analytics event with screen and action names.
            trackEvent("company-switch-screen", "company-switched");

            Timber.i("Company switched. Cash Register ID: #%d (%s). User: #%d", item.id_cash_register, item.title, PreferencesUtils.getInstance().getCurrentEmployeeId());

            // Open registration activity after delay
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Registration starts as a new registration and reuses the row's color index;
                    // the 200 ms delay is applied through a Handler on the current thread's
                    // looper.
                    final Intent mLoginIntent = new Intent(CompanySwitchActivity.this, RegistrationActivity.class);
                    mLoginIntent.putExtra("arg_source_trail", RegistrationActivity.SOURCE_VALUE_NEW_REGISTRATION);
                    mLoginIntent.putExtra("arg_pos_color_ix", item.color_index);
                    CompanySwitchActivity.this.startActivity(mLoginIntent);
                }
            }, 200);
        } else if (isLocationSwitch()) {

            // Location mode only logs the choice; no preference, database or client state changes.
            Timber.i("Location switched. Cash Register ID: #%d (%s). User: #%d", item.id_cash_register, item.title, PreferencesUtils.getInstance().getCurrentEmployeeId());

        }

    }

    //----------------------------------------------------------------------
    // REFRESHERS
    //----------------------------------------------------------------------

    public final boolean isCompanySwitch() {
        // Mode tests used by onCreate, onStart and the click handlers.
        return switchType == ARG_TYPE_SWITCH_COMPANY;
    }

    public final boolean isLocationSwitch() {
        return switchType == ARG_TYPE_SWITCH_LOCATION;
    }

    /**
     * Clears the adapter and adds one row per id. Each id must parse as a long, and its file gives
     * defaults of "?", 0 and "no company" when entries are missing. Without a stored color the
     * index is id % 10, so id 23 gets 3.
     */
    public final void populateCompanies(Set<String> cashRegisterIds) {
        adapter.reset();
        for (String cash_register_id : cashRegisterIds) {
            final long id = Long.parseLong(cash_register_id);
            final SharedPreferences sp = getSharedPreferences(PreferencesUtils.getPreferenceFName(this, id), Context.MODE_PRIVATE);
            adapter.addItem(
                    id,
                    sp.getString("display_name", "?"),
                    sp.getLong("device_id", 0),
                    sp.getString("company_name", "no company"),
                    sp.getInt("pos_color_ix", (int)(id % 10))
            );
        }

        // Hides the empty placeholder once at least one row exists.
        if (adapter.getItemCount() > 0)
            findViewById(R.id.empty).setVisibility(View.GONE);

        // One full refresh after all rows are added rather than per item.
        adapter.notifyDataSetChanged();
    }

    /**
     * Same as populateCompanies but keyed by shop id, so each shop's row is read from the
     * preferences file named after its id, with id % 10 as the default color.
     */
    public final void populateLocations(List<ShopsModel> shops) {
        adapter.reset();
        for (GenericSyncModel shop : shops) {
            final SharedPreferences sp = getSharedPreferences(PreferencesUtils.getPreferenceFName(this, shop.getId()), Context.MODE_PRIVATE);
            adapter.addItem(
                    shop.getId(),
                    sp.getString("display_name", "?"),
                    sp.getLong("device_id", 0),
                    sp.getString("company_name", "no company"),
                    sp.getInt("pos_color_ix", (int)(shop.getId() % 10))
            );
        }

        // Hides the placeholder only when at least one shop was loaded.
        if (adapter.getItemCount() > 0)
            findViewById(R.id.empty).setVisibility(View.GONE);

        // Redraws the list after every shop has been added.
        adapter.notifyDataSetChanged();
    }
}
