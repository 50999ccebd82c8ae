/*
 * Sends crash-reporting data to Crashlytics. The two instance methods forward exceptions and a
 * user identifier as a CrashTracker, while the static setters attach custom keys only from a fixed
 * whitelist. Any other key throws IllegalStateException instead of reaching Crashlytics, so a new
 * key needs both a constant and a case here.
 */
package com.fenvevo.merchant.reader.reporting;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;

import javax.inject.Inject;

import timber.log.Timber;

public class CrashlyticsHelper implements CrashTracker {

    public static final String CUSTOM_KEY_COUNT = "count";
    public static final String CUSTOM_KEY_RESULT_COUNT = "result_count";
    public static final String CUSTOM_KEY_IS_CANCELLED = "is_cancelled";

    @Inject
    public CrashlyticsHelper() {
    }

    /**
     * Only is_cancelled is accepted. A known int key such as "count" still throws here, because
     * each key is tied to one value type.
     */
    public static void setCustomKeyBooleanValue(@NonNull String key, boolean value) {
        switch (key) {
            case CUSTOM_KEY_IS_CANCELLED:
                Timber.d("Sending Crashlytics custom key: " + key + " with value: " + value);
                Crashlytics.setBool(key, value);
                break;
            default:
                throw new IllegalStateException("Invalid Crashlytics custom key with boolean value: " + key
                        + ". Do NOT add another key without public discussion, there is a limit of 64 keys and they cannot be deleted");
        }
    }

    /**
     * Example: setCustomKeyIntValue("result_count", 12) logs and calls Crashlytics.setInt. Passing
     * "is_cancelled" throws, since that is a boolean key.
     */
    public static void setCustomKeyIntValue(@NonNull String key, int value) {
        switch (key) {
            case CUSTOM_KEY_COUNT:
            case CUSTOM_KEY_RESULT_COUNT:
                Timber.d("Sending Crashlytics custom key: " + key + " with value: " + value);
                Crashlytics.setInt(key, value);
                break;
            default:
                throw new IllegalStateException("Invalid Crashlytics custom key with int value: " + key
                        + ". Do NOT add another key without public discussion, there is a limit of 64 keys and they cannot be deleted");
        }
    }

    @Override public void logException(Exception ex) {
        Crashlytics.logException(ex);
    }

    @Override public void setUserIdentifier(String identifier) {
        Crashlytics.setUserIdentifier(identifier);
    }
}
