package relay;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the hosted WebSocket relay of the remote file transfer (WebSocketClient), which
 * cannot be had here. A plain WebSocket server on 127.0.0.1 that passes messages between the
 * ends of a room: "handshake" gets a client id, "subscribe" joins a room, "publish" goes to the
 * other subscribers of the room. Each request with a callback is answered with that callback.
 * WebSocketClient uses it when the system property {@value #PROPERTY} holds its URL
 * ({@link #start()} sets it).
 */
public class RelayServer {

    public static final String PROPERTY = "relay.url";

    private final ServerSocket server;
    private final Map<String, Set<Peer>> rooms = new ConcurrentHashMap<>();
    /** messages published, in order */
    public final List<JsonObject> published = Collections.synchronizedList(new ArrayList<>());

    private RelayServer(ServerSocket server) {
        this.server = server;
    }

    /** Starts on a free port of 127.0.0.1 and points WebSocketClient at it. */
    public static RelayServer start() throws IOException {
        RelayServer relay = new RelayServer(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
        Thread accept = new Thread(relay::acceptLoop, "relay-accept");
        accept.setDaemon(true);
        accept.start();
        System.setProperty(PROPERTY, relay.url());
        return relay;
    }

    public String url() {
        return "ws://127.0.0.1:" + server.getLocalPort() + "/websocket";
    }

    public void stop() throws IOException {
        server.close();
        System.clearProperty(PROPERTY);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> new Peer(socket).run(), "relay-peer");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void onText(Peer from, String text) throws IOException {
        JsonObject req = JsonParser.parseString(text).getAsJsonObject();
        String type = req.has("type") ? req.get("type").getAsString() : "";
        JsonObject answer = new JsonObject();
        if (req.has("callback")) {
            answer.add("callback", req.get("callback"));
        }
        if (type.equals("handshake")) {
            answer.addProperty("client_id", from.id);
        } else if (type.equals("subscribe") && req.has("room")) {
            rooms.computeIfAbsent(req.get("room").getAsString(), k -> new CopyOnWriteArraySet<>()).add(from);
            answer.addProperty("room", req.get("room").getAsString());
        } else if (type.equals("publish") && req.has("room")) {
            JsonObject out = new JsonObject();
            out.addProperty("type", "publish");
            out.addProperty("room", req.get("room").getAsString());
            out.addProperty("client_id", from.id);
            out.addProperty("timestamp", System.currentTimeMillis() / 1000);
            if (req.has("message")) {
                out.add("message", req.get("message"));
            }
            published.add(out);
            for (Peer peer : rooms.getOrDefault(req.get("room").getAsString(), Collections.emptySet())) {
                if (peer != from) {
                    peer.send(out.toString());
                }
            }
        } else {
            answer.addProperty("error", "unknown request " + type);
        }
        if (answer.has("callback") || answer.has("error")) {
            from.send(answer.toString());
        }
    }

    /** One WebSocket connection (RFC 6455 text frames). */
    private class Peer {
        final String id = UUID.randomUUID().toString();
        final Socket socket;
        OutputStream out;

        Peer(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket) {
                InputStream in = s.getInputStream();
                out = s.getOutputStream();
                String key = null;
                for (String line; !(line = readLine(in)).isEmpty(); ) {
                    if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                        key = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
                synchronized (this) {
                    out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                            + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                while (true) {
                    int b0 = in.read();
                    int b1 = in.read();
                    if (b0 < 0 || b1 < 0) {
                        break;
                    }
                    long len = b1 & 0x7f;
                    if (len == 126) {
                        len = (in.read() << 8) | in.read();
                    } else if (len == 127) {
                        len = 0;
                        for (int i = 0; i < 8; i++) {
                            len = (len << 8) | in.read();
                        }
                    }
                    byte[] mask = new byte[4];
                    if ((b1 & 0x80) != 0) {
                        readFully(in, mask);
                    }
                    byte[] payload = new byte[(int) len];
                    readFully(in, payload);
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                    int opcode = b0 & 0x0f;
                    if (opcode == 8) {
                        frame(8, payload);
                        break;
                    } else if (opcode == 9) {
                        frame(10, payload);
                    } else if (opcode == 0 || opcode == 1) {
                        message.write(payload);
                        if ((b0 & 0x80) != 0) {
                            onText(this, new String(message.toByteArray(), StandardCharsets.UTF_8));
                            message.reset();
                        }
                    }
                }
            } catch (Exception e) {
                // connection gone
            } finally {
                for (Set<Peer> room : rooms.values()) {
                    room.remove(this);
                }
            }
        }

        void send(String text) throws IOException {
            frame(1, text.getBytes(StandardCharsets.UTF_8));
        }

        synchronized void frame(int opcode, byte[] payload) throws IOException {
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            f.write(0x80 | opcode);
            if (payload.length < 126) {
                f.write(payload.length);
            } else if (payload.length < 65536) {
                f.write(126);
                f.write(payload.length >> 8);
                f.write(payload.length & 0xff);
            } else {
                f.write(127);
                for (int i = 7; i >= 0; i--) {
                    f.write((int) (((long) payload.length >> (8 * i)) & 0xff));
                }
            }
            f.write(payload);
            out.write(f.toByteArray());
            out.flush();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) >= 0 && c != '\n'; ) {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static void readFully(InputStream in, byte[] buf) throws IOException {
        for (int off = 0; off < buf.length; ) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) {
                throw new IOException("closed");
            }
            off += n;
        }
    }
}
