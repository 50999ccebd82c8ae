package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Data endpoints of the back-office stand-in (part of BackOfficeServer): keeps the synced rows
 * in memory per table ("_t") by id. data/post stores the rows a register pushes and answers OK
 * (or ERROR while {@link #rejectPosts} is set, storing nothing); the list endpoints hand them out
 * again, newer than version_start ("_v") and from id_start on (categories as a tree); the by-id
 * endpoints look one up.
 */
public class BackOfficeData {

    /** rows by table, then by id */
    private final Map<String, TreeMap<Long, JsonObject>> tables = new LinkedHashMap<>();
    /** while set, data/post refuses every batch */
    public volatile boolean rejectPosts = false;

    /** The answer for a data/ path, or null when the path is not one of these endpoints. */
    synchronized JsonElement answer(String path, Map<String, String> query, JsonElement body) {
        String[] p = path.split("/");
        if (path.equals("data/post")) {
            return post(body);
        }
        if (p.length == 3 && p[2].equals("list")) {
            long versionStart = query.containsKey("version_start") ? Long.parseLong(query.get("version_start")) : 0;
            long idStart = query.containsKey("id_start") ? Long.parseLong(query.get("id_start")) : Long.MIN_VALUE;
            JsonArray list = new JsonArray();
            for (JsonObject row : table(p[1]).tailMap(idStart, true).values()) {
                if (row.get("_v").getAsLong() > versionStart) {
                    list.add(row.deepCopy());
                }
            }
            return p[1].equals("categories") ? tree(list) : list;
        }
        if (p.length == 4 && p[1].equals("orders") && p[2].equals("latest")) {
            return where("orders", "id_cash_register", Long.parseLong(p[3]));
        }
        if (p.length == 4 && p[1].equals("products") && p[2].equals("get-price-by-product-id")) {
            return where("product_price_matrix", "id_product", Long.parseLong(p[3]));
        }
        if (p.length == 3 && (p[1].equals("products") || p[1].equals("categories") || p[1].equals("customers"))) {
            JsonObject row = table(p[1]).get(Long.parseLong(p[2]));
            return row == null ? null : row.deepCopy();
        }
        return null;
    }

    private JsonElement post(JsonElement body) {
        JsonObject resp = new JsonObject();
        // The app sends the serialized rows as one JSON string.
        if (body != null && body.isJsonPrimitive()) {
            body = JsonParser.parseString(body.getAsString());
        }
        if (rejectPosts || body == null || !body.isJsonArray()) {
            resp.addProperty("status", "ERROR");
            resp.addProperty("errorMessage", rejectPosts ? "rejected" : "rows expected");
            return resp;
        }
        for (JsonElement e : body.getAsJsonArray()) {
            put(e.getAsJsonObject());
        }
        resp.addProperty("status", "OK");
        return resp;
    }

    /**
     * Categories as the register reads them: each with the list of its children ("children", by
     * their "id_category_parent"; empty for a leaf), and at the top those whose parent is not
     * among them.
     */
    private static JsonArray tree(JsonArray rows) {
        Map<Long, JsonObject> byId = new HashMap<>();
        for (JsonElement e : rows) {
            e.getAsJsonObject().add("children", new JsonArray());
            byId.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        JsonArray top = new JsonArray();
        for (JsonElement e : rows) {
            JsonElement parentId = e.getAsJsonObject().get("id_category_parent");
            JsonObject parent = parentId == null || parentId.isJsonNull() ? null : byId.get(parentId.getAsLong());
            (parent == null || parent == e ? top : parent.getAsJsonArray("children")).add(e);
        }
        return top;
    }

    private JsonArray where(String table, String field, long value) {
        JsonArray list = new JsonArray();
        for (JsonObject row : table(table).values()) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsLong() == value) {
                list.add(row.deepCopy());
            }
        }
        return list;
    }

    private TreeMap<Long, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new TreeMap<>());
    }

    /** Stores (or replaces) a row under its table "_t" and "id". */
    public synchronized void put(JsonObject row) {
        table(row.get("_t").getAsString()).put(row.get("id").getAsLong(), row.deepCopy());
    }

    /** A copy of the stored row, or null. */
    public synchronized JsonObject get(String table, long id) {
        JsonObject row = table(table).get(id);
        return row == null ? null : row.deepCopy();
    }

    /** Edits a stored row as the back office does: the field changes and the version goes up. */
    public synchronized JsonObject edit(String table, long id, String field, String value) {
        JsonObject row = table(table).get(id);
        row.addProperty(field, value);
        row.addProperty("_v", Math.max(row.get("_v").getAsLong() + 1, System.currentTimeMillis()));
        return row.deepCopy();
    }
}
