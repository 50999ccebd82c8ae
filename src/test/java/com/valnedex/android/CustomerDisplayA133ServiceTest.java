package com.valnedex.android;

import static org.junit.Assert.assertEquals;

import com.quarovel.device.CustomerDisplay;
import com.quarovel.device.SDK;
import com.valnedex.android.events.LineDisplayEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomerDisplayA133ServiceTest {

    /** The terminal's display as the device SDK would hand it out; it records what it is sent. */
    static final List<String> shown = Collections.synchronizedList(new ArrayList<String>());

    static class RecordingDisplay extends CustomerDisplay {
        @Override public void clear() { shown.add("clear"); }
        @Override public void setCursorPos(int line, int column) { shown.add("pos " + line + "," + column); }
        @Override public void write(String text) { shown.add(text); }
        @Override public void setBacklight(boolean on) { shown.add("backlight " + on); }
        @Override public void setBacklightTimeout(int seconds) { }
        @Override public void close() { shown.add("close"); }
    }

    static class DeviceSdk extends SDK {
        @Override public String getVersion() { return "test"; }
        @Override public Object newInstance(String classname) { return new RecordingDisplay(); }
        @Override public void powerOff() { }
        @Override public String getProperty(String key) { return null; }
    }

    @After
    public void tearDown() {
        SDK.instance = null;
        shown.clear();
    }

    @Test
    public void lineEventIsWrittenToTheDisplay() throws Exception {
        SDK.instance = new DeviceSdk();
        ServiceController<CustomerDisplayA133Service> controller =
                Robolectric.buildService(CustomerDisplayA133Service.class).create();

        EventBus.getDefault().post(new LineDisplayEvent("Rohlik", "12.50", "25.00", 25.0));
        for (int i = 0; i < 100 && !shown.contains("close"); i++) {
            Thread.sleep(20);
        }
        controller.destroy();

        assertEquals(new ArrayList<>(java.util.Arrays.asList("clear", "pos 0,0", "Rohlik",
                "pos 1,0", String.format("%19s", "12.50"), "pos 3,0",
                String.format("%-8s%10s", "Celkem:", "25.00"), "backlight true", "close")),
                new ArrayList<>(shown));
    }
}
