/*
 * Holds a Wi-Fi multicast lock for the service so the device keeps receiving multicast packets.
 * Each start command acquires a new lock on a short-lived thread, and the service cannot be bound.
 */
package com.valnedex.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

public class MultiCastService extends Service {
    public static final String TAG = MultiCastService.class.getSimpleName();
    /**
     * Replaced by every acquisition, so it refers to the most recently created lock.
     */
    public WifiManager.MulticastLock multicastLock;

    public static void acquireFromService(MultiCastService service) {
        service.acquireMulticastLock();
    }

    public final void acquireMulticastLock() {
        WifiManager wifiManager =
                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            multicastLock = wifiManager.createMulticastLock("multicast-jalrato-lock");
            // With reference counting, each acquire needs a matching release on the same lock
            // before the lock is actually released.
            multicastLock.setReferenceCounted(true);
            multicastLock.acquire();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Log.d(TAG, "onStart(" + startId + ")");

        // Acquire the lock on a separate thread
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                acquireFromService(MultiCastService.this);
            }
        });
        t.start();


        // START_STICKY asks the system to recreate the service after it is killed, which acquires
        // a lock again.
        return START_STICKY;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
