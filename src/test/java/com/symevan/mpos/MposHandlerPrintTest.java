package com.symevan.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.symevan.Settings;
import com.symevan.SwipeEvent;
import com.symevan.SwipeListener;
import com.symevan.enums.CardDetected;
import com.symevan.enums.EmvStatus;
import com.symevan.enums.PrintStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MposHandlerPrintTest {

    private File device;

    @After
    public void tearDown() {
        MposHandler.instance = null;
        if (device != null) {
            device.delete();
        }
    }

    /** Frame as the module expects it: 02, two length bytes, payload, xor of length and payload. */
    private static byte[] frame(byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x02);
        int hi = payload.length / 256, lo = payload.length % 256;
        out.write(hi);
        out.write(lo);
        int x = hi ^ lo;
        for (byte b : payload) {
            out.write(b);
            x ^= b & 0xff;
        }
        out.write(x);
        return out.toByteArray();
    }

    /** Connects the handler straight to the device file, with the listener (if any) added first. */
    private MposHandler connect(SwipeListener listener) throws InterruptedException {
        MposHandler handler = MposHandler.getInstance(RuntimeEnvironment.getApplication());
        handler.setParameters(device.getAbsolutePath(), 115200);
        handler.directConnect = true;
        if (listener != null) {
            handler.addSwipeListener(listener);
        }
        handler.connect();
        for (int i = 0; i < 50 && !handler.isConnected(); i++) {
            Thread.sleep(20);
        }
        assertTrue(handler.isConnected());
        return handler;
    }

    @Test
    public void prnStrSendsTheTextLineToTheSerialDevice() throws Exception {
        device = File.createTempFile("ttyMpos", ".dev");
        MposHandler handler = connect(null);

        Settings settings = Settings.getInstance(handler);
        settings.prnStr("Total 12.50\n");
        settings.prnStart();

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        text.write(new byte[]{0x1c, 0x02});
        text.write("Total 12.50\n".getBytes(StandardCharsets.US_ASCII));
        expected.write(frame(text.toByteArray()));
        expected.write(frame(new byte[]{0x1c, 0x03}));
        assertEquals(new String(expected.toByteArray(), StandardCharsets.ISO_8859_1),
                new String(Files.readAllBytes(device.toPath()), StandardCharsets.ISO_8859_1));
        assertTrue(settings.isPrinting());
    }

    /** The module reports a card put in and taken out again, both frames arriving in one read. */
    @Test
    public void twoCardEventsInOneReadBothReachTheListener() throws Exception {
        device = File.createTempFile("ttyMpos", ".fifo");
        device.delete();
        assertEquals(0, new ProcessBuilder("mkfifo", device.getAbsolutePath()).start().waitFor());
        final List<CardDetected> cards = Collections.synchronizedList(new ArrayList<CardDetected>());
        MposHandler handler = connect(new SwipeListener() {
            @Override public void onConnected(SwipeEvent event) { }
            @Override public void onDisconnected(SwipeEvent event) { }
            @Override public void onParseData(SwipeEvent event) { }
            @Override public void onCardDetect(CardDetected cardDetected) { cards.add(cardDetected); }
            @Override public void onPrintStatus(PrintStatus printStatus) { }
            @Override public void onEmvStatus(EmvStatus emvStatus) { }
        });

        ByteArrayOutputStream events = new ByteArrayOutputStream();
        events.write(frame(new byte[]{0x49}));
        events.write(frame(new byte[]{0x4f}));
        try (FileOutputStream module = new FileOutputStream(device)) {
            module.write(events.toByteArray());
        }
        for (int i = 0; i < 50 && cards.size() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(CardDetected.INSERTED, CardDetected.REMOVED), new ArrayList<>(cards));
    }

    /** In transparent mode the module answers a passed-on card command with status word 90 00. */
    @Test
    public void transparentReplyReachesTheListenerAsTwoHexDigitsPerByte() throws Exception {
        device = File.createTempFile("ttyMpos", ".dev");
        final List<String> replies = Collections.synchronizedList(new ArrayList<String>());
        MposHandler handler = connect(new SwipeListener() {
            @Override public void onConnected(SwipeEvent event) { }
            @Override public void onDisconnected(SwipeEvent event) { }
            @Override public void onParseData(SwipeEvent event) { replies.add(event.getValue()); }
            @Override public void onCardDetect(CardDetected cardDetected) { }
            @Override public void onPrintStatus(PrintStatus printStatus) { }
            @Override public void onEmvStatus(EmvStatus emvStatus) { }
        });

        PipedOutputStream module = new PipedOutputStream();
        handler.isTransparent = true;
        handler.transparentReader = new TransparentSerialReader(handler, new PipedInputStream(module));
        handler.transparentReader.start();
        module.write(new byte[]{(byte) 0x90, 0x00});
        module.flush();
        for (int i = 0; i < 50 && replies.isEmpty(); i++) {
            Thread.sleep(20);
        }
        handler.transparentReader.stop();

        assertEquals(Collections.singletonList("9000"), new ArrayList<>(replies));
    }
}
