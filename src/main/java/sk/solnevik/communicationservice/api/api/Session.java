/*
 * Opens the connection to the communication service and registers it with LcsServiceApi, reusing
 * an existing messenger when it reports connected. initSession must run first because it sets
 * serviceComponent, which openSession binds to. The storage paths are computed once, when the
 * class loads.
 */
package sk.solnevik.communicationservice.api.api;

import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;

import sk.solnevik.communicationservice.api.LcsServiceApi;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

public class Session {

    public final static String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public final static String bowaFolder = externalStoragePath + "/Bowa";
    public final static String PEGAS_SCRIPT_WORKING_FOLDER = bowaFolder + "/daldenor/scripts/";

    public static ComponentName serviceComponent;

    public static void openSession(final Context context) {
        BowaMessenger bowaMessenger = new BowaMessenger(context.getApplicationContext());
        bowaMessenger.start();
        try{
            // An interrupt during this pause only prints the trace; binding and registration still
            // go ahead.
            Thread.sleep(10);
        }catch (InterruptedException e) {
            e.printStackTrace();
        }
        bowaMessenger.bindService(serviceComponent);
        LcsServiceApi.getInstance().initComponents(bowaMessenger);
    }

    public static void initSession(final Context context) {
        serviceComponent = new ComponentName("sk.singularisdev.androidekasa.client",
                "sk.solnevik.communicationservice.communication.CommunicationService");
        boolean isSessionOpen = false;
        if (LcsServiceApi.getInstance().hasMessenger()) {
            isSessionOpen = LcsServiceApi.getInstance().getMessenger().isConnected();
        }
        // isSessionOpen can only be true when a messenger exists, so a new session opens whenever
        // there is no messenger or it reports not connected.
        if (!(LcsServiceApi.getInstance().hasMessenger() && isSessionOpen)) {
            Session.openSession(context);
        }
    }


}
