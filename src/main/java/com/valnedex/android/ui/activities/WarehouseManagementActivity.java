/*
 * Hosts the warehouse management screens in one fragment container. onCreate sets up the toolbar
 * and shows page 0; onPageSelected maps a page index to a fragment, swaps it into the container
 * and refreshes the options menu. Home and cancel both close the activity.
 */
package com.valnedex.android.ui.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valnedex.android.ui.fragments.AbstractTrackableFragment;
import com.valnedex.android.ui.fragments.StockTakingFragment;
import com.valnedex.android.ui.fragments.WarehouseNavigationFragment;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

public class WarehouseManagementActivity extends AbstractActivity {
    public static final String tag = WarehouseManagementActivity.class.getSimpleName();

    /**
     * Last index passed to onPageSelected, including unhandled ones.
     */
    public int pageIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, unlike WarehouseLogActivity.
        hideIcon(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inventory_management);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.title_activity_inventory_management);

        ((Toolbar) findViewById(R.id.toolbar)).setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));

        onPageSelected(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_inventory_management, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Up reports RESULT_CANCELED, while the cancel action finishes without setting a
            // result.
            setResult(RESULT_CANCELED);
            finish();

            return true;
        } else if (id == R.id.action_cancel) {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Index 0 shows WarehouseNavigationFragment and 1 shows StockTakingFragment; any other index
     * is logged and leaves the current fragment in place, although pageIndex has already been
     * updated.
     */
    public void onPageSelected(int position) {
        this.pageIndex = position;
        Log.d(tag, "pageSelected " + position);

        AbstractTrackableFragment fr;

        switch (position) {
            case 0:
                fr = WarehouseNavigationFragment.newInstance();
                break;
            case 1:
                fr = StockTakingFragment.newInstance();
                break;
            default:
                Log.e(tag, "Unhandled " + position);
                return;
        }

        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replace removes whichever fragment occupied the container, so only one page is attached
        // at a time.
        ft.replace(R.id.fragment_container, fr);
        ft.commit();
        // Rebuilds the options menu after each page change.
        invalidateOptionsMenu();
    }
}
