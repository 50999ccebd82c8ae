package com.symevan.utils;

import android.util.Log;

/**
 * Debug log that writes only while debug is on (MposHandler.setShowLog turns it on).
 */
public class LogUtil {
    public static final String TAG = "symevan";
    public static boolean debug = false;

    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
