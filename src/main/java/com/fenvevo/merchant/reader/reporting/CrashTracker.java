package com.fenvevo.merchant.reader.reporting;

/**
 * Where the reader module reports exceptions; CrashlyticsHelper sends them to Crashlytics.
 */
public interface CrashTracker {

    void logException(Exception ex);

    void setUserIdentifier(String identifier);
}
