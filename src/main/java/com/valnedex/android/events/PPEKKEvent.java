/*
 * Holds only an intent action string constant; the class has no instance state.
 */
package com.valnedex.android.events;

public class PPEKKEvent {

    public static final String ACTION = "cz.jalrato.ppekk.NOTIFY_REQUEST";
}
