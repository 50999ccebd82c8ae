package com.valnedex.android.print;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;

/**
 * Stand-in for a network receipt printer on this machine: a TCP listener on 127.0.0.1 at the
 * port NetworkPrinter connects to (9100) that appends every byte it receives to a file.
 */
public class NetworkPrinterStandIn implements AutoCloseable {
    public static final int PORT = 9100;

    public final File file;
    private final ServerSocket server;
    private final Thread thread;
    private volatile int connections;

    public NetworkPrinterStandIn(File file) throws IOException {
        this.file = file;
        this.server = new ServerSocket();
        this.server.setReuseAddress(true);
        this.server.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        this.thread = new Thread(this::serve, "network-printer-stand-in");
        this.thread.setDaemon(true);
        this.thread.start();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept();
                 InputStream in = socket.getInputStream();
                 OutputStream out = new FileOutputStream(file, true)) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                synchronized (this) {
                    connections++;
                    notifyAll();
                }
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** Waits until a printing connection has ended and returns every byte received so far. */
    public byte[] awaitReceipt(long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (this) {
            while (connections == 0 && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
        }
        if (connections == 0) {
            throw new SocketTimeoutException("No print job arrived");
        }
        return Files.readAllBytes(file.toPath());
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
