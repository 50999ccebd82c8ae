/*
 * Logs receipt of the BTLE_SCAN broadcast action and takes no other action; intents with any other
 * action are ignored.
 */
package eu.zentalor;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

@SuppressLint("LogNotTimber")
public class BeaconBroadcastReceiver extends BroadcastReceiver {
    public static final String BT_SCAN_ACTION = "eu.zentalor.BTLE_SCAN";
    public static final String logTag = BeaconBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BT_SCAN_ACTION.equals(intent.getAction())) {
            Log.d(logTag, "BluetoothLe Broadcast Action " + intent.getAction());
        }
    }
}
