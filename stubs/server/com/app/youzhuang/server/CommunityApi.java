/*
 * Part of the stand-in for the app's backend: community notes (posting with photos, lists,
 * hearts, collections, shares, removal), their comments and replies, topics, reports and blocks.
 */
package com.app.youzhuang.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CommunityApi {
    private CommunityApi() {
    }

    static JsonObject note(Db db, JsonObject c, int viewer) {
        int id = Db.i(c, "idx");
        return Db.put(db.author(c.deepCopy(), Db.i(c, "mem_No")), "community_idx", id, "mem_id", c.get("mem_No"),
                "heart_cnt", "" + db.count("heart", id), "collection_cnt", "" + db.count("collect", id),
                "comment_cnt", db.where("comments", x -> Db.i(x, "community_idx") == id).size(),
                "is_heart", db.has("heart", viewer, id), "is_store", db.has("collect", viewer, id), "save_type", false);
    }

    /** The note as the older Concern model reads it: lists as JSON text, flags as numbers. */
    private static JsonObject concern(Db db, JsonObject c, int viewer) {
        JsonObject n = note(db, c, viewer), o = new JsonObject();
        for (String k : "idx title content mem_Nick mem_SaveFileNm mem_FilePath file_path heart_cnt collection_cnt comment_cnt created_at save_type".split(" "))
            o.add(k, n.get(k));
        int heart = n.get("is_heart").getAsBoolean() ? 1 : 0, store = n.get("is_store").getAsBoolean() ? 1 : 0;
        return Db.put(o, "from_idx", c.get("mem_No"), "files", c.get("files").toString(), "imagesize", c.get("imagesizes").toString(),
                "topics", c.get("topics").toString(), "product_idxs", c.get("product_idxs").toString(), "files_old", "", "kewords", "",
                "status", "1", "review_cnt", "0", "is_heart", heart, "is_store", store, "is_collection", store);
    }

    private static JsonObject notes(Db db, List<JsonObject> page, int total, int viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : page) out.add(note(db, c, viewer));
        JsonObject o = Db.more(out, total);
        return Db.put(o, "community", o.get("data"), "like", o.get("data"));
    }

    private static List<JsonObject> byIds(Db db, List<Integer> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (int id : ids) if (db.find("notes", "idx", id) != null) out.add(db.find("notes", "idx", id));
        return out;
    }

    /** Newest first, leaving out notes the viewer blocked and notes of users the viewer blocked. */
    private static List<JsonObject> visible(Db db, int viewer, List<JsonObject> notes) {
        notes.removeIf(c -> db.has("blockUser", viewer, Db.i(c, "mem_No")) || db.has("blockNote", viewer, Db.i(c, "idx")));
        return notes;
    }

    private static List<JsonObject> by(Db db, List<Integer> members) {
        return Db.newest(db.where("notes", c -> members == null || members.contains(Db.i(c, "mem_No"))), "idx");
    }

    private static JsonObject comment(Db db, JsonObject c, int viewer) {
        int id = Db.i(c, "comment_idx");
        JsonObject to = db.find("users", "id", Db.i(c, "to_idx"));
        List<JsonObject> replies = db.where("comments", x -> Db.i(x, "parent_idx") == id);
        JsonArray first = new JsonArray();
        for (JsonObject x : Db.page(replies, 1, 2)) first.add(comment(db, x, viewer));
        return Db.put(db.author(c.deepCopy(), Db.i(c, "mem_No")), "from_idx", c.get("mem_No"), "to_Nick", to == null ? null : to.get("nickname"),
                "heart_cnt", db.count("commentHeart", id), "is_heart", db.has("commentHeart", viewer, id) ? 1 : 0,
                "comment_cnt", replies.size(), "comments", first, "page", 1, "save_type", false);
    }

    private static JsonObject comments(Db db, List<JsonObject> all, int page, int viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Db.page(all, page, 10)) out.add(comment(db, c, viewer));
        return Db.more(out, all.size());
    }

    static JsonObject report(Db db, Req r, String kind, int target) {
        if (r.s("reason").isEmpty()) throw Server.fail("请选择举报原因");
        JsonArray photos = new JsonArray();
        for (Req.Part f : r.files) photos.add(db.store(f));
        return db.insert("reports", "id", Db.obj("mem_No", r.meId(), "kind", kind, "target", target, "reason", r.s("reason"), "content", r.s("content"), "files", photos));
    }

    static JsonObject follower(Db db, int id, int viewer) {
        return Db.put(db.author(new JsonObject(), id), "exists", db.has("follow", viewer, id));
    }

    private static JsonObject toggled(Db db, Req r, String kind) {
        JsonObject c = db.get("notes", "idx", r.i("community_idx"));
        boolean on = db.toggle(kind, r.meId(), Db.i(c, "idx"));
        if (on && kind.equals("heart")) db.notify(Db.i(c, "mem_No"), r.uid(), "笔记获赞", Db.s(r.me(), "nickname") + "赞了你的笔记《" + Db.s(c, "title") + "》");
        return Db.put(note(db, c, r.uid()), "save_type", on);
    }

    static void register(Server s) {
        Db db = s.db;
        s.on("community/main_list", r -> {
            List<JsonObject> all = visible(db, r.uid(), by(db, r.i("mem_No") == 0 ? null : Collections.singletonList(r.i("mem_No"))));
            all.removeIf(c -> r.has("topic") && !c.getAsJsonArray("topics").contains(new JsonPrimitive(r.s("topic"))));
            return notes(db, Db.slice(r, all, "idx"), all.size(), r.uid());
        });
        s.on("community/list", r -> {
            int type = r.i("type"), mem = r.i("mem_No");
            List<JsonObject> all = type == 3 ? byIds(db, db.targets("collect", mem == 0 ? r.meId() : mem))
                    : by(db, type == 2 ? db.targets("follow", r.meId()) : mem == 0 ? null : Collections.singletonList(mem));
            visible(db, r.uid(), all);
            return notes(db, Db.slice(r, all, "idx"), all.size(), r.uid());
        });
        s.on("community/community_like", r -> {
            List<JsonObject> all = visible(db, r.uid(), byIds(db, db.targets("heart", r.i("mem_No") == 0 ? r.meId() : r.i("mem_No"))));
            return notes(db, Db.page(all.subList(Math.min(r.i("last_idx"), all.size()), all.size()), 1, 10), all.size(), r.uid());
        });
        s.on("follow/diary_list", r -> {
            List<JsonObject> all = visible(db, r.uid(), by(db, db.targets("follow", r.meId()))), out = new ArrayList<>();
            for (JsonObject c : Db.slice(r, all, "idx")) out.add(concern(db, c, r.uid()));
            return Db.more(out, all.size());
        });
        s.on("community/detail", r -> note(db, db.get("notes", "idx", r.i("community_idx")), r.uid()));
        s.on("community/heart_save", r -> toggled(db, r, "heart"));
        s.on("community/collection_save", r -> toggled(db, r, "collect"));
        s.on("community/forward_save", r -> {
            JsonObject c = db.get("notes", "idx", r.i("community_idx"));
            c.addProperty("share_cnt", Db.i(c, "share_cnt") + 1);
            return note(db, c, r.uid());
        });
        s.on("community/remove", r -> {
            JsonObject c = db.get("notes", "idx", r.i("community_idx"));
            if (Db.i(c, "mem_No") != r.meId()) throw Server.fail("只能删除自己的笔记");
            db.rows("notes").remove(c);
            db.rows("comments").removeIf(x -> Db.i(x, "community_idx") == Db.i(c, "idx"));
            return "删除成功";
        });
        s.on("community/save", r -> {
            JsonObject me = r.me();
            if (r.s("title").isEmpty() || r.s("content").isEmpty()) throw Server.fail("请填写标题和内容");
            if (r.files.isEmpty()) throw Server.fail("请至少上传一张图片");
            JsonArray files = new JsonArray(), sizes = new JsonArray(), products = new JsonArray();
            for (Req.Part f : r.files) {
                files.add(db.store(f));
                BufferedImage img = image(f.body);
                sizes.add(Db.obj("width", img == null ? 750 : img.getWidth(), "height", img == null ? 750 : img.getHeight()));
            }
            for (String p : r.list("product_idxs")) products.add(Db.i(ProductApi.byId(db, Integer.parseInt(p)), "pro_No"));
            JsonObject c = db.insert("notes", "idx", Db.obj("mem_No", r.meId(), "title", r.s("title"), "content", r.s("content"), "file_path", "/upload",
                    "files", files, "imagesizes", sizes, "topics", Db.strings(r.list("topics")), "product_idxs", products));
            db.points(me, 5, "发布笔记");
            return note(db, c, r.uid());
        });
        s.on("community/report_save", r -> report(db, r, "note", Db.i(db.get("notes", "idx", r.i("community_idx")), "idx")));
        s.on("comment/report_save", r -> report(db, r, "comment", Db.i(db.get("comments", "comment_idx", r.i("comment_idx")), "comment_idx")));
        s.on("community/blockUser", r -> {
            int who = Db.i(db.get("users", "id", r.i("mem_No")), "id");
            if (who == r.meId()) throw Server.fail("不能屏蔽自己");
            db.mark("blockUser", r.uid(), who);
            return "屏蔽成功";
        });
        s.on("community/blockCommunity", r -> {
            db.mark("blockNote", r.meId(), Db.i(db.get("notes", "idx", r.i("community_idx")), "idx"));
            return "屏蔽成功";
        });
        s.on("get_block_user", r -> {
            JsonArray a = new JsonArray();
            for (int id : db.targets("blockUser", r.meId())) a.add(follower(db, id, r.uid()));
            return Db.obj("list", a);
        });
        s.on("remove_block_user", r -> {
            db.marks.remove("blockUser:" + r.meId() + ":" + r.i("mem_No"));
            return "已解除屏蔽";
        });
        s.on("comment/list_main", r -> comments(db, Db.newest(db.where("comments",
                x -> Db.i(x, "community_idx") == r.i("community_idx") && Db.i(x, "parent_idx") == 0), "comment_idx"), r.i("page"), r.uid()));
        s.on("comment/list_sub", r -> comments(db, db.where("comments", x -> Db.i(x, "parent_idx") == r.i("comment_idx")), r.i("page"), r.uid()));
        s.on("comment/save", r -> {
            JsonObject me = r.me(), c = db.get("notes", "idx", r.i("community_idx")), to = null;
            String text = r.s("content").trim();
            if (text.isEmpty()) throw Server.fail("请输入评论内容");
            int parent = r.i("comment_idx") > 0 ? r.i("comment_idx") : Math.max(0, r.i("parent_idx"));
            if (parent > 0) {
                to = db.get("comments", "comment_idx", parent);
                if (Db.i(to, "parent_idx") > 0) parent = Db.i(to, "parent_idx");
            }
            int toIdx = r.i("to_idx") > 0 ? r.i("to_idx") : to == null ? 0 : Db.i(to, "mem_No");
            JsonObject x = db.insert("comments", "comment_idx", Db.obj("community_idx", c.get("idx"), "parent_idx", parent, "to_idx", toIdx, "mem_No", r.meId(), "content", text));
            db.notify(parent > 0 ? toIdx : Db.i(c, "mem_No"), r.uid(), "新评论", Db.s(me, "nickname") + "：" + text);
            return comment(db, x, r.uid());
        });
        s.on("comment/remove", r -> {
            JsonObject x = db.get("comments", "comment_idx", r.i("comment_idx")), c = db.find("notes", "idx", Db.i(x, "community_idx"));
            if (Db.i(x, "mem_No") != r.meId() && (c == null || Db.i(c, "mem_No") != r.meId())) throw Server.fail("只能删除自己的评论");
            db.rows("comments").removeIf(y -> y == x || Db.i(y, "parent_idx") == Db.i(x, "comment_idx"));
            return "删除成功";
        });
        s.on("comment/heart_save", r -> {
            JsonObject x = db.get("comments", "comment_idx", r.i("comment_idx"));
            boolean on = db.toggle("commentHeart", r.meId(), Db.i(x, "comment_idx"));
            return Db.put(comment(db, x, r.uid()), "save_type", on);
        });
        s.on("community/community_content", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : Db.page(Db.newest(db.where("comments", y -> Db.i(y, "mem_No") == r.meId()), "comment_idx"), r.i("page"), 10)) {
                JsonObject o = Db.put(ProductApi.asReview(db, x, r.meId()), "idx", x.get("comment_idx"), "comment_idx", x.get("comment_idx"), "community_idx", x.get("community_idx"));
                JsonObject c = db.find("notes", "idx", Db.i(x, "community_idx"));
                if (c != null) Db.put(o, "title", c.get("title"), "file_path", c.get("file_path"), "file", c.getAsJsonArray("files").size() == 0 ? "" : c.getAsJsonArray("files").get(0));
                out.add(o);
            }
            return ProductApi.reviewList(new ArrayList<>(), out);
        });
        s.on("community/topics", r -> {
            List<String> all = topics(db);
            all.removeIf(t -> !t.contains(r.s("keyword")));
            return Db.obj("topics", Db.strings(all));
        });
        s.on("community/keywords", r -> Db.obj("id", 0, "keyword", "", "keywords", Db.strings(Db.page(topics(db), 1, 10))));
    }

    private static BufferedImage image(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    /** Topics, the most used in notes first, then the seeded ones. */
    private static List<String> topics(Db db) {
        Map<String, Integer> use = new LinkedHashMap<>();
        for (JsonObject c : db.rows("notes")) for (JsonElement t : c.getAsJsonArray("topics")) use.merge(t.getAsString(), 1, Integer::sum);
        for (JsonElement t : db.seed.getAsJsonArray("topics")) use.merge(t.getAsString(), 0, Integer::sum);
        List<String> all = new ArrayList<>(use.keySet());
        all.sort((a, b) -> use.get(b) - use.get(a));
        return all;
    }
}
