/*
 * Part of the stand-in for the app's backend: profiles and their edits (photos included),
 * follows, notification settings and notices, points, shipping addresses, and the point and
 * gold shops with their exchanges.
 */
package com.app.youzhuang.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class MineApi {
    private MineApi() {
    }

    private static final String[] ALARMS = {"alarm_comment", "alarm_heart", "alarm_follow", "alarm_event"};

    static JsonObject profile(Db db, JsonObject u, int viewer) {
        int id = Db.i(u, "id"), hearts = 0;
        JsonObject user = AuthApi.user(db, u, viewer);
        JsonArray skin = new JsonArray();
        for (JsonObject t : db.rows("skinTroubles")) if (u.get("skin_type").toString().contains("\"" + Db.i(t, "id") + "\"")) skin.add(t);
        List<JsonObject> notes = db.where("notes", c -> Db.i(c, "mem_No") == id), reviews = db.where("reviews", v -> Db.i(v, "mem_id") == id);
        Set<Integer> reviewed = new HashSet<>();
        for (JsonObject c : notes) hearts += db.count("heart", Db.i(c, "idx"));
        for (JsonObject v : reviews) {
            hearts += db.count("reviewLike", Db.i(v, "idx"));
            reviewed.add(Db.i(v, "product_id"));
        }
        return Db.obj("member_info", user, "member", user, "info", user, "skin", skin, "follower", db.count("follow", id),
                "following", db.targets("follow", id).size(), "hit_heart", hearts, "hit_cnt", notes.size(), "review", reviewed.size(),
                "review_count", reviews.size(), "product_scrap_count", db.targets("store", id).size(), "review_scrap_count", db.targets("collect", id).size(),
                "news_cr_count", db.targets("articleStore", id).size(), "news_re_count", db.where("articleComments", c -> Db.i(c, "mem_No") == id).size(),
                "analysis_count", u.has("skin_test") ? u.getAsJsonObject("skin_test").size() : 0);
    }

    private static String photo(Db db, Req r, String prefix) {
        if (r.files.isEmpty()) throw Server.fail("请选择图片");
        String name = db.store(r.files.get(0));
        Db.put(r.me(), prefix + "_path", "/upload/", prefix + "_file", name);
        return name;
    }

    private static JsonObject follows(Db db, int who, int type, int page, int viewer) {
        List<Integer> ids = type == 1 ? db.targets("follow", who) : db.markers("follow", who);
        JsonArray a = new JsonArray();
        for (int id : Db.page(ids, page, 20)) a.add(CommunityApi.follower(db, id, viewer));
        return Db.obj("list", a, "total", ids.size());
    }

    private static JsonObject alarms(JsonObject me) {
        if (!me.has("alarm")) me.add("alarm", Db.obj(ALARMS[0], 1, ALARMS[1], 1, ALARMS[2], 1, ALARMS[3], 1));
        return me.getAsJsonObject("alarm");
    }

    private static List<JsonObject> addresses(Db db, int me) {
        List<JsonObject> all = db.where("addresses", a -> Db.i(a, "mem_No") == me);
        all.sort((a, b) -> Db.s(b, "is_default").compareTo(Db.s(a, "is_default")));
        return all;
    }

    private static JsonObject address(Db db, Req r, int id) {
        JsonObject a = db.find("addresses", "id", id);
        if (a == null || Db.i(a, "mem_No") != r.meId()) throw Server.fail("请选择收货地址");
        return a;
    }

    private static JsonObject goods(Db db, int type, String activity) {
        JsonArray a = new JsonArray();
        for (JsonObject g : db.rows("goods")) if (Db.i(g, "type") == type && (activity.isEmpty() || Db.s(g, "activityId").equals(activity))) a.add(g);
        return Db.obj("goods", a, "list", a, "prize", new JsonArray());
    }

    /** Spends points (type 0) or gold (type 1) on the goods, sent to one of the user's addresses, and records the order. */
    private static JsonObject exchange(Db db, Req r, int type) {
        JsonObject me = r.me(), g = null, a = address(db, r, r.i("address_id"));
        for (JsonObject x : db.rows("goods")) if (Db.s(x, "id").equals(r.s("goods_id")) && Db.i(x, "type") == type) g = x;
        if (g == null) throw Server.fail("商品不存在");
        int count = Math.max(1, r.i("count")), cost = Db.i(g, type == 1 ? "gold" : "points") * count, balance = Db.i(me, type == 1 ? "gold" : "point");
        if (Db.i(g, "stock") < count) throw Server.fail("库存不足");
        if (balance < cost) throw Server.fail(type == 1 ? "金币不足" : "积分不足");
        if (type == 1) me.addProperty("gold", balance - cost);
        else db.points(me, -cost, "兑换" + Db.s(g, "name"));
        g.addProperty("stock", Db.i(g, "stock") - count);
        return db.insert("orders", "id", Db.obj("mem_No", r.meId(), "good", g.deepCopy(), "shoppingAddress", a.deepCopy(), "count", count, "cost", cost));
    }

    static void register(Server s) {
        Db db = s.db;
        s.on("mypage", r -> profile(db, r.me(), r.uid()));
        s.on("mypage/get_my_info", r -> profile(db, r.me(), r.uid()));
        s.on("community/topage", r -> profile(db, db.get("users", "id", r.i("mem_No") == 0 ? r.uid() : r.i("mem_No")), r.uid()));
        s.on("mypage/save_my_info", r -> {
            JsonObject me = r.me();
            for (JsonObject u : db.rows("users")) if (u != me && Db.s(u, "nickname").equals(r.s("nickname"))) throw Server.fail("昵称已被使用");
            for (String k : "nickname sex profile".split(" ")) if (r.has(k)) me.addProperty(k, r.s(k));
            if (r.has("age")) me.addProperty("age", r.i("age"));
            if (r.has("skin_type")) me.add("skin_type", Db.strings(r.list("skin_type")));
            if (!r.files.isEmpty()) photo(db, r, "headimg");
            return profile(db, me, r.uid());
        });
        s.on("profile_update", r -> {
            if (r.s("profile").length() > 100) throw Server.fail("简介最多100字");
            r.me().addProperty("profile", r.s("profile"));
            return r.s("profile");
        });
        s.on("mypage_profile", r -> s.base() + "/upload/" + photo(db, r, "headimg"));
        s.on("mypage/save_bgimage", r -> s.base() + "/upload/" + photo(db, r, "bgimage"));
        s.on("mypage_profile_del", r -> {
            Db.put(r.me(), "headimg_path", "", "headimg_file", "");
            return "删除成功";
        });
        Server.Route follow = r -> {
            int who = Db.i(db.get("users", "id", r.i("mem_No")), "id");
            if (who == r.meId()) throw Server.fail("不能关注自己");
            if (!db.has("follow", r.uid(), who)) {
                db.mark("follow", r.uid(), who);
                db.notify(who, r.uid(), "新粉丝", Db.s(r.me(), "nickname") + "关注了你");
            }
            return CommunityApi.follower(db, who, r.uid());
        };
        s.on("follow/save", follow);
        s.on("mypage_add_follow", follow);
        Server.Route unfollow = r -> {
            db.marks.remove("follow:" + r.meId() + ":" + r.i("mem_No"));
            return CommunityApi.follower(db, r.i("mem_No"), r.uid());
        };
        s.on("follow/remove", unfollow);
        s.on("mypage_del_follow", unfollow);
        s.on("follow/check", r -> CommunityApi.follower(db, Db.i(db.get("users", "id", r.i("mem_No")), "id"), r.uid()));
        s.on("mypage_follow_list", r -> follows(db, r.meId(), r.i("type"), r.i("page"), r.uid()));
        s.on("others_follow_list", r -> follows(db, r.i("mem_No") == 0 ? r.meId() : r.i("mem_No"), r.i("type"), r.i("page"), r.uid()));
        s.on("mypage_alarm", r -> alarms(r.me()));
        s.on("mypage_alarm_onoff_ok", r -> {
            JsonObject a = alarms(r.me());
            for (String k : ALARMS) if (r.has(k)) a.addProperty(k, r.i(k) == 0 ? 0 : 1);
            return a;
        });
        s.on("mypage_point", r -> {
            JsonArray saved = new JsonArray(), used = new JsonArray();
            for (JsonObject p : Db.newest(db.where("pointLog", p -> Db.i(p, "mem_No") == r.meId()), "id"))
                (Db.i(p, "point") >= 0 ? saved : used).add(Db.put(p.deepCopy(), "point", Math.abs(Db.i(p, "point"))));
            return Db.obj("now_point", r.me().get("point"), "save_point", saved, "use_point", used);
        });
        s.on("mypage_notify", r -> {
            List<JsonObject> all = Db.newest(db.where("notices", n -> Db.i(n, "mem_No") == r.meId()), "id");
            return Db.more(Db.page(all, r.i("page"), 10), all.size());
        });
        s.on("mypage/address/list", r -> Db.obj("list", Db.arr(addresses(db, r.meId()))));
        s.on("mypage/address/detail", r -> {
            if (r.i("id") > 0) return address(db, r, r.i("id"));
            List<JsonObject> all = addresses(db, r.meId());
            if (all.isEmpty()) throw Server.fail("暂无收货地址");
            return all.get(0);
        });
        s.on("mypage/address/save", r -> {
            int me = r.meId();
            String[] keys = {"addressee", "addressee_mobile", "city", "address"};
            for (String k : keys) if (r.s(k).trim().isEmpty()) throw Server.fail("请填写完整的收货信息");
            if (!r.s("addressee_mobile").matches("1\\d{10}")) throw Server.fail("手机号格式不正确");
            JsonObject a = r.i("id") > 0 ? address(db, r, r.i("id")) : new JsonObject();
            for (String k : keys) a.addProperty(k, r.s(k).trim());
            boolean first = addresses(db, me).isEmpty();
            if (r.s("is_default").equals("1") || first)
                for (JsonObject x : addresses(db, me)) x.addProperty("is_default", "0");
            a.addProperty("is_default", r.s("is_default").equals("1") || first ? "1" : "0");
            if (!a.has("id")) {
                a.addProperty("mem_No", me);
                db.insert("addresses", "id", a);
            }
            return a;
        });
        s.on("mypage/address/remove", r -> {
            JsonObject a = address(db, r, r.i("id"));
            db.rows("addresses").remove(a);
            List<JsonObject> rest = addresses(db, r.meId());
            if (Db.s(a, "is_default").equals("1") && !rest.isEmpty()) rest.get(0).addProperty("is_default", "1");
            return "删除成功";
        });
        s.on("point_store/goods_list", r -> goods(db, 0, ""));
        s.on("gold/shop/list", r -> goods(db, 1, r.s("activity_id")));
        s.on("point_store/exchange_goods", r -> exchange(db, r, 0));
        s.on("gold/shop/exchange", r -> exchange(db, r, 1));
    }
}
