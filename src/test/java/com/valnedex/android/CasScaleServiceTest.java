package com.valnedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.view.View;

import com.valnedex.android.events.ScaleEvent;
import com.valnedex.android.rest.models.ScaleConfigObject;
import com.valnedex.android.ui.activities.ScaleConfigActivity;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = CasScaleServiceTest.ScaleConnection.class)
public class CasScaleServiceTest {

    /**
     * The scale at the other end of the USB cable: answers ENQ with ACK and DC1 with a weighing
     * frame (stable, positive, 1.25 kg).
     */
    @Implements(UsbDeviceConnection.class)
    public static class ScaleConnection extends ShadowUsbDeviceConnection {
        static final ArrayDeque<Byte> toHost = new ArrayDeque<>();
        static final byte[] WEIGHT = {0x01, 0x02, 0x53, 0x20, '0', '0', '1', '.', '2', '5', 'k', 'g', 0x03, 0x00, 0x04};
        static final byte[] ERROR = {0x01, 0x02, 0x55, 0x46, '0', '0', '0', '.', '0', '0', 'k', 'g', 0x03, 0x00, 0x04};
        static volatile byte[] frame = WEIGHT;
        static volatile boolean acks = true;

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            synchronized (toHost) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    for (int i = offset; i < offset + length; i++) {
                        if (buffer[i] == 0x05 && acks) {
                            toHost.add((byte) 0x06);
                        } else if (buffer[i] == 0x11) {
                            for (byte b : frame) {
                                toHost.add(b);
                            }
                        }
                    }
                    return length;
                }
                int n = 0;
                while (n < length && !toHost.isEmpty()) {
                    buffer[offset + n++] = toHost.poll();
                }
                return n == 0 ? -1 : n;
            }
        }
    }

    public static class Weights {
        final BlockingQueue<ScaleEvent> events = new LinkedBlockingQueue<>();

        @Subscribe
        public void onScaleEvent(ScaleEvent event) {
            events.add(event);
        }
    }

    private final Weights weights = new Weights();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(weights);
        PreferencesUtils.destroy();
        ScaleConnection.frame = ScaleConnection.WEIGHT;
        ScaleConnection.acks = true;
        synchronized (ScaleConnection.toHost) {
            ScaleConnection.toHost.clear();
        }
    }

    private ServiceController<CasScaleService> startScale() {
        Context context = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(weights);
        ScaleConfigObject config = new ScaleConfigObject();
        config.setEnabled(true);
        config.setSpeed(9600);
        Intent intent = new Intent(context, CasScaleService.class).putExtra(CasScaleService.ARG_CONFIG, config);
        return Robolectric.buildService(CasScaleService.class, intent).create().startCommand(0, 1);
    }

    private static void attachScale() {
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(prolificDevice(), true);
    }

    /** The PL2303 USB-serial cable (Prolific 067b:2303) that the scale and the line displays hang on. */
    static UsbDevice prolificDevice() {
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

    @Test
    public void weighingFrameBecomesScaleEventWithWeight() throws Exception {
        attachScale();
        ServiceController<CasScaleService> controller = startScale();

        ScaleEvent connected = weights.events.poll(5, TimeUnit.SECONDS);
        ScaleEvent reading = weights.events.poll(5, TimeUnit.SECONDS);
        controller.destroy();

        assertNotNull(connected);
        assertEquals(ScaleEvent.CONNECTED, connected.getEventType());
        assertNotNull(reading);
        assertEquals(ScaleEvent.READING, reading.getEventType());
        assertEquals(1.25, reading.getWeight(), 0.0001);
        assertTrue(reading.isStable());
        assertTrue(reading.isKg());
    }

    /** The set-up screen tests the scale at the chosen speed and saves it. */
    @Test
    public void scaleSetUpTestsAndSavesTheChosenSpeed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.initialize(context, 7L);
        attachScale();
        ScaleConfigActivity screen = Robolectric.buildActivity(ScaleConfigActivity.class).setup().get();
        screen.speedSpinner.setSelection(1);
        ArrayList<View> buttons = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(buttons, "Test scale", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();

        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(19200, started.<ScaleConfigObject>getParcelableExtra(CasScaleService.ARG_CONFIG).getSpeed());
        ServiceController<CasScaleService> controller = Robolectric.buildService(CasScaleService.class, started).create().startCommand(0, 1);
        for (long end = System.currentTimeMillis() + 5000; !"1.250 kg".contentEquals(screen.scaleDataText.getText()) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        controller.destroy();
        assertEquals("1.250 kg", screen.scaleDataText.getText().toString());

        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertTrue(screen.isFinishing());
        assertTrue(PreferencesUtils.getInstance().getScaleConfig().contains("\"speed\":19200"));
    }

    /** The scale picked among the attached USB devices is the one the set-up screen shows again. */
    @Test
    public void scalePickedInTheSetUpIsSelectedOnReopening() {
        PreferencesUtils.initialize(RuntimeEnvironment.getApplication(), 7L);
        attachScale();
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(new UsbDevice.Builder("/dev/bus/usb/001/003", 0x10C4, 0xEA60, 0, 0, 0,
                "Silicon Labs", "CP2102", "1.0", new UsbConfiguration[0], "2", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "2";
                    }
                }), true);
        ScaleConfigActivity screen = Robolectric.buildActivity(ScaleConfigActivity.class).setup().get();
        screen.addressSpinner.setSelection(1);

        shadowOf(screen).clickMenuItem(R.id.action_save);

        ScaleConfigActivity reopened = Robolectric.buildActivity(ScaleConfigActivity.class).setup().get();
        assertEquals(1, reopened.addressSpinner.getSelectedItemPosition());
    }

    @Test
    public void scaleErrorFrameGivesErrorEventAndNoWeight() throws Exception {
        ScaleConnection.frame = ScaleConnection.ERROR;
        attachScale();
        ServiceController<CasScaleService> controller = startScale();

        ScaleEvent connected = weights.events.poll(5, TimeUnit.SECONDS);
        ScaleEvent error = weights.events.poll(5, TimeUnit.SECONDS);
        controller.destroy();

        assertEquals(ScaleEvent.CONNECTED, connected.getEventType());
        assertNotNull(error);
        assertEquals(ScaleEvent.PUT_OVER, error.getEventType());
    }

    @Test
    public void scaleThatNeverAcksGivesTooManyErrorEvent() throws Exception {
        ScaleConnection.acks = false;
        attachScale();
        ServiceController<CasScaleService> controller = startScale();

        ScaleEvent connected = weights.events.poll(5, TimeUnit.SECONDS);
        ScaleEvent error = weights.events.poll(30, TimeUnit.SECONDS);
        controller.destroy();

        assertEquals(ScaleEvent.CONNECTED, connected.getEventType());
        assertNotNull(error);
        assertEquals(ScaleEvent.ERROR_TOO_MANY, error.getEventType());
    }

    @Test
    public void missingScaleGivesInitFailedEvent() throws Exception {
        ServiceController<CasScaleService> controller = startScale();

        ScaleEvent event = weights.events.poll(5, TimeUnit.SECONDS);
        controller.destroy();

        assertNotNull(event);
        assertEquals(ScaleEvent.ERROR_INIT_FAILED, event.getEventType());
    }
}
