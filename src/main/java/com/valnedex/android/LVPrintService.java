/*
 * Sends print data from LVPrintEvent to the USB device with vendor ID 0x0483 by bulk transfer.
 * Each event runs initUsbInterfaces, which finds the device, requests permission if needed and
 * waits briefly for it, opens the device and claims an interface from findUsbInterface. It then
 * stores the IN and OUT endpoints in fields. The event handler writes the data plus three newlines
 * to the OUT endpoint and closes the connection, so every print opens the device again.
 * UsbConnectionTask opens the device the same way, then idles while running is true and connection
 * is set.
 */
package com.valnedex.android;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.valnedex.android.events.LVPrintEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class LVPrintService extends Service {
    public static final String TAG = LVPrintService.class.getSimpleName();
    /**
     * The binder holds a direct reference to this service for clients in the same process.
     */
    public final IBinder binder = new LocalBinder(this);
    /**
     * Opened by initUsbInterfaces and closed after each print event and in onDestroy.
     */
    public UsbDeviceConnection connection;
    public PendingIntent permissionIntent;
    public UsbDevice mUsbDevice;

    /**
     * Last non-control OUT endpoint found on the claimed interface; print data goes here.
     */
    public UsbEndpoint outEndpoint;
    public UsbEndpoint inEndpoint;

    public UsbInterface mInterface;
    public boolean running = false;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.tag(TAG);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);

        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Throwable e) {
            Log.e(TAG, "Closing error", e);
        }

        this.running = false;
        super.onDestroy();
    }


    /**
     * BACKGROUND mode keeps the blocking bulk transfers off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(
            final LVPrintEvent event) {


        // The device is scanned and opened again on every event because the previous event closed
        // the connection.
        initUsbInterfaces();;

        if(connection != null) {
            // A timeout of 0 means no timeout, so each bulk transfer blocks until it completes;
            // the data is followed by three newline bytes.
            connection.bulkTransfer(outEndpoint, event.data, event.data.length, 0);
            connection.bulkTransfer(outEndpoint, "\n\n\n".getBytes(), 3, 0);
            // Closing here makes the next event open the device afresh.
            connection.close();
            Log.d(TAG, "Done");
        }
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting only sets running; no thread is launched here, and START_STICKY asks the system
        // to recreate the service after it is killed.
        this.running = true;
        return START_STICKY;
    }


    public class LocalBinder extends Binder {
        public final LVPrintService service;

        public LocalBinder(LVPrintService service) {
            this.service = service;
        }
    }

    public final void initUsbInterfaces()
    {
        Log.d(TAG, "initUSBInterfaces()");

        final String ACTION_USB_PERMISSION = "com.valnedex.android.USB_PERMISSION";

        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        // Every device with vendor ID 0x0483 is processed, so when several are attached the fields
        // end up describing the last one that opened.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if(device.getVendorId() == 0x0483) {
                mUsbDevice = device;
                // Without permission it sends a request, then polls hasPermission up to 20 times,
                // 50 ms apart (about 1 s); openDevice below is tried even if no answer came in
                // that time.
                if (!usbManager.hasPermission(device)) {
                    permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
                    usbManager.requestPermission(device, permissionIntent);

                    try {
                        int waited = 0;
                        while (!usbManager.hasPermission(device) && waited < 20) {
                            waited++;
                            Thread.sleep(50);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "Permissions granted to " + mUsbDevice.getVendorId());
                }

                // If the device cannot be opened, the loop moves on to the next device.
                connection = usbManager.openDevice(mUsbDevice);
                if (connection == null) {
                    Log.e(TAG, "Error opening USB device");
                    continue;
                }
                mInterface = findUsbInterface(mUsbDevice);
                // Passing true to claimInterface lets the platform detach a kernel driver that
                // holds the interface.
                if (!connection.claimInterface(mInterface, true)) {
                    Log.e(TAG, "Error claiming USB interface");
                }

                // Control endpoints are skipped; each remaining endpoint overwrites outEndpoint or
                // inEndpoint by direction, so the last one of each direction wins.
                for (int i = 0; i < mInterface.getEndpointCount(); ++i) {
                    UsbEndpoint endPoint = mInterface.getEndpoint(i);
                    // Every endpoint except the control one is accepted
                    if (endPoint.getType() != UsbConstants.USB_ENDPOINT_XFER_CONTROL) {
                        if (endPoint.getDirection() == UsbConstants.USB_DIR_OUT)
                            outEndpoint = endPoint;
                        else if (endPoint.getDirection() == UsbConstants.USB_DIR_IN)
                            inEndpoint = endPoint;
                    }
                }
            }
        }

    }

    /**
     * Returns the first interface whose class is printer, communications or vendor-specific and
     * whose protocol is 0 or 2, or null if none fits. Example: interface 0 with class COMM and
     * protocol 1, then interface 1 with class PRINTER and protocol 2, returns interface 1.
     */
    public static UsbInterface findUsbInterface(final UsbDevice usbDevice) {
        final int iCount = usbDevice.getInterfaceCount();
        for (int iIndex = 0; iIndex < iCount; iIndex++) {
            final UsbInterface usbInterface = usbDevice.getInterface(iIndex);
            if(usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER || usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                if (usbInterface.getInterfaceProtocol() == 2 || usbInterface.getInterfaceProtocol() == 0) {
                    return usbInterface;
                }
            } else if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC) {
                if(usbInterface.getInterfaceProtocol() == 2 || usbInterface.getInterfaceProtocol() == 0)
                    return usbInterface;
            }
        }

        Timber.d("Could not find appropriate USB interface");

        return null;
    }


    /**
     * Opens the device through initUsbInterfaces, then sleeps in 50 ms steps until running turns
     * false or connection is null.
     */
    public class UsbConnectionTask implements Runnable {
        public final LVPrintService service;

        public UsbConnectionTask(LVPrintService service) {
            this.service = service;
        }

        @Override
        public void run() {

            initUsbInterfaces();

            if(outEndpoint == null || inEndpoint == null) {
                Log.d(TAG, "USB Connection created");

            } else {
                Log.d(TAG, "USB Connection created");
            }

            while( connection != null && running) {
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Log.d(TAG, "Thread execution complete");
        }
    }

    /**
     * Instance of UsbConnectionTask tied to this service.
     */
    public Runnable connectionTask = new UsbConnectionTask(this);
}
