package customerdisplay;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the network customer display, a device that cannot be had here.
 * A plain HTTP server on 127.0.0.1 at the display's port 55769: GET /api/conf answers the
 * display's configuration with the push token it was started with (the settings probe stores it),
 * POST /api/customer_display keeps the messages the register sends. The app reaches it when the
 * customer display IP setting is 127.0.0.1.
 */
public class CustomerDisplayServer {

    public static final int PORT = 55769;

    private static final Gson gson = new Gson();

    private final HttpServer server;
    private final String pushyToken;
    /** messages posted to /api/customer_display, in order */
    public final List<JsonObject> messages = new ArrayList<>();

    private CustomerDisplayServer(HttpServer server, String pushyToken) {
        this.server = server;
        this.pushyToken = pushyToken;
    }

    /** Starts on 127.0.0.1:55769; an empty token makes the display answer as not enabled. */
    public static CustomerDisplayServer start(String pushyToken) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        CustomerDisplayServer display = new CustomerDisplayServer(http, pushyToken);
        http.createContext("/", display::handle);
        http.start();
        return display;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject answer = null;
        if ("/api/conf".equals(path)) {
            answer = new JsonObject();
            answer.addProperty("pushy_token", pushyToken);
            answer.addProperty("version_code", 1);
            answer.addProperty("version_name", "stand-in");
        } else if ("/api/customer_display".equals(path)) {
            String body = readBody(ex.getRequestBody());
            synchronized (messages) {
                messages.add(JsonParser.parseString(body).getAsJsonObject());
            }
            answer = new JsonObject();
            answer.addProperty("status", "OK");
        }
        byte[] out = (answer == null ? "{\"status\":\"ERROR\"}" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
