package com.fenvevo.merchant.reader.location;

import android.app.Activity;
import android.location.Location;

/**
 * Where the reader module gets the merchant's location from: the platform's location service
 * (AndroidLocationManager) or Google's (GoogleLocationServicesManager).
 */
public interface LocationManager {

    interface LocationStatusListener {
        void onStatus(boolean enabled, boolean resolvable);
    }

    void areLocationServicesEnabled(LocationStatusListener listener, Activity activity);

    void endLocationScanning();

    Location getLatestLocation();

    boolean hasRecentLocation();

    void requestLocationUpdates();

    void startLocationScanning();
}
