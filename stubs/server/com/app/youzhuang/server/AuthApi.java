/*
 * Part of the stand-in for the app's backend: log-in, registration, SMS codes (returned in the
 * reply, as the stand-in sends no SMS), passwords, log-out, device id and install channel.
 */
package com.app.youzhuang.server;

import com.google.gson.JsonObject;

import java.util.Random;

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

    private static String phone(Req r) {
        String p = r.s("phone", "mobile", "mem_Phone", "username");
        if (p.isEmpty()) throw Server.fail("请输入手机号");
        return p;
    }

    private static String password(Req r) {
        return r.s("password", "pwd", "new_password", "newPassword", "mem_Pwd");
    }

    private static JsonObject byPhone(Db db, String phone) {
        for (JsonObject u : db.rows("users")) if (Db.s(u, "phone").equals(phone)) return u;
        return null;
    }

    private static void checkCode(Db db, Req r, String phone) {
        JsonObject sms = null;
        for (JsonObject c : db.rows("sms")) if (Db.s(c, "phone").equals(phone)) sms = c;
        if (sms == null || !Db.s(sms, "code").equals(r.s("code", "sms_code", "verify_code"))) throw Server.fail("验证码错误");
    }

    private static JsonObject signIn(Db db, JsonObject u) {
        JsonObject o = user(db, u, 0);
        o.addProperty("token", db.login(u));
        o.addProperty("loginStatus", "1");
        return o;
    }

    private static JsonObject register(Db db, Req r, String phone) {
        if (byPhone(db, phone) != null) throw Server.fail("手机号已注册");
        JsonObject u = new JsonObject();
        u.addProperty("phone", phone);
        u.addProperty("password", password(r));
        u.addProperty("nickname", r.s("nickname").isEmpty() ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : r.s("nickname"));
        u.addProperty("profile", "");
        u.addProperty("sex", "");
        u.addProperty("headimg_path", "");
        u.addProperty("headimg_file", "");
        u.addProperty("bgimage_path", "");
        u.addProperty("bgimage_file", "");
        u.add("skin_type", new com.google.gson.JsonArray());
        u.addProperty("point", 0);
        u.addProperty("gold", 0);
        return db.insert("users", "id", u);
    }

    static void register(Server s) {
        Db db = s.db;
        s.on("user_login_phone", r -> {
            JsonObject u = byPhone(db, phone(r));
            if (u == null) throw Server.fail("用户不存在");
            if (!Db.s(u, "password").equals(password(r))) throw Server.fail("密码错误");
            return signIn(db, u);
        });
        s.on("verify_send_sms", r -> {
            JsonObject c = new JsonObject();
            c.addProperty("phone", phone(r));
            c.addProperty("code", String.valueOf(100000 + new Random().nextInt(900000)));
            db.insert("sms", "id", c);
            return Db.s(c, "code");
        });
        s.on("verify_check_sms", r -> {
            checkCode(db, r, phone(r));
            return "验证成功";
        });
        s.on("user_login_sms", r -> {
            String phone = phone(r);
            checkCode(db, r, phone);
            JsonObject u = byPhone(db, phone);
            if (u == null) throw Server.fail("用户不存在");
            return signIn(db, u);
        });
        s.on("user_register_sms", r -> {
            String phone = phone(r);
            checkCode(db, r, phone);
            return signIn(db, register(db, r, phone));
        });
        s.on("new_login", r -> {
            String phone = phone(r);
            JsonObject u = byPhone(db, phone);
            if (!r.s("code").isEmpty()) checkCode(db, r, phone);
            else if (u == null) throw Server.fail("用户不存在");
            else if (!Db.s(u, "password").equals(password(r))) throw Server.fail("密码错误");
            return signIn(db, u != null ? u : register(db, r, phone));
        });
        s.on("user_phone_check", r -> byPhone(db, phone(r)) == null ? "0" : "1");
        s.on("nick_check", r -> {
            String nick = r.s("nickname", "nick");
            for (JsonObject u : db.rows("users"))
                if (Db.s(u, "nickname").equals(nick) && Db.i(u, "id") != r.uid()) throw Server.fail("昵称已被使用");
            JsonObject o = new JsonObject();
            o.addProperty("nickname", nick);
            return o;
        });
        s.on("user/change-password", r -> {
            String phone = phone(r);
            checkCode(db, r, phone);
            JsonObject u = byPhone(db, phone);
            if (u == null) throw Server.fail("用户不存在");
            u.addProperty("password", password(r));
            return "修改成功";
        });
        Server.Route setPassword = r -> {
            if (password(r).length() < 6) throw Server.fail("密码至少6位");
            r.me().addProperty("password", password(r));
            return "设置成功";
        };
        s.on("user/set_password", setPassword);
        s.on("mypage/set_paw", setPassword);
        s.on("mypage/change_pwd", r -> {
            if (!Db.s(r.me(), "password").equals(r.s("old_password", "oldPassword", "old_pwd", "password_old", "pwd")))
                throw Server.fail("原密码错误");
            String next = r.s("new_password", "newPassword", "new_pwd", "password");
            if (next.length() < 6) throw Server.fail("密码至少6位");
            r.me().addProperty("password", next);
            return "修改成功";
        });
        s.on("auth/logout", r -> {
            db.tokens.values().removeIf(id -> id == r.uid());
            return "已退出";
        });
        s.on("user_logoff", r -> {
            int id = Db.i(r.me(), "id");
            db.rows("users").remove(r.me());
            db.tokens.values().removeIf(v -> v == id);
            return "已注销";
        });
        s.on("push_save_device_id", r -> {
            r.me().addProperty("device_id", r.s("device_id", "deviceId", "registration_id", "push_id", "id"));
            return "保存成功";
        });
        s.on("save_user_channel", r -> db.insert("channels", "id", r.p.deepCopy()));
        s.on("mypage/is_binding", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("phone", !Db.s(r.me(), "phone").isEmpty());
            o.addProperty("wechat", !Db.s(r.me(), "wechat").isEmpty());
            return o;
        });
        s.on("mypage/wx_binding", r -> {
            String code = r.s("code", "openid", "unionid");
            if (code.isEmpty()) throw Server.fail("微信授权失败");
            r.me().addProperty("wechat", code);
            return "绑定成功";
        });
    }
}
