package com.fenvevo.analyticskit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The reader module's analytics, sent through the app's Firebase Analytics.
 */
public class FirebaseAnalytics {

    private final com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics;

    public FirebaseAnalytics(Context context) {
        firebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context);
    }

    public void setEnabled(boolean enabled) {
        firebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
    }

    public void setUserID(String userId) {
        firebaseAnalytics.setUserId(userId);
    }

    public void setUserProperty(String propertyName, String propertyValue) {
        firebaseAnalytics.setUserProperty(propertyName, propertyValue);
    }

    public void setCurrentScreen(Activity activity, String screenName) {
        Bundle params = new Bundle();
        params.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        params.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.SCREEN_CLASS, activity.getClass().getSimpleName());
        firebaseAnalytics.logEvent(com.google.firebase.analytics.FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    public void trackEvent(String eventName, Bundle params) {
        firebaseAnalytics.logEvent(eventName, params);
    }
}
