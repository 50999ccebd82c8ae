/*
 * Contract giving header and value arrays plus an overridden toString.
 */
package com.valnedex.android.rest.models;

public interface ICsvRow {
    String[] getHeaders();
    Object[] getRow();
    public String toString();
}
