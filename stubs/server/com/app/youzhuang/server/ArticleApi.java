/*
 * Part of the stand-in for the app's backend: articles by category, their likes and saves,
 * comments and replies with hearts, and reports on articles and their comments.
 */
package com.app.youzhuang.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ArticleApi {
    private ArticleApi() {
    }

    private static JsonObject article(Db db, JsonObject a, int viewer) {
        int id = Db.i(a, "art_No");
        return Db.put(a.deepCopy(), "art_comment_cnt", db.where("articleComments", c -> Db.i(c, "art_No") == id && Db.i(c, "parent_idx") == 0).size(),
                "art_thumbs_up_cnt", db.count("articleLike", id), "art_store_up_cnt", db.count("articleStore", id),
                "is_thumbs_up", db.has("articleLike", viewer, id) ? 1 : 0, "is_store_up", db.has("articleStore", viewer, id) ? 1 : 0, "save_type", false);
    }

    private static JsonObject list(Db db, List<JsonObject> all, Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject x : Db.slice(r, all, "art_No")) a.add(article(db, x, r.uid()));
        return Db.obj("list", a);
    }

    private static List<JsonObject> byIds(Db db, List<Integer> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (int id : ids) if (db.find("articles", "art_No", id) != null) out.add(db.find("articles", "art_No", id));
        return out;
    }

    private static JsonObject comment(Db db, JsonObject c, int viewer) {
        int id = Db.i(c, "comment_idx");
        List<JsonObject> replies = db.where("articleComments", x -> Db.i(x, "parent_idx") == id);
        JsonArray first = new JsonArray();
        for (JsonObject x : Db.page(replies, 1, 2)) first.add(comment(db, x, viewer));
        return Db.put(db.author(c.deepCopy(), Db.i(c, "mem_No")), "thumbs_up_cnt", db.count("articleCommentLike", id),
                "is_thumbs_up", db.has("articleCommentLike", viewer, id) ? 1 : 0, "subcomment_count", replies.size(), "comments", first, "save_type", false);
    }

    private static JsonObject comments(Db db, List<JsonObject> all, int cursor, int viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Db.after(all, "comment_idx", cursor, 10)) out.add(comment(db, c, viewer));
        return Db.put(Db.more(out, all.size()), "last_comment_idx", cursor);
    }

    private static JsonObject toggled(Db db, Req r, String kind) {
        JsonObject a = db.get("articles", "art_No", r.i("art_No"));
        boolean on = db.toggle(kind, r.meId(), Db.i(a, "art_No"));
        return Db.put(article(db, a, r.uid()), "save_type", on);
    }

    static void register(Server s) {
        Db db = s.db;
        s.on("article/list", r -> list(db, Db.newest(db.where("articles", a -> !r.has("category") || Db.s(a, "art_category").equals(r.s("category"))), "art_No"), r));
        s.on("article/get_category", r -> {
            JsonArray a = new JsonArray();
            java.util.Set<String> names = new java.util.LinkedHashSet<>();
            for (JsonObject x : db.rows("articles")) if (names.add(Db.s(x, "art_category"))) a.add(Db.obj("id", names.size(), "cateoneName", Db.s(x, "art_category")));
            return Db.obj("id", 0, "cateoneName", "全部", "list", a);
        });
        s.on("article/my_store_article", r -> list(db, byIds(db, db.targets("articleStore", r.meId())), r));
        s.on("article/article_like", r -> list(db, byIds(db, db.targets("articleLike", r.meId())), r));
        s.on("article/get_info_by_id", r -> {
            JsonObject a = db.get("articles", "art_No", r.i("art_No"));
            a.addProperty("art_hit", Db.i(a, "art_hit") + 1);
            return Db.obj("info", article(db, a, r.uid()));
        });
        s.on("article/set_thumbs_up", r -> toggled(db, r, "articleLike"));
        s.on("article/set_store_up", r -> toggled(db, r, "articleStore"));
        s.on("article/get_comment_main_list", r -> {
            int art = Db.i(db.get("articles", "art_No", r.i("art_No")), "art_No");
            return comments(db, Db.newest(db.where("articleComments", c -> Db.i(c, "art_No") == art && Db.i(c, "parent_idx") == 0), "comment_idx"),
                    r.i("last_comment_idx"), r.uid());
        });
        s.on("article/get_comment_sub_list", r ->
                comments(db, db.where("articleComments", c -> Db.i(c, "parent_idx") == r.i("parent_idx")), r.i("last_comment_idx"), r.uid()));
        s.on("article/save_comment", r -> {
            JsonObject me = r.me(), a = db.get("articles", "art_No", r.i("art_No"));
            String text = r.s("content").trim();
            if (text.isEmpty()) throw Server.fail("请输入评论内容");
            int parent = Math.max(0, r.i("parent_idx"));
            if (parent > 0) {
                JsonObject p = db.get("articleComments", "comment_idx", parent);
                if (Db.i(p, "parent_idx") > 0) parent = Db.i(p, "parent_idx");
                db.notify(Db.i(p, "mem_No"), r.uid(), "新回复", Db.s(me, "nickname") + "：" + text);
            }
            return comment(db, db.insert("articleComments", "comment_idx", Db.obj("art_No", a.get("art_No"), "parent_idx", parent, "mem_No", r.meId(), "content", text)), r.uid());
        });
        s.on("article/set_comment_thumbs_up", r -> {
            JsonObject c = db.get("articleComments", "comment_idx", r.i("comment_idx"));
            boolean on = db.toggle("articleCommentLike", r.meId(), Db.i(c, "comment_idx"));
            return Db.put(comment(db, c, r.uid()), "save_type", on);
        });
        s.on("article/remove_comment", r -> {
            JsonObject c = db.get("articleComments", "comment_idx", r.i("comment_idx"));
            if (Db.i(c, "mem_No") != r.meId()) throw Server.fail("只能删除自己的评论");
            db.rows("articleComments").removeIf(x -> x == c || Db.i(x, "parent_idx") == Db.i(c, "comment_idx"));
            return "删除成功";
        });
        s.on("article/set_article_complain", r -> CommunityApi.report(db, r, "article", Db.i(db.get("articles", "art_No", r.i("art_No", "article_idx")), "art_No")));
        s.on("article/set_comment_complain", r -> CommunityApi.report(db, r, "articleComment", Db.i(db.get("articleComments", "comment_idx", r.i("comment_idx")), "comment_idx")));
        s.on("article/article_content", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : Db.page(Db.newest(db.where("articleComments", x -> Db.i(x, "mem_No") == r.meId()), "comment_idx"), r.i("page"), 10)) {
                JsonObject o = Db.put(ProductApi.asReview(db, c, r.meId()), "idx", c.get("comment_idx"), "comment_idx", c.get("comment_idx"), "article_idx", c.get("art_No"));
                JsonObject a = db.find("articles", "art_No", Db.i(c, "art_No"));
                if (a != null) Db.put(o, "art_title", a.get("art_title"), "art_coverImgPath", a.get("art_coverImgPath"), "art_coverImgFileName", a.get("art_coverImgFileName"));
                out.add(o);
            }
            return ProductApi.reviewList(new ArrayList<>(), out);
        });
    }
}
