/*
 * Shows each LineDisplayEvent from the EventBus on a customer display. The service registers for
 * events in onCreate, and each event arrives on an EventBus background thread. There it is wrapped
 * in a message with code 101 and queued to a dedicated HandlerThread, so display writes run one at
 * a time in arrival order. For each message the callback opens a new CustomerDisplay, clears it,
 * writes up to three lines, turns on the backlight and closes the display. Local clients can get
 * the service instance through LocalBinder.
 */
package com.valnedex.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.valnedex.android.events.LineDisplayEvent;
import com.quarovel.device.CustomerDisplay;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Writes line display events to the customer display
 */
public class CustomerDisplayA133Service<T> extends Service {

    public final static String TAG = CustomerDisplayA133Service.class.getSimpleName();
    public Handler workerHandler;
    public final IBinder binder = new LocalBinder();
    public boolean started = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        EventBus.getDefault().register(this);

        // Init background thread
        HandlerThread workerThread = new HandlerThread("Customer Display Thread");
        workerThread.start();
        // Messages go to messageCallback. It returns false, so the Handler then calls its own
        // handleMessage, which does nothing by default.
        workerHandler = new Handler(workerThread.getLooper(), messageCallback);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        // The service unregisters first so no new messages arrive. quitSafely then lets messages
        // already due run before the thread stops.
        workerHandler.getLooper().quitSafely();

        started = false;

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        started = true;

        return START_STICKY;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(LineDisplayEvent event) {

        Message message = new Message();
        message.what = 101;
        message.obj = event;

        workerHandler.sendMessage(message);
    }


    /**
     * Binder
     */
    public class LocalBinder extends Binder {

        public CustomerDisplayA133Service getService() {
            Timber.d("getService()");
            return CustomerDisplayA133Service.this;
        }
    }


    /**
     * Message handler
     */
    public Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 101) {

                CustomerDisplay customerDisplay = null;

                LineDisplayEvent event = (LineDisplayEvent) msg.obj;
                try {

                    // Create instance
                    customerDisplay = CustomerDisplay.newInstance();

                    // Vymaz displej
                    customerDisplay.clear();

                    // Prvni radka
                    customerDisplay.setCursorPos(0, 0);
                    customerDisplay.write(event.first);

                    // Druha radka
                    customerDisplay.setCursorPos(1, 0);
                    // The second line is right-aligned in 19 characters: "12.50" gets 14 leading
                    // spaces. Longer text is not truncated.
                    customerDisplay.write(String.format("%19s", event.second));

                    // Tretí radek
                    customerDisplay.setCursorPos(3, 0);
                    if(!TextUtils.isEmpty(event.third)) {
                        // The label is padded to 8 characters and the value right-aligned in 10.
                        // "99.00" becomes "Celkem: " followed by 5 spaces and the value, 18
                        // characters in all. Row 2 stays blank after the clear.
                        customerDisplay.write(String.format("%-8s%10s", "Celkem:", event.third));
                    }

                    // Zapni displej
                    customerDisplay.setBacklight(true);
                    customerDisplay.setBacklightTimeout(200);
                } catch (Throwable t) {
                    // Catching Throwable keeps one failed write from ending the worker thread, so
                    // later events are still shown.
                    Timber.e(t, "Write Error");
                } finally {

                    if(customerDisplay != null) {
                        // Closed in finally, so each message releases the display it opened.
                        customerDisplay.close();
                    }
                }
            }

            return false;
        }
    };
}
