/*
 * Drives a customer-facing line display over a USB serial adapter through PL2303Driver.
 * onStartCommand starts displayRunnable on a worker thread. That thread reads the display address
 * and text from PreferencesUtils, finds the USB device by vendor ID, opens it, sets 9600 baud and
 * writes the first text line. The thread leaves connection and serialDriver in fields, and
 * onEventBackgroundThread writes each LineDisplayEvent from EventBus through that same driver, so
 * events that arrive before both fields are set are logged and dropped. onDestroy unregisters from
 * EventBus and closes the connection.
 */
package com.valnedex.android;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.valnedex.android.events.LineDisplayEvent;
import com.valnedex.android.print.PrintStringBuilder;
import com.valnedex.android.utils.PreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import tw.com.prolific.driver.pl2303.PL2303Driver;

public class CustomerDisplayUSBService extends Service {
    public static final String TAG = CustomerDisplayUSBService.class.getSimpleName();
    /**
     * Handed to bound clients; LocalBinder lets callers in the same process reach this instance
     * directly.
     */
    public final IBinder binder = new LocalBinder();
    /**
     * Set to true by onStartCommand and to false by onDestroy; the display thread does not read
     * it.
     */
    public boolean running = false;
    public UsbEndpoint endpoint;
    /**
     * ASCII carriage return, written after the first text line during setup.
     */
    public static final byte[] CARRIAGE_RETURN = {0x0D};
    /**
     * Null until the worker thread finds and opens the device; closed in onDestroy.
     */
    public UsbDeviceConnection connection;
    /**
     * Created by displayRunnable once the connection is open; onEventBackgroundThread writes
     * through it.
     */
    public PL2303Driver serialDriver;
    /**
     * The worker running displayRunnable; onStartCommand keeps it while it is alive and replaces
     * it once it has finished.
     */
    public Thread thread;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Timber.tag(TAG);

        // Registering here lets onEventBackgroundThread receive LineDisplayEvent posts for the
        // whole life of the service.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new events from reaching the write path while the connection
        // is being closed.
        EventBus.getDefault().unregister(this);

        try {
            if (connection != null) {
                connection.close();
            }
        }
        catch (Exception e) {
            Timber.e(e, "Closing error");
        }

        running = false;
        super.onDestroy();
    }

    /**
     * BACKGROUND mode keeps the USB writes off the main thread: posts from a background thread run
     * on that thread, and posts from the main thread run on the EventBus background thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(final LineDisplayEvent event) {
        // Only the display thread sets these two fields, so this check catches events that arrive
        // before setup has succeeded or after it has failed.
        if (connection == null || serialDriver == null) {
            Timber.e("Connection or interface is null");
            return;
        }
        // Collecting every part in one stream lets the display receive the whole update in a
        // single driver write.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            outputStream.write(new byte[]{});
            outputStream.write(new byte[]{});
            // The text of event.first goes through PrintStringBuilder.decompose and is encoded as
            // US-ASCII, which turns any non-ASCII character into '?'.
            outputStream.write(PrintStringBuilder.decompose(event.first.replaceAll("", " ")).getBytes(StandardCharsets.US_ASCII));

            outputStream.write(new byte[]{});
            outputStream.write(new byte[]{});

            // event.second goes through the same decompose step and the same US-ASCII encoding.
            outputStream.write(String.format(Locale.US, "", "Celkem:", PrintStringBuilder.decompose(event.second.replaceAll("", " "))).getBytes(StandardCharsets.US_ASCII));
            outputStream.write(new byte[]{});

            outputStream.flush();
            byte[] out = outputStream.toByteArray();

            // The write is skipped when the driver reports no connection; the logged number is
            // what serialDriver.write returns.
            if(serialDriver.isConnected())
                Timber.d("Amount written B %d", serialDriver.write(out));
        } catch (Exception e) {
            // Any failure while building or writing is logged and that event is dropped; the
            // service keeps running.
            Timber.e(e, "Write exception");
        }
    }

    public class LocalBinder extends Binder {
        /**
         * Bound clients call this to get the running service object itself.
         */
        public CustomerDisplayUSBService getService() {
            Timber.d("getService()");
            // Return this instance so clients can call public methods
            return CustomerDisplayUSBService.this;
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        running = true;
        // If we get killed, after returning from here, restart


        if(thread == null) {
            // The first start command launches the worker.
            thread = new Thread(displayRunnable);
            thread.start();
        } else {
            // A finished worker is replaced, for example one that returned because permission was
            // missing, so a later start command retries the whole setup. A live worker is left
            // alone, so a second connection is not opened.
            if(!thread.isAlive()) {
                Timber.i("Thread is not alive. Attempting to restart");
                thread.interrupt();
                thread = new Thread(displayRunnable);
                thread.start();;
            } else {
                Timber.i("Thread is alive");
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand and the worker again.
        return START_STICKY;
    }

    public Runnable displayRunnable = new Runnable() {
        @Override
        public void run() {
            String address = PreferencesUtils.getInstance().getCustomerDisplayAddress();
            Timber.d("Preferences display address: %s", address);
            String text = PreferencesUtils.getInstance().getCustomerDisplayText();
            // Splitting on "\n" always yields at least one element, so empty text gives lines[0]
            // as an empty string.
            String[] lines = text.split("\n");


            // The address is split on ':' and its second part parsed as the vendor ID, so
            // "USB:1234:5" gives 1234. An address with no ':' or with a non-numeric second part
            // throws here and ends the thread.
            String[] addressParts = address.split(":");
            int vendorId = Integer.valueOf(addressParts[1]);

            UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

            UsbDevice usbDevice = null;

            // Devices are matched by prefix: a device with vendor ID 1234 matches because the
            // address starts with "USB:1234". A matching device with permission is taken. A
            // matching device without permission gets a request whose result is broadcast to the
            // USB_PERMISSION action, and the search stops; usbDevice then stays null unless an
            // earlier device was taken, so the worker returns and a later start command tries
            // again.
            for (Map.Entry<String, UsbDevice> entry: usbManager.getDeviceList().entrySet()) {
                if(address.startsWith(String.format(Locale.ENGLISH, "USB:%d", entry.getValue().getVendorId())) ) {
                    if(!usbManager.hasPermission(entry.getValue())) {
                        PendingIntent permissionIntent = PendingIntent.getBroadcast(CustomerDisplayUSBService.this, 390, new Intent("com.valnedex.android.USB_PERMISSION"), 0);
                        Timber.i("Missing permissions for %d:%d", entry.getValue().getVendorId(), entry.getValue().getDeviceId());

                        usbManager.requestPermission(entry.getValue(), permissionIntent);
                        break;
                    } else {
                        usbDevice = entry.getValue();
                        Timber.d("Using device "+entry.getValue().getVendorId()+":"+entry.getValue().getDeviceId());
                    }
                }
            }

            // Without a device the fields stay null, so every display event is dropped until a
            // later start succeeds.
            if(usbDevice == null) {
                Timber.d("Device not found by vendorId: %d", vendorId);
                return;
            }
            // openDevice returns null when the device cannot be opened, for example when
            // permission is not granted.
            connection = usbManager.openDevice(usbDevice);
            if(connection == null) {
                Timber.e("mConnection is null");
                return;
            }

            serialDriver = new PL2303Driver(((UsbManager) getSystemService(Context.USB_SERVICE)),
                    CustomerDisplayUSBService.this, "com.someperm");


            //Check if it supports it
            if(!serialDriver.PL2303USBFeatureSupported()) {
                Timber.i("No Support USB host API");
            }

            //Get all available devices
            if(!serialDriver.enumerate()) {
                Timber.d("no more devices found");
            }

            Timber.d("Serial created");

            try {
                Thread.sleep(1500);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }

            // After a 1.5 s pause the driver is set to 9600 baud before the first write.
            serialDriver.InitByBaudRate(PL2303Driver.BaudRate.B9600, 700);

            // Polls isConnected up to 20 times, 100 ms apart (about 2 s), and writes the first
            // text line once the driver reports a connection; after 20 misses it falls through
            // without this write.
            boolean wrote = false;
            int attempts = 0;
            while (!wrote && attempts < 20) {
                if(serialDriver.isConnected()) {
                    serialDriver.write(lines[0].getBytes());
                    wrote = true;
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }

                    attempts++;
                }
            }
            Timber.d("Is connected> %s", serialDriver.isConnected());
            // These writes run whether or not the loop succeeded: lines[0] as US-ASCII, then
            // CARRIAGE_RETURN and "AA". Any exception is dropped, so the thread still logs that it
            // is done.
            try {
                serialDriver.write(new byte[]{});
                serialDriver.write(new byte[]{});
                serialDriver.write(new byte[]{});
                serialDriver.write(lines[0].getBytes(StandardCharsets.US_ASCII));
                serialDriver.write(CARRIAGE_RETURN);
                serialDriver.write("AA".getBytes(StandardCharsets.US_ASCII));
            } catch (Exception e) {
            }
            Timber.d("Thread is done");
        }
    };
}
