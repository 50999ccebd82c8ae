/*
 * Declares an empty public marker interface with no members.
 */
package com.valnedex.android.app;

public interface JdbcDatabaseResults {
}
