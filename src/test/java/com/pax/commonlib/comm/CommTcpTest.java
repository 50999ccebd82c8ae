package com.pax.commonlib.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommTcpTest {

    @Test
    public void connectsSendsAndReceivesWithLocalServer() throws Exception {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final AtomicReference<String> request = new AtomicReference<>();
        Thread peer = new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                byte[] buf = new byte[4];
                int n = 0;
                while (n < 4) {
                    n += in.read(buf, n, 4 - n);
                }
                request.set(new String(buf, StandardCharsets.US_ASCII));
                OutputStream out = s.getOutputStream();
                out.write("PONG".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(200);
            } catch (Exception ignored) {
            }
        });
        peer.start();

        CommTcp comm = new CommTcp("127.0.0.1", server.getLocalPort(), 2000, 2000);
        comm.connect();
        assertEquals(IComm.ConnectStatus.CONNECTED, comm.getConnectStatus());
        comm.send("PING".getBytes(StandardCharsets.US_ASCII));
        byte[] reply = comm.recv(4);
        comm.disconnect();
        peer.join(2000);
        server.close();

        assertEquals("PING", request.get());
        assertArrayEquals("PONG".getBytes(StandardCharsets.US_ASCII), reply);
        assertEquals(IComm.ConnectStatus.DISCONNECTED, comm.getConnectStatus());
    }

    @Test
    public void refusedConnectionGivesConnectError() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = server.getLocalPort();
        server.close();

        CommTcp comm = new CommTcp("127.0.0.1", port, 1000, 1000);
        try {
            comm.connect();
            fail("connect to a closed port must fail");
        } catch (CommException e) {
            assertEquals(CommException.COMM_ERR_CONNECT, e.getExceptionCode());
        }
    }
}
