package com.valnedex.android.ui.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.app.EETApp;
import com.valnedex.pos.R;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base activity: reports its screen view, owns an Rx subscription container tied to the
 * start/pause lifecycle and offers a double-click guard, like AbstractTrackableFragment.
 */
public abstract class AbstractActivity extends AppCompatActivity {

    public CompositeSubscription subscriptions;

    // Guards against a click being delivered twice on the same view in quick succession
    public long lastClickTime = 0;
    public int lastClickViewId = 0;

    public boolean active = false;

    public static void trackEvent(String category, String action, String label) {
        EETApp.getInstance().trackEvent(category, action, label);
    }

    public void trackEvent(String category, String action) {
        EETApp.getInstance().trackEvent(category, action);
    }

    public static void trackPurchase(Context context, String licenseType, String cashRegisterId) {
        Bundle params = new Bundle();
        params.putString("item_name", licenseType);
        params.putString("transaction_id", cashRegisterId);
        EETApp.getInstance().trackFirebaseEvent("purchase", params);
    }

    public void addSubscription(Subscription subscription) {
        // The container only exists from onStart on, so adding earlier fails loudly instead of
        // silently losing the subscription.
        if (subscriptions == null) {
            throw new IllegalStateException("Adding subscription can be done only in onStart or later");
        }
        subscriptions.add(subscription);
    }

    public boolean isDoubleClickIntercepted(View view) {
        // A second click on the same view id within 200 ms of the last accepted click is
        // swallowed. A click on another view always passes and restarts the window.
        if (((SystemClock.elapsedRealtime() - lastClickTime) < 200l) && (lastClickViewId == view.getId())) {
            return true;
        } else {
            lastClickViewId = view.getId();
            lastClickTime = SystemClock.elapsedRealtime();
            return false;
        }
    }

    public boolean isLargeDevice() {
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public boolean isActive() {
        return active;
    }

    public void hideIcon(boolean hide) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(!hide);
        }
    }

    public void hideMenuItem(Menu menu, int id) {
        MenuItem item = menu.findItem(id);
        if (item != null) {
            item.setVisible(false);
        }
    }

    /**
     * The screens run without a window action bar: the layout's R.id.toolbar becomes the support
     * action bar that they set up after setContentView.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setToolbarAsActionBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setToolbarAsActionBar();
    }

    public void setToolbarAsActionBar() {
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar instanceof Toolbar && getSupportActionBar() == null) {
            setSupportActionBar((Toolbar) toolbar);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EETApp.getInstance().trackScreenView(getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        // Created before super.onStart so subscriptions added by subclasses in their onStart
        // already have a container.
        subscriptions = new CompositeSubscription();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onPause() {
        active = false;
        // Cleared on pause, so work subscribed in onStart or onResume does not outlive the screen.
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.clear();
        }
        super.onPause();
    }
}
