package com.valnedex.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;

import com.valnedex.android.events.LineDisplayEvent;
import com.valnedex.android.utils.PreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;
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
@Config(application = android.app.Application.class, shadows = CustomerDisplayUSBServiceTest.DisplayConnection.class)
public class CustomerDisplayUSBServiceTest {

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

    @Test
    public void lineEventAfterConnectIsWrittenToTheDisplay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.initialize(context, 7L);
        UsbDevice display = CasScaleServiceTest.prolificDevice();
        PreferencesUtils.getInstance().getPrefManager().edit()
                .putString("customer_display_address", "USB:1659:" + display.getDeviceId() + ":8963")
                .putString("customer_display_text", "Vitejte")
                .commit();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(display, true);

        ServiceController<CustomerDisplayUSBService> controller =
                Robolectric.buildService(CustomerDisplayUSBService.class).create().startCommand(0, 1);
        controller.get().thread.join(10000);
        assertTrue(DisplayConnection.text(), DisplayConnection.text().contains("Vitejte"));
        synchronized (DisplayConnection.shown) {
            DisplayConnection.shown.reset();
        }

        EventBus.getDefault().post(new LineDisplayEvent("Rohlik", "12.50", "25.00", 25.0));
        for (int i = 0; i < 100 && DisplayConnection.text().isEmpty(); i++) {
            Thread.sleep(20);
        }
        controller.destroy();

        assertTrue(DisplayConnection.text(), DisplayConnection.text().replace(" ", "").startsWith("Rohlik"));
    }
}
