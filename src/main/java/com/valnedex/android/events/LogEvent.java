/*
 * Immutable pair of a scope string and a req string, stored as given.
 */
package com.valnedex.android.events;

public class LogEvent {

    public final String scope;
    public final String req;

    public LogEvent(String scope, String req) {
        this.scope = scope;
        this.req = req;
    }
}
