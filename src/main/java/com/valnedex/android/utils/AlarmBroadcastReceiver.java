/*
 * Declares a broadcast receiver together with ALARM_REQUEST_CODE, a shared request code constant
 * kept on the receiver class.
 */
package com.valnedex.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    public static final int ALARM_REQUEST_CODE = 291;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
