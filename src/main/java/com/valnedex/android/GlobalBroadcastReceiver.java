/*
 * Routes incoming broadcasts by action. A USB attach is forwarded on EventBus and may lead to a
 * USB permission request, depending on Loader flags and the vendor ID, and the permission result
 * shows a toast. Boot completion opens RegistrationActivity on some devices. ECR2 response and
 * failure broadcasts are reposted as ECR2BroadcastEvent. Push messages are dispatched by their
 * x-type extra to static handlers on MyFirebaseMessagingService.
 */
package com.valnedex.android;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.widget.Toast;

import com.valnedex.android.app.Loader;
import com.valnedex.android.events.ECR2BroadcastEvent;
import com.valnedex.android.events.PPEKKEvent;
import com.valnedex.android.events.USBEvent;
import com.valnedex.android.ui.activities.RegistrationActivity;
import com.valnedex.android.utils.SimpleUtils;

import org.greenrobot.eventbus.EventBus;

/**
 *  Receiving Intent from USB Events
 *
 *  Process the USB Permission is needed
 *
 */

public class GlobalBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = GlobalBroadcastReceiver.class.getSimpleName();

    /**
     * Action of the PendingIntent used for permission requests; CustomerDisplayUSBService and
     * LVPrintService build theirs with the same literal, so their results carry this action too.
     */
    public static final String ACTION_USB_PERMISSION = "com.valnedex.android.USB_PERMISSION";

    @SuppressLint("LogNotTimber")
    @Override
    public void onReceive(Context context, Intent intent) {


        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
            synchronized (this) {


                // The USBEvent is posted before any vendor filtering, so subscribers see every
                // attached device even when no permission is requested.
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                EventBus.getDefault().post(new USBEvent(intent.getAction(), usbDevice));
                // With Loader.isLVRed() true, only vendor 0x0483 gets past here, and the check
                // further down returns for that vendor too. Under that flag no permission is
                // requested here; LVPrintService requests it itself when it opens the device.
                if(Loader.isLVRed() && usbDevice.getVendorId() != 0x0483) {
                    Log.d(TAG, "Ignoring device " + usbDevice.getVendorId() + ":"+usbDevice.getDeviceId());
                    return;
                }
                // With Loader.isHitXL() true, only vendor 0x8866 goes on to permission handling.
                if(Loader.isHitXL() && usbDevice.getVendorId() != 0x8866) {
                    Log.d(TAG, "Ignoring Permissions for vendor " + usbDevice.getVendorId());
                    return;
                }
                // If the attach intent already reports permission as granted, the device is only
                // logged.
                if(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    Log.d(TAG, "USB Permissions already granted for " + usbDevice.getVendorId() + ":"+usbDevice.getDeviceId());
                } else {
                    if(Loader.isLVRed() && usbDevice.getVendorId() == 0x0483) {
                        Log.d(TAG, "LV ignored");
                        return;
                    }
                    Log.d(TAG, "USB Permissions requesting for " + usbDevice.getVendorId() + ":"+usbDevice.getDeviceId());

                    UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                    // The system answers the request by broadcasting ACTION_USB_PERMISSION, with
                    // the device in EXTRA_DEVICE and the decision in EXTRA_PERMISSION_GRANTED.
                    PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
                    usbManager.requestPermission(usbDevice, mPermissionIntent);

                }
            }
        }
        else if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
            // The toast shows the vendor ID of the device carried in EXTRA_DEVICE.
            Toast.makeText(context, "USB Permissions Granted " + ((UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)).getVendorId(), Toast.LENGTH_SHORT).show();
        }
        else if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Only devices for which Loader.isV1Compatible(), isHit108L() or isN910() is true open
            // the registration screen after boot.
            if(!(Loader.isV1Compatible() || Loader.isHit108L() || Loader.isN910())) {
                return;
            }

            Intent startIntent = new Intent(context, RegistrationActivity.class);
            // The boot_intent extra marks this launch as coming from boot.
            startIntent.putExtra("boot_intent", true);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context
            // such as a receiver.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startIntent);
        }
        else if("cz.jalrato.ppekk.NOTIFY_REQUEST".equals(intent.getAction())) {

            String scope = intent.getStringExtra("extra_scope");
            int requestId = intent.getIntExtra("extra_request_id", 0);

            // The posted PPEKKEvent carries none of the intent's extras.
            EventBus.getDefault().post(new PPEKKEvent());
        }
        else if("com.payten.ecrapp.ACTION_RESPONSE".equals(intent.getAction())) {
            // The raw bytes from the "data" extra are posted as a RESPONSE event and then logged
            // through SimpleUtils.toHex.
            byte[] data = intent.getExtras().getByteArray("data");

            EventBus.getDefault().post(new ECR2BroadcastEvent(ECR2BroadcastEvent.RESPONSE, data));
            Log.d(TAG, "Got ECR2 intent " + intent.getAction() + " Data: " + SimpleUtils.toHex( data));

        }
        else if("com.payten.ecrapp.ACTION_REQUEST_FAILURE".equals(intent.getAction())) {
            // Failure data is handled the same way with REQUEST_FAILURE, but it is logged before
            // it is posted.
            byte[] data = intent.getExtras().getByteArray("data");

            Log.d(TAG, "Got ECR2 intent " + intent.getAction() + " Data: " + SimpleUtils.toHex( data));

            EventBus.getDefault().post(new ECR2BroadcastEvent(ECR2BroadcastEvent.REQUEST_FAILURE, data));


        }
        else if ("pushy.me".equals(intent.getAction())) {

            // A push message without an x-type extra is logged and ignored.
            if(!intent.hasExtra("x-type")) {
                Log.w(TAG, "Received unsupported message from Pushy");
                return;
            }

            // Each known x-type calls the matching static MyFirebaseMessagingService method with
            // the context and intent; any other value matches no case and nothing happens.
            switch (intent.getStringExtra("x-type")) {
                case "license":
                    {
                        MyFirebaseMessagingService.applyPushyLicense(context, intent);
                    }
                    break;

                case "sql":
                    {
                        MyFirebaseMessagingService.applyPushySQL(context, intent);
                    }
                    break;

                case "entity":
                    {
                        MyFirebaseMessagingService.applyPushyEntity(context, intent);
                    }
                    break;

                case "pref-upload":
                    {
                        MyFirebaseMessagingService.applyPushyPreferencesUpload(context, intent);
                    }
                    break;

                case "pref-update":
                    {
                        MyFirebaseMessagingService.applyPushyPreferences(context, intent);
                    }
                    break;

                case "app":
                    {
                        MyFirebaseMessagingService.applyPushyAppLaunch(context, intent);
                    }
                    break;

                case "notification":
                    {
                        MyFirebaseMessagingService.applyPushyNotification(context, intent);
                    }
                    break;
            }

        }
    }
}
