/*
 * Adapts the FirebaseAnalytics base class to AnalyticsTracker, overriding only setUserProperty and
 * trackEvent to check names before delegating to super. Because the class is concrete, the
 * remaining interface methods are satisfied by inherited ones. Names outside the fixed lists throw
 * rather than reaching Firebase, so a misspelled name fails at the call site instead of being
 * sent.
 */
package com.fenvevo.merchant.reader.tracking;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvevo.analyticskit.FirebaseAnalytics;

import timber.log.Timber;

public class FirebaseTracker extends FirebaseAnalytics implements AnalyticsTracker {

    public FirebaseTracker(Context context) {
        super(context);
    }

    @Override public void setUserProperty(@NonNull String propertyName, @Nullable String propertyValue) {
        // Only the four AnalyticsTracker constants pass, and the value may be null and is passed
        // through unchanged. Any other name throws IllegalStateException.
        switch (propertyName) {
            case AnalyticsTracker.USER_PROPERTY_COUNTRY_CODE:
            case AnalyticsTracker.USER_PROPERTY_CURRENCY_CODE:
            case AnalyticsTracker.USER_PROPERTY_MCC:
            case AnalyticsTracker.USER_PROPERTY_PRODUCTS_COUNT:
                Timber.d("Sending Firebase user property: " + propertyName + " with value: " + propertyValue);
                super.setUserProperty(propertyName, propertyValue);
                break;
            default:
                throw new IllegalStateException("Invalid Firebase user property: " + propertyName
                        + ". Do NOT add another property without public discussion, there is limit of 25 properties and they cannot be deleted");
        }
    }

    @Override public void trackEvent(@NonNull String eventName, @Nullable Bundle params) {
        // Example: trackEvent("reader_setup", params) goes to super, while "reader_login" throws
        // IllegalArgumentException, a different type from the one setUserProperty throws. A null
        // eventName throws NullPointerException from the string switch.
        switch (eventName) {
            case "reader_monitoring":
            case "app_monitoring":
            case "reader_checkout":
            case "reader_setup":
            case "reader_troubleshooting":
            case "reader_compatibility":
            case "air_bluetooth_reset":
                super.trackEvent(eventName, params);
                break;
            default:
                throw new IllegalArgumentException("Invalid Firebase event name: " + eventName
                        + ". Do NOT add another event without public discussion, number of events are limited and they cannot be deleted");
        }
    }
}
