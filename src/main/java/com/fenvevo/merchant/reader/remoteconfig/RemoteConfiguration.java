/*
 * Declares typed lookups of remote configuration values by string key, plus a fetch call that
 * takes an expiration duration. The two constants are key names meant for these lookups.
 */
package com.fenvevo.merchant.reader.remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface RemoteConfiguration {

    String REMOTE_CONFIG_KEY_ACTIVATION_CODE_COUNTRIES = "merchant_activation_code_countries";
    String REMOTE_CONFIG_KEY_PIN_LITE_V2_LOGS_ENABLED_2 = "pin_lite_v2_logs_enabled_2";

    void fetch(long expirationDuration);

    @Nullable String stringForIdentifier(@NonNull String identifier);

    @Nullable Long longForIdentifier(@NonNull String identifier);

    @Nullable Double doubleForIdentifier(@NonNull String identifier);

    boolean boolForIdentifier(@NonNull String identifier);
}
