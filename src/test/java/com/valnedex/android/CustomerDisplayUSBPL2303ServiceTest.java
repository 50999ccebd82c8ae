package com.valnedex.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbManager;

import com.valnedex.android.utils.PreferencesUtils;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = CustomerDisplayUSBServiceTest.DisplayConnection.class)
public class CustomerDisplayUSBPL2303ServiceTest {

    @After
    public void tearDown() {
        PreferencesUtils.destroy();
        synchronized (CustomerDisplayUSBServiceTest.DisplayConnection.shown) {
            CustomerDisplayUSBServiceTest.DisplayConnection.shown.reset();
        }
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
        shadowOf(usbManager).addOrUpdateUsbDevice(CasScaleServiceTest.prolificDevice(), true);
        controller.startCommand(0, 2);
        controller.get().executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(20, TimeUnit.SECONDS);
        String shown = CustomerDisplayUSBServiceTest.DisplayConnection.text();
        controller.destroy();

        assertTrue(shown, shown.contains("Vitejte"));
    }
}
