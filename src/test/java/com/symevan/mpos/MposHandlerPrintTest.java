package com.symevan.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.symevan.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

    @Test
    public void prnStrSendsTheTextLineToTheSerialDevice() throws Exception {
        device = File.createTempFile("ttyMpos", ".dev");
        MposHandler handler = MposHandler.getInstance(RuntimeEnvironment.getApplication());
        handler.setParameters(device.getAbsolutePath(), 115200);
        handler.directConnect = true;
        handler.connect();
        for (int i = 0; i < 50 && !handler.isConnected(); i++) {
            Thread.sleep(20);
        }
        assertTrue(handler.isConnected());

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
}
