/*
 * Implements LocationManager on top of the platform location service. A start/stop scanning flag
 * is kept in an AtomicBoolean, and a Handler turns endLocationScanning into a stop after a 3
 * second grace period. startLocationScanning cancels any pending stop, so a restart within the
 * grace period keeps scanning going. getLatestLocation reads the location stored in
 * PreferencesUtils on each call. onLocationChanged counts callbacks and removes this listener once
 * the count exceeds the number of enabled providers.
 */
package com.fenvevo.merchant.reader.location;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valnedex.android.utils.PreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

public class AndroidLocationManager implements LocationListener, LocationManager {

    /**
     * Request code that GoogleLocationServicesManager passes to startResolutionForResult, so an
     * activity can match the result of the settings resolution.
     */
    public static final int LOCATION_RESOLUTION_REQUEST_CODE = 10;
    public static final long LOCATION_SCAN_INTERVAL = 2 * 60 * 1000; // 2 minutes

    private static final int MSG_ID_STOP = 0;
    /**
     * Delay between endLocationScanning and the actual stop; a startLocationScanning call within
     * this window cancels the stop.
     */
    private static final long END_SCANNING_GRACE_PERIOD = 3 * 1000; // 3 seconds

    private Location mLatestLocation;
    private android.location.LocationManager mLocationManager;
    /**
     * Atomic, so the getAndSet in startLocationScanning lets only the first of overlapping starts
     * go on to requestLocationUpdates.
     */
    private final AtomicBoolean mLocationScanningEnabled;
    private final LocationManagerHandler mHandler;
    /**
     * Reset by requestLocationUpdates and incremented by each onLocationChanged.
     */
    private int mLocationUpdateCount;

    @Inject
    public AndroidLocationManager(android.location.LocationManager locationManager) {
        this.mLocationManager = locationManager;

        mLocationScanningEnabled = new AtomicBoolean();
        fetchBestLastKnownLocation();

        // A Handler built this way binds to the looper of the constructing thread, so the delayed
        // stop runs on that thread.
        mHandler = new LocationManagerHandler(this);
    }

    private Location fetchBestLastKnownLocation() {

        return PreferencesUtils.getInstance().getLocation();
    }

    private List<String> getAllProviders() {
        return getProviders(false);
    }

    private List<String> getEnabledProviders() {
        return getProviders(true);
    }

    /**
     * A null list maps to an empty list, and so does a list holding only the passive provider:
     * ["passive"] gives [], while ["gps", "passive"] is returned unchanged.
     */
    private List<String> getProviders(boolean enabledOnly) {
        List<String> providers = mLocationManager.getProviders(enabledOnly);

        if (providers == null) {
            return Collections.emptyList();
        } else if (providers.size() == 1 && providers.get(0).equals(android.location.LocationManager.PASSIVE_PROVIDER)) {
            return Collections.emptyList();
        }

        return providers;
    }

    private static boolean isBetterLocation(Location former, Location latter) {

        return false;
    }

    /**
     * Removes this listener from the platform manager and clears the flag, so a later
     * startLocationScanning reaches requestLocationUpdates again.
     */
    private void stopLocationUpdates() {
        mLocationManager.removeUpdates(this);
        mLocationScanningEnabled.set(false);
    }

    // LocationManager interface methods
    //////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void areLocationServicesEnabled(LocationStatusListener listener, Activity activity) {
        // Reports both flags as true immediately, on the calling thread, without consulting the
        // platform or the activity.
        listener.onStatus(true, true);
    }

    @Override
    public void endLocationScanning() {
        // The stop is posted, not run. Two calls queue two stop messages, and
        // startLocationScanning removes all pending ones.
        mHandler.sendEmptyMessageDelayed(MSG_ID_STOP, END_SCANNING_GRACE_PERIOD);
    }

    @Override
    public Location getLatestLocation() {
        // Reads the preference-stored location on every call; mLatestLocation is not consulted
        // here.
        return fetchBestLastKnownLocation();
    }

    @Override
    public boolean hasRecentLocation() {
        return false;
    }

    @Override
    public void requestLocationUpdates() {
        // Precondition: the flag must already be set, which startLocationScanning does before
        // calling this. A direct call made first throws.
        if (!mLocationScanningEnabled.get()) {
            throw new IllegalStateException("Location scanning was not started");
        }

        mLocationUpdateCount = 0;

        // Providers are queried, but no updates are requested from them
        for (String provider : getEnabledProviders()) {
        }
    }

    @Override
    public void startLocationScanning() {
        mHandler.removeMessages(MSG_ID_STOP);

        // getAndSet returns the previous value, so a start while already enabled stops here,
        // having only cancelled any pending stop.
        if (mLocationScanningEnabled.getAndSet(true)) {
            return;
        }

        requestLocationUpdates();
    }


    // LocationListener interface methods
    ///////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onLocationChanged(Location newLatestLocation) {
        if (isBetterLocation(newLatestLocation, mLatestLocation)) {
            mLatestLocation = newLatestLocation;
        }

        ++mLocationUpdateCount;

        // With two enabled providers, the listener is removed on the third callback, since 3 > 2.
        // The provider list is queried afresh on each callback.
        if (mLocationUpdateCount > getEnabledProviders().size()) {
            stopLocationUpdates();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }


    // Handler for async processing
    ///////////////////////////////////////////////////////////////////////////////////////////

    public static class LocationManagerHandler extends Handler {
        private WeakReference<AndroidLocationManager> mAndroidLocationManagerRef;

        public LocationManagerHandler(AndroidLocationManager androidLocationManager) {
            this.mAndroidLocationManagerRef = new WeakReference<>(androidLocationManager);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the manager be collected while stop messages are still
            // queued; a message arriving after that is dropped.
            AndroidLocationManager androidLocationManager = mAndroidLocationManagerRef.get();

            if (androidLocationManager == null) {
                return;
            }

            switch (msg.what) {
                case MSG_ID_STOP:
                    androidLocationManager.stopLocationUpdates();
                    break;
            }
        }
    }
}
