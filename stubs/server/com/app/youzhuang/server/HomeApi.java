/*
 * Part of the stand-in for the app's backend: home banners, pop-ups, events, skin troubles,
 * the version record, daily check-in and the skin test scores.
 */
package com.app.youzhuang.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

final class HomeApi {
    private HomeApi() {
    }

    private static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static JsonObject checkIn(Db db, JsonObject me) {
        Set<String> days = new HashSet<>();
        for (JsonObject c : db.rows("checkins")) if (Db.i(c, "mem_No") == Db.i(me, "id")) days.add(Db.s(c, "day"));
        Calendar c = Calendar.getInstance();
        boolean today = days.contains(day(c));
        if (!today) c.add(Calendar.DATE, -1);
        int run = 0;
        for (; days.contains(day(c)); c.add(Calendar.DATE, -1)) run++;
        return Db.obj("days", run, "is_checked", today, "point", me.get("point"));
    }

    /** Whether dotted version a comes after b, number by number; a missing number counts as 0. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int n = 0; n < Math.max(x.length, y.length); n++) {
            int d = Integer.compare(number(x, n), number(y, n));
            if (d != 0) return d > 0;
        }
        return false;
    }

    private static int number(String[] parts, int n) {
        String digits = n < parts.length ? parts[n].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    static void register(Server s) {
        Db db = s.db;
        s.on("banner", r -> Db.arr(db.rows("banners")));
        s.on("popup", r -> Db.arr(db.rows("popups")));
        s.on("home_event_list", r -> Db.arr(db.rows("events")));
        s.on("activity/list", r -> Db.obj("list", Db.arr(db.rows("events"))));
        s.on("skin_trouble", r -> Db.arr(db.rows("skinTroubles")));
        Server.Route version = r -> {
            for (JsonObject v : db.rows("versions")) if (Db.s(v, "os").equals(r.s("os").isEmpty() ? "android" : r.s("os"))) return v;
            throw Server.fail("无版本信息");
        };
        s.on("ver_manage", r -> {
            JsonObject v = (JsonObject) version.run(r);
            return newer(Db.s(v, "version"), r.s("version")) ? v : Db.obj("version", Db.s(v, "version"));
        });
        s.on("mypage_version", version);
        s.on("checkin/get_status", r -> checkIn(db, r.me()));
        s.on("checkin/daily_check_in", r -> {
            JsonObject me = r.me();
            if (checkIn(db, me).get("is_checked").getAsBoolean()) throw Server.fail("今天已签到");
            db.insert("checkins", "id", Db.obj("mem_No", r.meId(), "day", day(Calendar.getInstance())));
            db.points(me, 5 + Math.min(checkIn(db, me).get("days").getAsInt(), 7) - 1, "每日签到");
            return checkIn(db, me);
        });
        s.on("skin/get_all_score", r -> {
            JsonObject t = r.me().getAsJsonObject("skin_test");
            JsonObject o = new JsonObject();
            String[] names = {"one", "two", "three", "four"};
            for (int n = 0; n < 4; n++) o.addProperty(names[n], t == null || !t.has("" + (n + 1)) ? 0 : t.get("" + (n + 1)).getAsInt());
            return o;
        });
        s.on("skin/get_score", r -> {
            int type = r.i("type");
            if (type < 1 || type > 4) throw Server.fail("测试类型错误");
            int score = 0;
            for (String a : r.list("answers")) score += (int) Double.parseDouble(a);
            JsonObject me = r.me();
            if (!me.has("skin_test")) me.add("skin_test", new JsonObject());
            me.getAsJsonObject("skin_test").addProperty("" + type, score);
            return Db.obj("type", type, "score", score);
        });
    }
}
