package backoffice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the back-office server (IRestApiService), which cannot be had here.
 * A plain HTTP server on 127.0.0.1 that keeps its accounts in memory: sign-in accepts the
 * account it is given and lists its cash registers, devices are created and remembered per
 * account, preferences posted are stored, and the licence server always refuses (and offers no
 * upsell banner). E-mails the app
 * sends are stored, upload tokens are handed out and a receiver under upload/ (the upload host)
 * stores the files posted with them.
 * Synced rows (data/post, data lists) are kept by {@link BackOfficeData}.
 * Auth headers are taken as sent. RestClient uses it when the system property
 * {@value #PROPERTY} holds its base URL ({@link #start()} sets it).
 * Help desk: tickets added are kept and listed back by e-mail; the chatbot answers a plain
 * stand-in text; check results, processed services and push confirmations are kept. It also
 * serves the news feed (the small RSS file {@value #NEWS_FILE}) and points the app's
 * {@value #NEWS_PROPERTY} at it.
 */
public class BackOfficeServer {

    public static final String PROPERTY = "backoffice.url";
    public static final String NEWS_PROPERTY = "news.url";
    public static final String NEWS_FILE = "stubs/backoffice/news.xml";

    private static final Gson gson = new Gson();

    private final HttpServer server;
    // ids of seven digits: the file transfer cuts its six-character room code from the device id
    private final AtomicLong ids = new AtomicLong(1000000);
    /** accounts by e-mail */
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** preference updates posted, in order */
    public final List<JsonElement> preferences = new ArrayList<>();
    /** paths asked, in order */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private BackOfficeServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free port of 127.0.0.1 and points RestClient at it. */
    public static BackOfficeServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BackOfficeServer bo = new BackOfficeServer(http);
        http.createContext("/", bo::handle);
        http.createContext("/upload/", bo::upload);
        http.createContext("/news/", bo::handleNews);
        http.start();
        System.setProperty(PROPERTY, bo.baseUrl());
        System.setProperty(NEWS_PROPERTY, bo.baseUrl() + "news/rss.xml");
        return bo;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(PROPERTY);
        System.clearProperty(NEWS_PROPERTY);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        JsonElement body = readBody(ex.getRequestBody());
        JsonElement answer;
        synchronized (this) {
            requests.add(path);
            answer = path.startsWith("data/") ? data.answer(path, query(ex.getRequestURI().getRawQuery()), body) : null;
            if (answer == null) {
                answer = answer(path, body, ex.getRequestHeaders().getFirst("Authorization"));
            }
        }
        byte[] out = (answer == null ? "{\"status\":\"ERROR\",\"errorMessage\":\"not found\"}" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** synced rows and their endpoints (data/post, data/.../list, by id) */
    public final BackOfficeData data = new BackOfficeData();

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private JsonElement answer(String path, JsonElement body, String auth) {
        switch (path) {
            case "user/check":
            case "user/create": {
                JsonObject req = body.getAsJsonObject();
                String email = req.has("email") && !req.get("email").isJsonNull() ? req.get("email").getAsString() : null;
                if (email == null || !email.contains("@")) {
                    JsonObject resp = new JsonObject();
                    resp.addProperty("status", "NOT_VALID_EMAIL");
                    return resp;
                }
                JsonObject account = account(email);
                JsonObject resp = new JsonObject();
                resp.addProperty("status", "OK");
                resp.addProperty("id_user", account.get("id_user").getAsLong());
                if (path.equals("user/create")) {
                    JsonObject device = account.getAsJsonArray("devices").get(0).getAsJsonObject();
                    resp.addProperty("id_c", account.get("id_c").getAsInt());
                    resp.addProperty("id_cash_register", device.get("id_cash_register").getAsLong());
                    resp.addProperty("id_shop", device.get("id_shop").getAsLong());
                    resp.addProperty("id_device", device.get("id_device").getAsLong());
                    resp.addProperty("device_application_id", device.get("application_key").getAsString());
                    return resp;
                }
                resp.addProperty("user_email", email);
                resp.addProperty("cookie_u", "u-" + account.get("id_user").getAsLong());
                JsonArray list = new JsonArray();
                list.add(account);
                resp.add("accounts", list);
                return resp;
            }
            case "user/create-device": {
                JsonObject req = body.getAsJsonObject();
                long idC = req.get("id_c").getAsLong();
                for (JsonObject account : accounts.values()) {
                    if (account.get("id_c").getAsLong() == idC) {
                        return newDevice(account, req.has("id_shop") ? req.get("id_shop").getAsLong() : ids.incrementAndGet());
                    }
                }
                return null;
            }
            case "license/check": {
                JsonObject resp = new JsonObject();
                resp.addProperty("status", "REFUSED");
                resp.addProperty("message", "licence server stand-in: no licence");
                return resp;
            }
            case "license/upsell": {
                JsonObject resp = new JsonObject();
                resp.addProperty("show", false);
                return resp;
            }
            case "license/activate": {
                JsonObject resp = new JsonObject();
                resp.addProperty("status", "REFUSED");
                resp.addProperty("status_activation", "INVALID");
                return resp;
            }
            case "data/preferences":
                if (body != null && body.isJsonArray()) {
                    body.getAsJsonArray().forEach(preferences::add);
                }
                return new com.google.gson.JsonPrimitive("OK");
            case "user/pref-update": {
                if (body != null) {
                    preferences.add(body);
                }
                JsonObject resp = new JsonObject();
                resp.addProperty("status", "OK");
                return resp;
            }
            case "user/upload-token":
                return uploadToken();
            case "user/email-send":
                return emailSend(body);
            case "helpdesk/tickets/add":
                return addTicket(body);
            case "helpdesk/tickets":
                return listTickets(body);
            case "helpdesk/chatbot":
                return chatbot(body);
            case "helpdesk/check-result":
                checkResults.add(body);
                return new com.google.gson.JsonPrimitive("OK");
            case "services/process":
                servicesProcessed.add(body);
                return new JsonObject();
            case "data/messaging/confirm":
                messagingConfirmed.add(body);
                return new com.google.gson.JsonPrimitive("OK");
            default:
                if (path.equals("data/queue-call/announce")) {
                    return queueCall(body);
                }
                if (path.startsWith("credit/")) {
                    return creditAccounts(path.substring("credit/".length()));
                }
                if (path.startsWith("private/ares-lookup/")) {
                    return aresLookup(path.substring("private/ares-lookup/".length()));
                }
                if (path.equals("data/reports/generic/warehouse_status")) {
                    return warehouseStatus(body);
                }
                if (path.startsWith("data/warehouse/despatch-advices/")) {
                    return despatchAdvices(path.substring("data/warehouse/despatch-advices/".length()));
                }
                if (path.startsWith(DESPATCH_ITEMS_PATH)) {
                    return despatchAdviceItems(path.substring(DESPATCH_ITEMS_PATH.length()));
                }
                return null;
        }
    }

    /** help-desk tickets added, in order */
    public final List<JsonObject> tickets = new ArrayList<>();
    /** check results posted (helpdesk/check-result), in order */
    public final List<JsonElement> checkResults = new ArrayList<>();
    /** bodies posted to services/process, in order */
    public final List<JsonElement> servicesProcessed = new ArrayList<>();
    /** push-message confirmations (data/messaging/confirm), in order */
    public final List<JsonElement> messagingConfirmed = new ArrayList<>();

    /** Keeps the ticket under a new code and answers that code. */
    private JsonElement addTicket(JsonElement body) {
        JsonObject req = body.getAsJsonObject();
        String code = String.valueOf(ids.incrementAndGet());
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
        JsonObject ticket = new JsonObject();
        ticket.addProperty("code", code);
        ticket.addProperty("conversationid", code);
        ticket.addProperty("publicurlcode", UUID.randomUUID().toString());
        ticket.addProperty("datecreated", now);
        ticket.addProperty("datechanged", now);
        ticket.addProperty("status", "open");
        ticket.add("owneremail", req.get("useridentifier"));
        ticket.add("subject", req.get("subject"));
        ticket.add("preview", req.get("message"));
        ticket.add("tags", req.get("tags"));
        tickets.add(ticket);
        JsonObject resp = new JsonObject();
        resp.addProperty("status", "OK");
        resp.addProperty("code", code);
        resp.addProperty("conversationid", code);
        resp.add("publicurlcode", ticket.get("publicurlcode"));
        return resp;
    }

    /** The tickets kept for the e-mail asked. */
    private JsonElement listTickets(JsonElement body) {
        JsonElement email = body.getAsJsonObject().get("email");
        JsonArray list = new JsonArray();
        for (JsonObject ticket : tickets) {
            if (email != null && email.equals(ticket.get("owneremail"))) {
                list.add(ticket.deepCopy());
            }
        }
        return list;
    }

    /** A plain stand-in answer in the message's conversation. */
    private JsonElement chatbot(JsonElement body) {
        JsonObject resp = new JsonObject();
        resp.addProperty("msg_id", String.valueOf(ids.incrementAndGet()));
        JsonObject entity = new JsonObject();
        entity.addProperty("type", "text");
        entity.addProperty("content", "Chatbot stand-in: message received.");
        resp.add("response", entity);
        return resp;
    }

    /** Serves the news RSS file. */
    private void handleNews(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().getPath().substring(1));
        byte[] out = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(NEWS_FILE));
        ex.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** queue calls announced (data/queue-call/announce), in order */
    public final List<JsonObject> queueCalls = new ArrayList<>();
    /** credit accounts by the id the app asks for (a customer id or global id) */
    private final Map<String, JsonArray> creditAccounts = new LinkedHashMap<>();

    /** Stores the announced call; a call without an order number or a channel is refused. */
    private JsonElement queueCall(JsonElement body) {
        JsonObject resp = new JsonObject();
        JsonObject req = body != null && body.isJsonObject() ? body.getAsJsonObject() : null;
        if (req == null || !req.has("order_number") || !req.has("queue_channel")) {
            resp.addProperty("status", "ERROR");
            resp.addProperty("errorMessage", "order_number and queue_channel are required");
            return resp;
        }
        queueCalls.add(req);
        resp.addProperty("status", "OK");
        return resp;
    }

    /** The credit accounts kept for this id (none when unknown), with an OK status. */
    private JsonElement creditAccounts(String id) {
        JsonObject resp = new JsonObject();
        JsonObject status = new JsonObject();
        status.addProperty("status", "OK");
        resp.add("status", status);
        JsonArray data = creditAccounts.get(id);
        resp.add("data", data == null ? new JsonArray() : data.deepCopy());
        return resp;
    }

    /** Opens (or replaces) a credit account held for this id. */
    public synchronized void putCreditAccount(String id, String accountId, String currency, double balance, String accountStatus) {
        JsonArray list = creditAccounts.computeIfAbsent(id, k -> new JsonArray());
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getAsJsonObject().get("account_id").getAsString().equals(accountId)) {
                list.remove(i);
            }
        }
        JsonObject account = new JsonObject();
        account.addProperty("account_id", accountId);
        account.addProperty("currency", currency);
        account.addProperty("balabce", balance);
        account.addProperty("account_status", accountStatus);
        list.add(account);
    }

    /** company-registry records by company id (ico) */
    private final Map<String, JsonObject> companies = new LinkedHashMap<>();

    /** Holds a registry record; summary carries the fields of ApiCompanySummaryResponse. */
    public synchronized void putCompany(String ico, JsonObject summary) {
        companies.put(ico, summary.deepCopy());
    }

    /** The held record for this company id, or the not-found answer. */
    private JsonElement aresLookup(String ico) {
        JsonObject resp = new JsonObject();
        JsonObject summary = companies.get(ico);
        resp.addProperty("not_exists", summary == null);
        if (summary != null) {
            resp.add("summary", summary.deepCopy());
            resp.addProperty("_v", System.currentTimeMillis());
        }
        return resp;
    }

    /** stock rows (ApiWarehouseStatusDataResponse fields) held for the warehouse status report */
    private final List<JsonObject> warehouseStock = new ArrayList<>();

    public synchronized void putWarehouseStock(JsonObject row) {
        warehouseStock.add(row.deepCopy());
    }

    /** The held stock rows of the warehouse asked for. */
    private JsonElement warehouseStatus(JsonElement body) {
        JsonObject resp = new JsonObject();
        JsonArray data = new JsonArray();
        long idWarehouse = body != null && body.isJsonObject() && body.getAsJsonObject().has("id_warehouse")
                ? body.getAsJsonObject().get("id_warehouse").getAsLong() : -1;
        for (JsonObject row : warehouseStock) {
            if (row.has("id_warehouse") && row.get("id_warehouse").getAsLong() == idWarehouse) {
                data.add(row.deepCopy());
            }
        }
        resp.add("data", data);
        return resp;
    }

    private static final String DESPATCH_ITEMS_PATH = "data/warehouse/despatch-advice-items/";
    /** despatch advices (with their items) by id */
    private final Map<Long, JsonObject> despatchAdvices = new LinkedHashMap<>();

    /**
     * Holds a despatch advice for a cash register; it gets an id, its item count and the URL its
     * items are fetched from. Returns the id.
     */
    public synchronized long addDespatchAdvice(long idCashRegister, JsonObject advice, JsonArray items) {
        long id = ids.incrementAndGet();
        JsonObject held = advice.deepCopy();
        held.addProperty("id", id);
        held.addProperty("id_cash_register", idCashRegister);
        held.addProperty("item_count", items.size());
        held.addProperty("url", baseUrl() + DESPATCH_ITEMS_PATH + id);
        held.add("items", items.deepCopy());
        despatchAdvices.put(id, held);
        return id;
    }

    /** The advices of this cash register, without their items. */
    private JsonElement despatchAdvices(String idCashRegister) {
        JsonArray list = new JsonArray();
        for (JsonObject advice : despatchAdvices.values()) {
            if (advice.get("id_cash_register").getAsString().equals(idCashRegister)) {
                JsonObject summary = advice.deepCopy();
                summary.remove("items");
                list.add(summary);
            }
        }
        return list;
    }

    /** One advice with its items; unknown ids are not found. */
    private JsonElement despatchAdviceItems(String id) {
        try {
            JsonObject advice = despatchAdvices.get(Long.parseLong(id));
            return advice == null ? null : advice.deepCopy();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The account for this e-mail, created with one shop and one cash register when new. */
    private JsonObject account(String email) {
        JsonObject account = accounts.get(email);
        if (account == null) {
            account = new JsonObject();
            account.addProperty("id_c", (int) ids.incrementAndGet());
            account.addProperty("id_user", ids.incrementAndGet());
            account.addProperty("name", email.substring(0, email.indexOf('@')));
            account.addProperty("active", true);
            account.addProperty("can_add", true);
            account.add("devices", new JsonArray());
            accounts.put(email, account);
            newDevice(account, ids.incrementAndGet());
        }
        return account;
    }

    private JsonObject newDevice(JsonObject account, long idShop) {
        JsonArray devices = account.getAsJsonArray("devices");
        JsonObject device = new JsonObject();
        long id = ids.incrementAndGet();
        device.addProperty("status", "OK");
        device.addProperty("id_device", id);
        device.addProperty("id_cash_register", id);
        device.addProperty("id_c", account.get("id_c").getAsLong());
        device.addProperty("id_shop", idShop);
        device.addProperty("shop_name", "Shop " + idShop);
        device.addProperty("id_warehouse", idShop);
        device.addProperty("name", "POS " + (devices.size() + 1));
        device.addProperty("application_key", UUID.randomUUID().toString());
        device.addProperty("cookie_d", "d-" + id);
        device.addProperty("app_type", "pos");
        device.addProperty("active", true);
        device.addProperty("visible", true);
        devices.add(device);
        return device;
    }

    /** e-mails the app asked to send (user/email-send), in order */
    public final List<JsonObject> emails = new ArrayList<>();
    /** files received by the upload receiver, by object key */
    public final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<>());
    /** signatures of the upload tokens handed out */
    private final List<String> uploadSignatures = Collections.synchronizedList(new ArrayList<>());

    /** A fresh upload form token; the receiver takes only forms signed with one of these. */
    private JsonElement uploadToken() {
        JsonObject resp = new JsonObject();
        String signature = UUID.randomUUID().toString().replace("-", "");
        uploadSignatures.add(signature);
        resp.addProperty("encoded_policy", java.util.Base64.getEncoder().encodeToString(
                ("{\"expiration\":\"" + new java.util.Date(System.currentTimeMillis() + 3600000L).toInstant() + "\"}").getBytes(StandardCharsets.UTF_8)));
        resp.addProperty("signature", signature);
        resp.addProperty("public_key", "standin");
        resp.addProperty("x_amz_credential", "standin/" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + "/upload");
        resp.addProperty("x_amz_date", new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'").format(new java.util.Date()));
        resp.addProperty("session_token", UUID.randomUUID().toString());
        return resp;
    }

    /** Stores the e-mail; one without a recipient or a subject is refused. */
    private JsonElement emailSend(JsonElement body) {
        JsonObject resp = new JsonObject();
        JsonObject req = body != null && body.isJsonObject() ? body.getAsJsonObject() : null;
        if (req == null || !req.has("recipients") || req.getAsJsonArray("recipients").size() == 0 || !req.has("subject")) {
            resp.addProperty("status", "ERROR");
            resp.addProperty("errorMessage", "recipients and subject are required");
            return resp;
        }
        emails.add(req);
        resp.addProperty("status", "OK");
        return resp;
    }

    /**
     * Upload receiver: a signed multipart form post (key, ..., X-Amz-Signature, file last) is stored
     * under its key and answered with a 303 to success_action_redirect; GET upload/KEY gives
     * the stored file back.
     */
    private void upload(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/upload/".length());
        requests.add("upload/" + path);
        if (ex.getRequestMethod().equals("GET")) {
            byte[] file = uploads.get(path);
            ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            if (file != null) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(file);
                }
            }
            ex.close();
            return;
        }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        Map<String, byte[]> parts = contentType == null || !contentType.contains("boundary=") ? new LinkedHashMap<>()
                : multipartParts(buf.toByteArray(), contentType.substring(contentType.indexOf("boundary=") + 9).trim());
        String signature = parts.containsKey("X-Amz-Signature") ? new String(parts.get("X-Amz-Signature"), StandardCharsets.UTF_8) : null;
        if (!parts.containsKey("key") || !parts.containsKey("file") || !uploadSignatures.contains(signature)) {
            ex.sendResponseHeaders(403, -1);
            ex.close();
            return;
        }
        uploads.put(new String(parts.get("key"), StandardCharsets.UTF_8), parts.get("file"));
        String redirect = parts.containsKey("success_action_redirect") ? new String(parts.get("success_action_redirect"), StandardCharsets.UTF_8) : null;
        if (redirect != null) {
            ex.getResponseHeaders().set("Location", redirect);
        }
        ex.sendResponseHeaders(redirect != null ? 303 : 204, -1);
        ex.close();
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipartParts(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                parts.put(name, java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static JsonElement readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String text = buf.toString("UTF-8");
        return text.isEmpty() ? null : JsonParser.parseString(text);
    }
}
