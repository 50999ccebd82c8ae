package com.fenvevo.android.logging;

import timber.log.Timber;

/**
 * The reader module's log, written through the app's Timber trees.
 */
public class Log {

    public static void d(String message) {
        Timber.d(message);
    }

    public static void w(String message) {
        Timber.w(message);
    }

    public static void e(String message) {
        Timber.e(message);
    }

    public static void e(String tag, String message) {
        Timber.tag(tag).e(message);
    }
}
