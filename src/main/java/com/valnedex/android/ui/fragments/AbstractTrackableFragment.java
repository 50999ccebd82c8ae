/*
 * Base fragment that gives subclasses a lifecycle-bound set of Rx subscriptions, a filter for
 * repeated clicks on the same view, and a large-screen check, and reports a screen view in
 * onCreate when the subclass opts in. The subscription set is created anew in onStart and cleared
 * in onPause, so addSubscription works only from onStart onward, and anything added is
 * unsubscribed when the fragment pauses.
 */
package com.valnedex.android.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valnedex.android.app.EETApp;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class AbstractTrackableFragment extends Fragment
{

    public CompositeSubscription subscriptions;

    // Guards against a click being delivered twice on the same view in quick succession
    public long lastClickTime  = 0;
    public int lastClickViewId = 0;


    public abstract boolean isTrackedAsScreen();

    public void addSubscription(Subscription subscription)
    {
        // The set is null until the first onStart, so a call made earlier fails here instead of
        // silently losing the subscription.
        if (subscriptions == null) {
            throw new IllegalStateException("Adding subscription can be done only in onStart or later");
        }
        subscriptions.add(subscription);
    }

    public boolean isDoubleClickIntercepted(View view)
    {
        // A click is a repeat only on the same view id within 200 ms. For example, clicks at 1000
        // and 1150 ms on one button return false and then true, and because the intercepted click
        // does not reset the timer, a third click at 1250 ms returns false.
        if (((SystemClock.elapsedRealtime() - lastClickTime) < 200l) && (lastClickViewId == view.getId())) {
            return true;
        } else {
            lastClickViewId = view.getId();
            lastClickTime = SystemClock.elapsedRealtime();
            return false;
        }
    }

    public boolean isLargeDevice()
    {
        // Only the size bits of screenLayout are compared: LARGE and XLARGE count as large, while
        // SMALL and NORMAL do not.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (isTrackedAsScreen()) {
            EETApp.getInstance().trackScreenView("Fragment~" + getClass().getSimpleName());
        }
    }

    @Override public void onResume()
    {
        super.onResume();
    }


    @Override public void onStart()
    {
        // A fresh set is made on every start, replacing the one that onPause only cleared.
        subscriptions = new CompositeSubscription();

        super.onStart();
    }


    @Override public void onPause()
    {
        unsubscribeAll();

        super.onPause();
    }

    public void unsubscribeAll()
    {
        // clear() unsubscribes every member but leaves the set open for further adds.
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.clear();
        }
    }
}
