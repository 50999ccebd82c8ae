/*
 * Implements LocationManager on the fused location client and the settings client. A single
 * LocationCallback, created in the constructor, stores the last location of each result.
 * getLatestLocation returns that stored value and polls the client only while it is null. Updates
 * run at low-power priority every two minutes, and mIsUpdating makes repeated starts register the
 * callback once and stops remove it once. areLocationServicesEnabled checks settings
 * asynchronously, reports through the listener, and starts the settings resolution flow when it
 * can.
 */
package com.fenvevo.merchant.reader.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.fenvevo.android.logging.Log;

import javax.inject.Inject;

/**
 * The missing-permission lint check is silenced for the whole class; no runtime permission check
 * is made here, so that is left to callers.
 */
@SuppressLint("MissingPermission")
public class GoogleLocationServicesManager implements LocationManager {

    /**
     * Shared by the update request and the settings check, so both describe the same two minute
     * request.
     */
    private static final long LOCATION_SCAN_INTERVAL = 2 * 60 * 1000; // 2 minutes

    private SettingsClient mSettingsClient;
    private Location mLatestLocation;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private LocationCallback mLocationCallback;
    /**
     * Set in requestLocationUpdates before the request is sent and cleared in stopLocationUpdates;
     * it turns repeated starts and stops into no-ops.
     */
    private boolean mIsUpdating;

    @Inject
    public GoogleLocationServicesManager(SettingsClient settingsClient, FusedLocationProviderClient fusedLocationClient) {
        this.mSettingsClient = settingsClient;
        this.mFusedLocationProviderClient = fusedLocationClient;
        setLocationCallback();
    }

    /**
     * Builds a fresh request on each call; used both to register updates and to ask the settings
     * client whether such updates are possible.
     */
    private LocationRequest buildRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(
                LocationRequest.PRIORITY_LOW_POWER
        );
        mLocationRequest.setInterval(LOCATION_SCAN_INTERVAL);

        return mLocationRequest;
    }

    private void setLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result leaves the previous location in place; otherwise the result's last
                // location replaces it.
                if (locationResult != null) {
                    mLatestLocation = locationResult.getLastLocation();
                }
            }
        };
    }

    private void stopLocationUpdates() {
        if (mIsUpdating) {
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
            mIsUpdating = false;
        }
    }

    /**
     * Reads the last fix only when the availability task has already succeeded and reports a
     * location, and the last-fix task has succeeded too. Otherwise the previous value is returned,
     * which may be null.
     */
    private Location updateLatestLocation() {
        Task<LocationAvailability> locationAvailableTask = mFusedLocationProviderClient.getLocationAvailability();
        if (locationAvailableTask.isSuccessful() && locationAvailableTask.getResult().isLocationAvailable()) {
            Task<Location> lastLocationTask = mFusedLocationProviderClient.getLastLocation();
            if (lastLocationTask.isSuccessful()) {
                mLatestLocation = lastLocationTask.getResult();
            }
        }
        return mLatestLocation;
    }

    // LocationManager interface methods
    ///////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void areLocationServicesEnabled(final LocationStatusListener listener, final Activity activity) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(buildRequest());

        Task<LocationSettingsResponse> locationSettingsResponseTask = mSettingsClient.checkLocationSettings(builder.build());
        locationSettingsResponseTask.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // On success the second argument is false. It is true only on failure paths where
                // no resolution flow was started.
                boolean locationUsable = locationSettingsResponse.getLocationSettingsStates().isLocationUsable();
                listener.onStatus(locationUsable, false);
            }
        });

        locationSettingsResponseTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A resolvable failure with an activity present starts the system resolution flow,
                // whose result reaches that activity under LOCATION_RESOLUTION_REQUEST_CODE. The
                // listener hears false right away, not after the user answers.
                if (activity != null && e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(activity, AndroidLocationManager.LOCATION_RESOLUTION_REQUEST_CODE);
                        listener.onStatus(false, false);
                    } catch (IntentSender.SendIntentException sendEx) {
                        Log.e("Could not show dialog " + sendEx.getMessage());
                        listener.onStatus(false, true);
                    }
                } else {
                    listener.onStatus(false, true);
                }
            }
        });
    }

    @Override
    public void endLocationScanning() {
        // Stops at once, with no grace period; a stop without a prior start does nothing because
        // mIsUpdating is false.
        stopLocationUpdates();
    }

    @Override
    public Location getLatestLocation() {
        // A stored location, however old, is returned without asking the client.
        if (mLatestLocation != null) {
            return mLatestLocation;
        } else {
            return updateLatestLocation();
        }
    }

    public LocationCallback getLocationCallback() {
        return mLocationCallback;
    }

    @Override
    public boolean hasRecentLocation() {
        // Polls the client first, then reports whether any location, freshly read or stored
        // earlier, is present; its age is not checked.
        updateLatestLocation();
        return mLatestLocation != null;
    }

    @Override
    public void requestLocationUpdates() {
        // Returns early while updates are registered, so the callback is never registered twice.
        if (mIsUpdating) {
            return;
        } else {
            mIsUpdating = true;
        }

        LocationRequest locationRequest = buildRequest();
        // A null looper makes the fused client deliver callbacks on the calling thread's looper.
        mFusedLocationProviderClient.requestLocationUpdates(locationRequest, mLocationCallback, null);
    }

    @Override
    public void startLocationScanning() {
        // Starting is the same as requesting updates, so a second start while updating does
        // nothing.
        requestLocationUpdates();
    }
}
