/*
 * Abstracts analytics reporting: enabling collection, identifying the user, setting named user
 * properties, naming the current screen and sending events with an optional Bundle. The four
 * constants are the property names intended for setUserProperty.
 */
package com.fenvevo.merchant.reader.tracking;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AnalyticsTracker {

    String USER_PROPERTY_PRODUCTS_COUNT = "products_count";
    String USER_PROPERTY_MCC = "mcc";
    String USER_PROPERTY_CURRENCY_CODE = "currency_code";
    String USER_PROPERTY_COUNTRY_CODE = "country_code";

    void setEnabled(boolean enabled);

    void setUserID(@Nullable String userId);

    void setUserProperty(@NonNull String propertyName, @Nullable String propertyValue);

    void setCurrentScreen(@NonNull Activity activity, @NonNull String screenName);

    void trackEvent(@NonNull String eventName, @Nullable Bundle params);
}
