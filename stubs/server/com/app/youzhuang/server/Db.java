/*
 * Part of the stand-in for the app's backend: the in-memory state, seeded from seed.json.
 * Tables are lists of JSON rows; likes, collections, follows, blocks and browsing are marks
 * "kind:user:target"; uploaded files are kept by name and served under /upload/.
 */
package com.app.youzhuang.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

final class Db {
    final JsonObject seed;
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Set<String> marks = new LinkedHashSet<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();

    Db(String json) {
        seed = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().equals("marks")) for (JsonElement m : e.getValue().getAsJsonArray()) marks.add(m.getAsString());
            else if (e.getValue().isJsonArray() && (e.getValue().getAsJsonArray().size() == 0 || e.getValue().getAsJsonArray().get(0).isJsonObject())) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement r : e.getValue().getAsJsonArray()) rows.add(r.getAsJsonObject());
                tables.put(e.getKey(), rows);
            }
        }
    }

    private static final Gson GSON = new Gson();

    /** Sets the key/value pairs on the row and returns it. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int n = 0; n < kv.length; n += 2)
            o.add((String) kv[n], kv[n + 1] instanceof JsonElement ? (JsonElement) kv[n + 1] : GSON.toJsonTree(kv[n + 1]));
        return o;
    }

    static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : (int) e.getAsDouble();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static JsonArray strings(Iterable<String> items) {
        JsonArray a = new JsonArray();
        for (String s : items) a.add(s);
        return a;
    }

    List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows(table)) if (test.test(r)) out.add(r);
        return out;
    }

    JsonObject find(String table, String key, int id) {
        for (JsonObject r : rows(table)) if (i(r, key) == id) return r;
        return null;
    }

    JsonObject get(String table, String key, int id) {
        JsonObject r = find(table, key, id);
        if (r == null) throw Server.fail("内容不存在");
        return r;
    }

    /** Adds the row under the next free id in key, and returns it. */
    JsonObject insert(String table, String key, JsonObject row) {
        int max = 0;
        for (JsonObject r : rows(table)) max = Math.max(max, i(r, key));
        row.addProperty(key, max + 1);
        if (!row.has("created_at")) row.addProperty("created_at", now());
        rows(table).add(row);
        return row;
    }

    /** Newest first: the rows sorted by key, descending. */
    static List<JsonObject> newest(List<JsonObject> rows, String key) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort((a, b) -> i(b, key) - i(a, key));
        return out;
    }

    boolean has(String kind, int user, int target) {
        return marks.contains(kind + ":" + user + ":" + target);
    }

    /** Flips the mark and returns whether it is now set. */
    boolean toggle(String kind, int user, int target) {
        String m = kind + ":" + user + ":" + target;
        if (marks.remove(m)) return false;
        marks.add(m);
        return true;
    }

    void mark(String kind, int user, int target) {
        String m = kind + ":" + user + ":" + target;
        marks.remove(m);
        marks.add(m);
    }

    int count(String kind, int target) {
        int n = 0;
        for (String m : marks) if (m.startsWith(kind + ":") && m.endsWith(":" + target)) n++;
        return n;
    }

    /** Targets the user marked, latest first. */
    List<Integer> targets(String kind, int user) {
        List<Integer> out = new ArrayList<>();
        String p = kind + ":" + user + ":";
        for (String m : marks) if (m.startsWith(p)) out.add(Integer.parseInt(m.substring(p.length())));
        Collections.reverse(out);
        return out;
    }

    /** Users who marked the target, latest first. */
    List<Integer> markers(String kind, int target) {
        List<Integer> out = new ArrayList<>();
        for (String m : marks) {
            String[] k = m.split(":");
            if (k[0].equals(kind) && k[2].equals(String.valueOf(target))) out.add(Integer.parseInt(k[1]));
        }
        Collections.reverse(out);
        return out;
    }

    JsonObject userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : find("users", "id", id);
    }

    String login(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, i(u, "id"));
        return token;
    }

    /** Stores the upload and returns its file name; it is served at /upload/name. */
    String store(Req.Part f) {
        String ext = f.filename.contains(".") ? f.filename.substring(f.filename.lastIndexOf('.')) : ".jpg";
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        files.put(name, f.body);
        return name;
    }

    void notify(int to, int from, String title, String content) {
        if (to == from || to == 0) return;
        JsonObject n = new JsonObject();
        n.addProperty("mem_No", to);
        n.addProperty("title", title);
        n.addProperty("content", content);
        insert("notices", "id", n);
    }

    void points(JsonObject u, int delta, String title) {
        u.addProperty("point", i(u, "point") + delta);
        JsonObject r = new JsonObject();
        r.addProperty("mem_No", i(u, "id"));
        r.addProperty("title", title);
        r.addProperty("point", delta);
        insert("pointLog", "id", r);
    }

    /** One page (1-based) of the items, with the total. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The items after the one whose key is the cursor (0: from the start), at most size of them. */
    static List<JsonObject> after(List<JsonObject> all, String key, int cursor, int size) {
        int from = 0;
        if (cursor > 0) {
            from = all.size();
            for (int n = 0; n < all.size(); n++) if (i(all.get(n), key) == cursor) from = n + 1;
        }
        return page(all.subList(Math.min(from, all.size()), all.size()), 1, size);
    }

    /** The page the request names, or else the items after its last_idx cursor. */
    static List<JsonObject> slice(Req r, List<JsonObject> all, String key) {
        return r.has("page") ? page(all, r.i("page"), 10) : after(all, key, r.i("last_idx"), 10);
    }

    static JsonObject more(List<? extends JsonElement> items, int total) {
        JsonObject o = new JsonObject();
        JsonArray a = arr(items);
        o.add("data", a);
        o.add("list", a);
        o.addProperty("total", total);
        return o;
    }

    /** Author fields mem_No, mem_Nick, mem_FilePath, mem_SaveFileNm of user id on the row. */
    JsonObject author(JsonObject row, int id) {
        JsonObject u = find("users", "id", id);
        row.addProperty("mem_No", id);
        row.addProperty("mem_Nick", u == null ? "" : s(u, "nickname"));
        row.addProperty("mem_FilePath", u == null ? "" : s(u, "headimg_path"));
        row.addProperty("mem_SaveFileNm", u == null ? "" : s(u, "headimg_file"));
        return row;
    }
}
