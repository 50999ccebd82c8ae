/*
 * Hosts saved orders as two swipeable tabs, one for local orders and one for online orders, using
 * a view-binding layout with a toolbar, a ViewPager and a TabLayout. The activity passes its own
 * intent extras unchanged to whichever fragment the pager adapter creates, so callers set the ARG_
 * keys on the intent that starts it. If ARG_ONLINE_VIEW is true, the second tab is selected on
 * start.
 */
package com.valnedex.android.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valnedex.android.ui.fragments.SavedOrdersFragment;
import com.valnedex.android.ui.fragments.SavedOrdersOnlineFragment;
import com.valnedex.pos.R;
import com.valnedex.pos.databinding.ActivitySavedOrdersTabBinding;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

public class SavedOrdersTabActivity extends AbstractActivity{

    /**
     * Keys callers put into the starting intent; every one of them reaches both fragments through
     * the pager adapter's bundle.
     */
    public static final String ARG_ORDER_ID = "arg_order_id";
    public static final String ARG_ONLINE_VIEW = "arg_online_view";
    public static final String ARG_MERGE_VIEW = "arg_merge_view";
    public static final String ARG_TABLE_ID = "arg_park_location";


    // -- BINDINGS


    public ActivitySavedOrdersTabBinding binding;


    // -- LIFECYCLE


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        binding = ActivitySavedOrdersTabBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // set title
        binding.toolbar.setTitle(R.string.title_activity_saved_orders);

        // getExtras may return null when the activity was started without extras, and that null is
        // passed straight through to both fragment factories.
        final SavedOrdersPagerAdapter mSectionsPagerAdapter = new SavedOrdersPagerAdapter(this, getSupportFragmentManager(), getIntent().getExtras());

        final ViewPager mViewPager = binding.viewPager;
        mViewPager.setAdapter(mSectionsPagerAdapter);

        final TabLayout tabLayout = binding.tabs;
        // setupWithViewPager must run after the pager has its adapter, because the tabs and their
        // titles are built from the adapter's count and getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

        if (getIntent().getBooleanExtra(ARG_ONLINE_VIEW, false)){
            // Index 1 is the online tab; this works because getCount always returns 2.
            tabLayout.getTabAt(1).select();
        }


        FloatingActionButton fab = binding.fab;
        // The button is hidden, so its placeholder snackbar handler cannot be reached.
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null)
                        .show();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Returning true without inflating anything keeps the options menu empty while still
        // letting the up button be handled below.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    // -- VIEW PAGER ADAPTER & TABS


    public class SavedOrdersPagerAdapter extends FragmentPagerAdapter{

        public final Context context;
        public final Bundle args;

        @StringRes
        public final int[] titleResIds = new int[]{
                R.string.saved_orders_local_tab,
                R.string.saved_orders_online_tab
        };


        public SavedOrdersPagerAdapter(final Context context,
                                       final FragmentManager fm,
                                       final Bundle args){
            super(fm);

            this.context = context;
            this.args = args;
        }


        @Override
        public Fragment getItem(int position){

            if (position == 0)
                return SavedOrdersFragment.newInstance(args);
            else
                return SavedOrdersOnlineFragment.newInstance(args);
        }


        @Override
        public @Nullable CharSequence getPageTitle(final int position){
            // Indexes titleResIds directly, so it relies on getCount never exceeding the array
            // length of 2.
            return context.getResources().getString(titleResIds[position]);
        }


        @Override
        public int getCount(){
            return 2;
        }
    }
}
