/*
 * Wraps a single int code set at construction.
 */
package com.valnedex.android.rest.models;

public class ApiHelpCodeUpdate {

    public int code;

    public ApiHelpCodeUpdate(int code) {
        this.code = code;
    }
}
