/*
 * Injectable AnalyticsTracker whose every method ignores its arguments, so callers can report
 * events, properties and screens without anything being sent. Unlike FirebaseTracker, it accepts
 * any property or event name without throwing.
 */
package com.fenvevo.merchant.reader.tracking;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import javax.inject.Inject;

public class AnalyticsTrackerStub implements AnalyticsTracker {

    @Inject
    public AnalyticsTrackerStub() {
    }

    @Override public void setEnabled(boolean enabled) {
        // NOOP
    }

    @Override public void setUserID(@Nullable String userId) {
        // NOOP
    }

    @Override public void setUserProperty(@NonNull String propertyName, @Nullable String propertyValue) {
        // NOOP
    }

    @Override public void setCurrentScreen(@NonNull Activity activity, @NonNull String screenName) {
        // NOOP
    }

    @Override public void trackEvent(@NonNull String eventName, @Nullable Bundle params) {
        // NOOP
    }
}
