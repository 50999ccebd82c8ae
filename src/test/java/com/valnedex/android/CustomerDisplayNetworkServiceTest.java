package com.valnedex.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valnedex.android.events.LineDisplayEvent;
import com.valnedex.android.utils.PreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CustomerDisplayNetworkServiceTest {

    @After
    public void tearDown() {
        PreferencesUtils.destroy();
    }

    @Test
    public void lineEventIsPostedToTheDisplayOnThisMachine() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.initialize(context, 1L);
        context.getSharedPreferences(PreferencesUtils.getPreferenceFName(context, 1L), Context.MODE_PRIVATE).edit()
                .putString(PreferencesUtils._Fields.CUSTOMER_DISPLAY_ADDRESS.getKey(), "NETP:127.0.0.1:token")
                .commit();

        // The display's HTTP endpoint, on this machine at the port the service posts to.
        final ServerSocket server = new ServerSocket(55769, 1, InetAddress.getByName("127.0.0.1"));
        final AtomicReference<String> request = new AtomicReference<>();
        Thread display = new Thread(() -> {
            try (Socket s = server.accept()) {
                s.setSoTimeout(5000);
                InputStream in = s.getInputStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                int contentLength = -1, headerEnd = -1;
                byte[] chunk = new byte[1024];
                while (headerEnd < 0 || buf.size() < headerEnd + contentLength) {
                    int n = in.read(chunk);
                    if (n < 0) {
                        break;
                    }
                    buf.write(chunk, 0, n);
                    String text = new String(buf.toByteArray(), StandardCharsets.UTF_8);
                    if (headerEnd < 0 && text.contains("\r\n\r\n")) {
                        headerEnd = text.indexOf("\r\n\r\n") + 4;
                        for (String line : text.substring(0, headerEnd).split("\r\n")) {
                            if (line.toLowerCase().startsWith("content-length:")) {
                                contentLength = Integer.parseInt(line.substring(15).trim());
                            }
                        }
                    }
                }
                request.set(new String(buf.toByteArray(), StandardCharsets.UTF_8));
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}"
                        .getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (Exception ignored) {
            }
        });
        display.start();

        ServiceController<CustomerDisplayNetworkService> controller =
                Robolectric.buildService(CustomerDisplayNetworkService.class).create().startCommand(0, 1);
        EventBus.getDefault().post(new LineDisplayEvent("Rohlik", "12.50", 12.5));
        display.join(10000);
        server.close();
        controller.destroy();

        String posted = request.get();
        assertNotNull(posted);
        assertTrue(posted, posted.startsWith("POST /api/customer_display "));
        assertTrue(posted, posted.contains("customer_display"));
        assertTrue(posted, posted.contains("Rohlik"));
        assertTrue(posted, posted.contains("12.50"));
    }
}
