/*
 * Injectable no-op RemoteConfiguration: fetch does nothing and every lookup reports no value.
 * Strings, longs and doubles come back null and booleans come back false, so anything gated on
 * boolForIdentifier stays off.
 */
package com.fenvevo.merchant.reader.remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import javax.inject.Inject;

public class RemoteConfigurationStub implements RemoteConfiguration {

    @Inject
    public RemoteConfigurationStub() {
    }

    @Override public void fetch(long expirationDuration) {

    }

    @Nullable
    @Override public String stringForIdentifier(@NonNull String identifier) {
        return null;
    }

    @Nullable @Override public Long longForIdentifier(@NonNull String identifier) {
        return null;
    }

    @Nullable @Override public Double doubleForIdentifier(@NonNull String identifier) {
        return null;
    }

    @Override public boolean boolForIdentifier(@NonNull String identifier) {
        return false;
    }
}
