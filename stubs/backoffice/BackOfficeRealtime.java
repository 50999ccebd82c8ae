package backoffice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in for the back office's realtime channel (WebSocketConnectorService): a bare WebSocket
 * server on 127.0.0.1 that accepts registers and sends them the text messages given to
 * {@link #announce(String)}. What the registers send is read and dropped. {@link #start()} points
 * the app at it through the system property {@value #PROPERTY}.
 */
public class BackOfficeRealtime {

    public static final String PROPERTY = "backoffice.realtime.url";

    private final ServerSocket server;
    private final List<OutputStream> clients = new ArrayList<>();

    private BackOfficeRealtime(ServerSocket server) {
        this.server = server;
    }

    public static BackOfficeRealtime start() throws IOException {
        BackOfficeRealtime rt = new BackOfficeRealtime(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
        Thread accept = new Thread(rt::acceptLoop, "realtime stand-in");
        accept.setDaemon(true);
        accept.start();
        System.setProperty(PROPERTY, "ws://127.0.0.1:" + rt.server.getLocalPort() + "/realtime");
        return rt;
    }

    public void stop() throws IOException {
        server.close();
        System.clearProperty(PROPERTY);
    }

    public synchronized int clientCount() {
        return clients.size();
    }

    /** Sends one text message to every connected register. */
    public synchronized void announce(String text) throws IOException {
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        for (OutputStream os : clients) {
            os.write(0x81);
            if (payload.length < 126) {
                os.write(payload.length);
            } else {
                os.write(126);
                os.write(payload.length >> 8);
                os.write(payload.length & 0xff);
            }
            os.write(payload);
            os.flush();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                InputStream in = socket.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
                String key = null;
                for (String line; (line = reader.readLine()) != null && !line.isEmpty(); ) {
                    if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                        key = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
                OutputStream os = socket.getOutputStream();
                os.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                os.flush();
                synchronized (this) {
                    clients.add(os);
                }
                Thread drain = new Thread(() -> {
                    try {
                        while (reader.read() >= 0) {
                            // frames from the register are not used
                        }
                    } catch (IOException ignored) {
                        // connection gone
                    }
                    synchronized (this) {
                        clients.remove(os);
                    }
                });
                drain.setDaemon(true);
                drain.start();
            } catch (Exception e) {
                // server closed or a broken handshake
            }
        }
    }
}
