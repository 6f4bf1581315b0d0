/*
 * Stands in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 serving
 * the ApiService endpoints under /api/ from in-memory state seeded from seed.json.
 * Every reply is {"code": 200 or an error code, "message": ..., "data": ...}; a logged-in client
 * sends the token that login returned in the "token" header.
 */
package com.app.youzhuang.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Server {
    interface Route {
        Object run(Req r) throws Exception;
    }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Fail fail(String message) {
        return new Fail(400, message);
    }

    final Db db;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    private Server(HttpServer http, Db db) {
        this.http = http;
        this.db = db;
    }

    public static Server start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Server s = new Server(http, new Db(readSeed()));
        AuthApi.register(s);
        HomeApi.register(s);
        ProductApi.register(s);
        CommunityApi.register(s);
        ArticleApi.register(s);
        MineApi.register(s);
        http.createContext("/", s::handle);
        http.setExecutor(s.pool);
        http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return base() + "/api/";
    }

    String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    void on(String path, Route route) {
        routes.put(path, route);
    }

    private static String readSeed() throws IOException {
        String path = System.getProperty("server.seed");
        InputStream in = path != null ? new FileInputStream(path) : Server.class.getResourceAsStream("/seed.json");
        if (in == null) in = new FileInputStream(new File("stubs/server/seed.json"));
        try (InputStream s = in) {
            return new String(Req.readAll(s), StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            if (path.startsWith("/upload/")) {
                byte[] file;
                synchronized (db) {
                    file = db.files.get(path.substring(8));
                }
                send(x, file == null ? 404 : 200, "image/jpeg", file == null ? new byte[0] : file);
                return;
            }
            Route route = path.startsWith("/api/") ? routes.get(path.substring(5)) : null;
            if (route == null) {
                send(x, 404, "application/json; charset=utf-8", reply(404, "无此接口", null));
                return;
            }
            byte[] out;
            try {
                synchronized (db) {
                    out = reply(200, "成功", route.run(new Req(x, db)));
                }
            } catch (Fail f) {
                out = reply(f.code, f.getMessage(), null);
            } catch (Exception e) {
                out = reply(500, "服务器错误: " + e, null);
            }
            send(x, 200, "application/json; charset=utf-8", out);
        } finally {
            x.close();
        }
    }

    private byte[] reply(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", gson.toJsonTree(data));
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.getResponseHeaders().set("Connection", "close");
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream o = x.getResponseBody()) {
                o.write(body);
            }
        }
    }
}
