/*
 * Part of the stand-in for the app's backend: one request's parameters, merged from the query,
 * a JSON body, a form body or multipart fields, with the uploaded files and the caller.
 */
package com.app.youzhuang.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Req {
    static final class Part {
        String name;
        String filename;
        byte[] body;
    }

    final JsonObject p = new JsonObject();
    final List<Part> files = new ArrayList<>();
    final JsonObject user;

    Req(HttpExchange x, Db db) throws IOException {
        form(x.getRequestURI().getRawQuery());
        byte[] body = readAll(x.getRequestBody());
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.contains("multipart/")) multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        else if (text.startsWith("{")) {
            for (java.util.Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet())
                p.add(e.getKey(), e.getValue());
        } else form(text);
        user = db.userByToken(x.getRequestHeaders().getFirst("token"));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
        return o.toByteArray();
    }

    private void form(String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void put(String key, String value) {
        key = key.replace("[]", "");
        JsonElement old = p.get(key);
        if (old == null) p.addProperty(key, value);
        else {
            JsonArray a = old.isJsonArray() ? old.getAsJsonArray() : new JsonArray();
            if (!old.isJsonArray()) a.add(old);
            a.add(value);
            p.add(key, a);
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename != null) {
                Part f = new Part();
                f.name = name;
                f.filename = filename;
                f.body = content;
                files.add(f);
            } else if (name != null) put(name, new String(content, StandardCharsets.UTF_8));
            at = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 4;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The first of the keys that is present and not empty, as text. */
    String s(String... keys) {
        for (String k : keys) {
            JsonElement e = p.get(k);
            if (e == null || e.isJsonNull()) continue;
            String v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            if (!v.isEmpty() && !v.equals("null")) return v;
        }
        return "";
    }

    boolean has(String key) {
        return !s(key).isEmpty();
    }

    int i(String... keys) {
        String v = s(keys);
        try {
            return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A list given as a JSON array, a JSON array in text, repeated fields or comma-separated text. */
    List<String> list(String... keys) {
        List<String> out = new ArrayList<>();
        for (String k : keys) {
            JsonElement e = p.get(k);
            if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("["))
                e = JsonParser.parseString(e.getAsString());
            if (e == null || e.isJsonNull()) continue;
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
            } else for (String x : e.getAsString().split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
            if (!out.isEmpty()) break;
        }
        return out;
    }

    int uid() {
        return user == null ? 0 : Db.i(user, "id");
    }

    int meId() {
        return Db.i(me(), "id");
    }

    JsonObject me() {
        if (user == null) throw new Server.Fail(401, "请先登录");
        return user;
    }
}
