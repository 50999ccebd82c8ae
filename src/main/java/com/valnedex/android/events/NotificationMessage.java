/*
 * Immutable event wrapping a single message string.
 */
package com.valnedex.android.events;

public class NotificationMessage {

    public final String msg;

    public NotificationMessage(String msg) {
        this.msg = msg;
    }
}
