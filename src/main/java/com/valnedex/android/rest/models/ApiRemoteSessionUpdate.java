/*
 * Deprecated holder of a remote session update: the constructor requires a service type and tag,
 * while handle and pinCode may be null.
 */
package com.valnedex.android.rest.models;

import androidx.annotation.Nullable;

@Deprecated
public class ApiRemoteSessionUpdate {

    public String serviceType;
    public String tag;

    public String handle;
    public String pinCode;

    public ApiRemoteSessionUpdate(String serviceType, String tag, @Nullable String handle, @Nullable String pinCode) {
        this.serviceType = serviceType;
        this.tag = tag;
        this.handle = handle;
        this.pinCode = pinCode;
    }
}
