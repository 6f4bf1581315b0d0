/*
 * Part of the stand-in for the app's backend: log-in, passwords, log-out, account removal,
 * device id and install channel.
 */
package com.app.youzhuang.server;

import com.google.gson.JsonObject;

final class AuthApi {
    private AuthApi() {
    }

    static JsonObject user(Db db, JsonObject u, int viewer) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        int id = Db.i(u, "id");
        o.addProperty("idx", id);
        o.addProperty("username", Db.s(u, "nickname"));
        o.addProperty("userInfoSex", Db.s(u, "sex"));
        o.addProperty("nickname_status", 1);
        o.addProperty("follow", db.has("follow", viewer, id) ? 1 : 0);
        return o;
    }

    private static void setPassword(Req r, String password) {
        if (password.length() < 6) throw Server.fail("密码至少6位");
        r.me().addProperty("password", password);
    }

    static void register(Server s) {
        Db db = s.db;
        s.on("user_login_phone", r -> {
            JsonObject u = null;
            for (JsonObject x : db.rows("users")) if (Db.s(x, "phone").equals(r.s("phone"))) u = x;
            if (u == null) throw Server.fail("用户不存在");
            if (!Db.s(u, "password").equals(r.s("password"))) throw Server.fail("密码错误");
            JsonObject o = user(db, u, 0);
            o.addProperty("token", db.login(u));
            o.addProperty("loginStatus", "1");
            return o;
        });
        s.on("nick_check", r -> {
            for (JsonObject u : db.rows("users"))
                if (Db.s(u, "nickname").equals(r.s("nickname")) && u != r.user) throw Server.fail("昵称已被使用");
            JsonObject o = new JsonObject();
            o.addProperty("nickname", r.s("nickname"));
            return o;
        });
        s.on("mypage/set_paw", r -> {
            setPassword(r, r.s("password"));
            return "设置成功";
        });
        s.on("mypage/change_pwd", r -> {
            if (!Db.s(r.me(), "password").equals(r.s("old_password"))) throw Server.fail("原密码错误");
            setPassword(r, r.s("password"));
            return "修改成功";
        });
        s.on("auth/logout", r -> {
            db.tokens.values().removeIf(id -> id == r.uid());
            return "已退出";
        });
        s.on("user_logoff", r -> {
            db.rows("users").remove(r.me());
            db.tokens.values().removeIf(id -> id == r.uid());
            return "已注销";
        });
        s.on("push_save_device_id", r -> {
            r.me().addProperty("device_id", r.s("device_id"));
            return "保存成功";
        });
        s.on("save_user_channel", r -> db.insert("channels", "id", r.p.deepCopy()));
        s.on("mypage/is_binding", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("phone", !Db.s(r.me(), "phone").isEmpty());
            o.addProperty("wechat", false);
            return o;
        });
    }
}
