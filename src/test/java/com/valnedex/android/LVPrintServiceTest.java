package com.valnedex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.valnedex.android.events.LVPrintEvent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = LVPrintServiceTest.HostUsbManager.class)
public class LVPrintServiceTest {

    /** As on a device, the host opens no connection to a USB device the app has no permission for. */
    @Implements(UsbManager.class)
    public static class HostUsbManager extends ShadowUsbManager {
        @Implementation
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            return hasPermission(device) ? super.openDevice(device) : null;
        }
    }

    public static class Failures {
        final List<Throwable> thrown = Collections.synchronizedList(new ArrayList<Throwable>());

        @Subscribe
        public void onSubscriberException(SubscriberExceptionEvent event) {
            thrown.add(event.throwable);
        }
    }

    private final Failures failures = new Failures();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(failures);
    }

    private static UsbDevice lvPrinter() {
        UsbInterface intf = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        intf.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "cfg", 0, 50);
        configuration.setInterfaces(new Parcelable[]{intf});
        return new UsbDevice.Builder("/dev/bus/usb/001/003", 0x0483, 0x5740, 0, 0, 0, "LV", "Printer",
                "1.0", new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

    /** The printer is attached but the user has not yet answered the USB permission request. */
    @Test
    public void printBeforePermissionIsGrantedThrowsNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(lvPrinter(), false);
        EventBus.getDefault().register(failures);
        ServiceController<LVPrintService> controller =
                Robolectric.buildService(LVPrintService.class).create().startCommand(0, 1);

        EventBus.getDefault().post(new LVPrintEvent("Uctenka\n".getBytes(StandardCharsets.US_ASCII)));
        for (int i = 0; i < 150 && failures.thrown.isEmpty(); i++) {
            Thread.sleep(20);
        }
        controller.destroy();

        assertEquals(new ArrayList<Throwable>(), new ArrayList<>(failures.thrown));
    }
}
