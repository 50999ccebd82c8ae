/*
 * Keeps one shared binding to a plugin service in a fixed package and exposes its AIDL interface.
 * initService must run first: it starts the service, then binds it with connection as the
 * callback. The callback stores the proxy and sets bound when the connection arrives, and clears
 * both on disconnect. Until then, getRemoteService returns null.
 */
package com.valnedex.android.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cz.jalrato.android.IJalraToPlugin;

import timber.log.Timber;

public class KasaPluginHelpers {
    public boolean bound = false;
    public IJalraToPlugin remoteService;

    public static KasaPluginHelpers instance;

    /**
     * Creates the instance on the first call; later calls return the same object and its binding
     * state.
     */
    public static KasaPluginHelpers getInstance() {
        if (instance == null) {
            instance = new KasaPluginHelpers();
        }
        return instance;
    }

    public IJalraToPlugin getRemoteService() {
        // The proxy is returned whether or not the binding is up; only a warning is logged, so
        // callers must handle null.
        if (!bound) {
            Timber.w("Service is bound in getRemoteService()");
        }
        return remoteService;
    }

    public void initService(Context context) {
        Intent it = new Intent();
        it.setPackage("cz.jalrato.plugin.demo");
        it.setAction("cz.jalrato.plugin.demo.KasaPluginService");
        context.startService(it);
        // Starting before binding keeps the service running after an unbind, and BIND_AUTO_CREATE
        // creates it if it is not running.
        context.bindService(it, connection, Context.BIND_AUTO_CREATE);
        Timber.d("initService()");
    }

    public ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Timber.d("Service connected");
            // asInterface wraps the binder in a proxy for calling the plugin across processes.
            remoteService = IJalraToPlugin.Stub.asInterface(iBinder);
            bound = true;
        }


        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Timber.d("Service has unexpectedly disconnected");
            // Clearing the proxy makes getRemoteService return null again until the service
            // reconnects.
            remoteService = null;
            bound = false;
        }
    };
}
