/*
 * An Android Service that starts the SQL HTTP server on fixed port 10523 on a background thread,
 * keeps an ongoing notification for it, and advertises it on the local network through NSD as
 * DNS-SD HTTP. onStartCommand creates the server only while the server field is null, so later
 * start commands just log. The advertised name is built from stored customer and cash register
 * ids. registerService stores the NsdManager that onDestroy uses to withdraw the advertisement.
 * Binding returns a LocalBinder that declares no members.
 */
package com.valnedex.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.util.Locale;
import java.util.Random;

import timber.log.Timber;

/**
 * Cloud SQL service over KasaWifi local network LAN - nio (SQLSocketNioServer)
 */
public class SQLSocketServerService extends Service {
    public static final String NDS_SERVICE_TYPE = "_http._tcp";
    public static final String NDS_SERVICE_NAME = "JalraToSQLServer";
    public static final String TAG = SQLSocketServerService.class.getSimpleName();

    /**
     * This one value sets the listening port, the port advertised over NSD and the port shown in
     * the notification text.
     */
    public final int port = 10523;
    public NsdManager nsdManager;
    public SQLSocketNioServer server;

    // Binder given to clients
    public final IBinder binder = new LocalBinder();

    // Random number generator
    public final Random random = new Random();


    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Android 8.0 and later drop notifications posted to an unregistered channel, so this runs
     * before any notification is posted. The id here must stay equal to the one set in
     * getNotification.
     */
    public final void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.CHANNEL_SQL_NAME);
            String description = getString(R.string.channel_sql_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            final String channelID = "jalrato_channel_sql";
            NotificationChannel channel = new NotificationChannel(channelID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public Notification.Builder getNotification() {
        // The builder is returned unbuilt so callers can replace the content text first. The
        // notification is ongoing and does not auto-cancel, so the user cannot swipe it away.
        Notification.Builder builder = new Notification.Builder(this)
                     .setContentTitle(getString(R.string.sql_service_title))
                     .setContentText(getString(R.string.sql_service_content, String.valueOf(port)))
                     .setOngoing(true)
                     .setSmallIcon(R.drawable.ic_wifi_phone_service)
                     .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                     .setWhen(System.currentTimeMillis())
                     .setAutoCancel(false);
       // Make the notification red
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(Color.RED);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must match the channel id registered in createNotificationChannel.
            String CHANNEL_ID = "jalrato_channel_sql";
            builder.setChannelId(CHANNEL_ID);
        }
        return builder;
    }

    /** method for clients */
    public int getRandomNumber() {
        // Returns a value from 0 to 99.
        return random.nextInt(100);
    }

    @Override
    public void onDestroy() {

        // nsdManager is assigned only in registerService, so null here means no advertisement was
        // ever attempted.
        if(nsdManager!= null) {
            nsdManager.unregisterService(registrationListener);
            Timber.d("Discovery service unregistered");
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("onStartCommand(%d)", startId);

        createNotificationChannel();
        try {
            // The null check keeps repeated start commands from starting a second server and
            // thread on the same port.
            if(this.server == null) {
                this.server = new SQLSocketNioServer(this.port);

                new Thread(this.server).start();

                //Set Debug info listener
                server.setOnSQLDebugInfoListener(new SQLSocketNioServer.OnSQLDebugInfoListener() {
                    @Override
                    public void onStringData(@Nullable String data) {
                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        Notification.Builder builder = getNotification();
                        //Small debug info text
                        builder.setContentText(data);
                        // The string resource id is reused as the notification id. Each post here
                        // and below therefore updates one notification instead of adding another.
                        mNotificationManager.notify(R.string.sql_service_title, builder.build());
                    }
                });

                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.notify(R.string.sql_service_title, getNotification().build());

                //Register
                registerService(server.getPort());
            }

            Timber.d("Attempted to start thread");
        }
        catch (Exception ex) {
            Timber.e(ex, "Starting socket error");
        }

        // Service's default result, START_STICKY, asks the system to recreate the service if it is
        // killed.
        return super.onStartCommand(intent, flags, startId);
    }

    public void registerService(int port) {
        // Create the NsdServiceInfo object, and populate it.
        NsdServiceInfo serviceInfo  = new NsdServiceInfo();

        // The name is subject to change based on conflicts
        // with other services advertised on the same network.

        String composedServiceName = String.format(Locale.ENGLISH,"%s/%s/%d", SQLSocketServerService.NDS_SERVICE_NAME, PreferencesUtils.getInstance().getGlobalCustomerId(), PreferencesUtils.getInstance().getCashRegisterId());
        serviceInfo.setServiceName(composedServiceName);
        serviceInfo.setServiceType(NDS_SERVICE_TYPE);
        serviceInfo.setPort(port);

        nsdManager = (NsdManager) getSystemService(Context.NSD_SERVICE);

        try {
            // NsdManager refuses to register a listener that is already registered, so any earlier
            // registration made with this listener is dropped first. The catch absorbs the
            // exception thrown when nothing was registered yet.
            nsdManager.unregisterService(registrationListener);
        }
        catch (Exception ex) {
            Timber.e(ex);
        }

        try {
            // Registration is asynchronous; its outcome only reaches registrationListener, which
            // just logs it.
            nsdManager.registerService(
                    serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
            Timber.d("Discovery Registration starting on port %d", port);
        }
        catch (Exception ex) {
            Timber.e(ex);
        }
    }

    /**
     * One listener instance is shared by registration and unregistration, which is what lets
     * registerService and onDestroy withdraw an earlier advertisement. The callbacks only log, and
     * error codes are not recorded.
     */
    public final NsdManager.RegistrationListener registrationListener = new NsdManager.RegistrationListener() {

        @Override
        public void onServiceRegistered(NsdServiceInfo serviceInfo) {
            Timber.d("Discovery Service Registered: %s", serviceInfo.toString());
        }

        @Override
        public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            // Registration failed
            Timber.d("Discovery register failed : %s",  serviceInfo.toString());
        }

        @Override
        public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            // Service has been unregistered.  This only happens when you call
            // NsdManager.unregisterService() and pass in this listener.
            Timber.d("Discovery Service unRegistered: %s", serviceInfo.toString());

        }

        @Override
        public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            // Unregistration failed
            Timber.d("Discovery unRegister failed : %s", serviceInfo.toString());
        }
    };
}
