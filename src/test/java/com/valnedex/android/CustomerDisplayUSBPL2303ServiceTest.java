package com.valnedex.android;

import static org.junit.Assert.assertTrue;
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

import com.valnedex.android.utils.PreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = CustomerDisplayUSBPL2303ServiceTest.DisplayConnection.class)
public class CustomerDisplayUSBPL2303ServiceTest {

    /** The line display at the other end of the PL2303 cable: keeps what it is sent. */
    @Implements(UsbDeviceConnection.class)
    public static class DisplayConnection extends ShadowUsbDeviceConnection {
        static final ByteArrayOutputStream shown = new ByteArrayOutputStream();

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            if (endpoint.getDirection() != UsbConstants.USB_DIR_OUT) {
                return 0;
            }
            synchronized (shown) {
                shown.write(buffer, offset, length);
            }
            return length;
        }

        static String text() {
            synchronized (shown) {
                return new String(shown.toByteArray(), StandardCharsets.US_ASCII);
            }
        }
    }

    @After
    public void tearDown() {
        PreferencesUtils.destroy();
        synchronized (DisplayConnection.shown) {
            DisplayConnection.shown.reset();
        }
    }

    private static UsbDevice prolificDevice() {
        UsbInterface intf = new UsbInterface(0, 0, "serial", 0xff, 0, 0);
        intf.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "cfg", 0, 50);
        configuration.setInterfaces(new Parcelable[]{intf});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x067b, 0x2303, 0, 0, 0, "Prolific", "USB-Serial",
                "1.0", new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

    /** The display is plugged in only after the service's first connect attempt found none. */
    @Test
    public void laterStartConnectsWhenTheFirstAttemptFoundNoDisplay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.initialize(context, 7L);
        PreferencesUtils.getInstance().getPrefManager().edit()
                .putString("customer_display_address", "USB:1659:1003:8963")
                .putString("customer_display_text", "Vitejte")
                .commit();

        ServiceController<CustomerDisplayUSBPL2303Service> controller =
                Robolectric.buildService(CustomerDisplayUSBPL2303Service.class).create().startCommand(0, 1);
        controller.get().executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(20, TimeUnit.SECONDS);

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(prolificDevice(), true);
        controller.startCommand(0, 2);
        controller.get().executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(20, TimeUnit.SECONDS);
        String shown = DisplayConnection.text();
        controller.destroy();

        assertTrue(shown, shown.contains("Vitejte"));
    }
}
