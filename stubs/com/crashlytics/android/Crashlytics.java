// Stand-in for the old Crashlytics SDK (not served here): the calls the reader module makes,
// passed on to Firebase Crashlytics, which the app already uses.
package com.crashlytics.android;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Crashlytics {

    public static void setBool(String key, boolean value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void setInt(String key, int value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public static void setUserIdentifier(String identifier) {
        FirebaseCrashlytics.getInstance().setUserId(identifier);
    }
}
