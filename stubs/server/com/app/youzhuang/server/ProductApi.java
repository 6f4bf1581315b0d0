/*
 * Part of the stand-in for the app's backend: products, their ingredients, reviews, favourites,
 * browsing history, rankings, searches and the for-you picks.
 */
package com.app.youzhuang.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class ProductApi {
    private ProductApi() {
    }

    static JsonObject product(Db db, JsonObject p, int viewer) {
        int id = Db.i(p, "pro_No");
        List<JsonObject> reviews = db.where("reviews", r -> Db.i(r, "product_id") == id);
        double sum = 0;
        for (JsonObject r : reviews) sum += r.get("grade").getAsDouble();
        List<String> names = new ArrayList<>();
        for (JsonObject e : elements(db, p)) names.add(Db.s(e, "name"));
        JsonObject o = Db.put(p.deepCopy(), "pro_UploadFileNm", p.get("pro_SaveFileNm"), "pro_ReviewCnt", reviews.size(),
                "pro_AvgGrade", reviews.isEmpty() ? 0 : Math.round(sum / reviews.size() * 10) / 10.0, "heart_cnt", db.count("store", id),
                "pro_ScrapCnt", db.count("store", id), "pro_HitCnt", db.count("browse", id), "is_store", db.has("store", viewer, id),
                "pro_Ingredient", String.join(",", names), "pro_IngCnt", names.size());
        o.remove("elements");
        return o;
    }

    static List<JsonObject> elements(Db db, JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("elements")) out.add(db.get("elements", "id", e.getAsInt()));
        return out;
    }

    static List<JsonObject> products(Db db, List<JsonObject> rows, int viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : rows) out.add(product(db, p, viewer));
        return out;
    }

    static JsonObject byId(Db db, int id) {
        return db.get("products", "pro_No", id);
    }

    /** The row as the app's Review model reads it, with every field present. */
    static JsonObject asReview(Db db, JsonObject row, int author) {
        JsonObject o = new JsonObject();
        for (String k : "idx product_id comment_idx article_idx community_idx review_id like_cnt report_cnt heart_cnt comment_cnt collection_cnt is_collection grade".split(" "))
            o.addProperty(k, 0);
        for (String k : "title art_title img_path pro_BrandNm pro_ProductNm product_path product_file art_coverImgPath art_coverImgFileName file file_path".split(" "))
            o.addProperty(k, "");
        JsonObject u = db.find("users", "id", author);
        return Db.put(o, "keywords", new JsonArray(), "img_file", new JsonArray(), "is_like", false, "is_heart", false, "is_store", false,
                "mem_id", author, "mem_nick", u == null ? "" : Db.s(u, "nickname"), "mem_headimg_path", u == null ? "" : Db.s(u, "headimg_path"),
                "mem_headimg_file", u == null ? "" : Db.s(u, "headimg_file"), "mem_skin_type", u == null ? "" : Db.s(u, "skin_type"),
                "content", row.get("content"), "created_at", row.get("created_at"), "create_time", row.get("created_at"), "created_Dt", row.get("created_at"));
    }

    static JsonObject review(Db db, JsonObject r, int viewer) {
        int id = Db.i(r, "idx");
        JsonObject p = byId(db, Db.i(r, "product_id"));
        JsonArray keywords = new JsonArray();
        JsonObject names = db.seed.getAsJsonObject("reviewKeywords");
        for (JsonElement k : r.getAsJsonArray("keywords")) if (names.has(k.getAsString())) keywords.add(names.get(k.getAsString()));
        boolean on = db.has("reviewLike", viewer, id);
        int likes = db.count("reviewLike", id);
        return Db.put(asReview(db, r, Db.i(r, "mem_id")), "idx", id, "review_id", id, "product_id", r.get("product_id"), "grade", r.get("grade"),
                "keywords", keywords, "img_path", "/upload/", "img_file", r.get("img_file"), "like_cnt", likes, "heart_cnt", likes,
                "is_like", on, "is_heart", on, "pro_BrandNm", p.get("pro_BrandNm"), "pro_ProductNm", p.get("pro_ProductNm"),
                "product_path", p.get("pro_FilePath"), "product_file", p.get("pro_SaveFileNm"));
    }

    static JsonObject reviewList(List<JsonObject> reviews, List<JsonObject> comments) {
        return Db.obj("reviews", Db.arr(reviews), "comment", Db.arr(comments));
    }

    /** Products ranked by the grades of the reviews that count (by users passing who) plus favourites. */
    private static List<JsonObject> ranked(Db db, String category, Predicate<JsonObject> who) {
        Map<JsonObject, Double> score = new LinkedHashMap<>();
        for (JsonObject p : search(db, "", category.equals("0") ? "" : category)) score.put(p, (double) db.count("store", Db.i(p, "pro_No")));
        for (JsonObject r : db.rows("reviews")) {
            JsonObject u = db.find("users", "id", Db.i(r, "mem_id"));
            JsonObject p = db.find("products", "pro_No", Db.i(r, "product_id"));
            if (score.containsKey(p) && u != null && who.test(u)) score.put(p, score.get(p) + r.get("grade").getAsDouble());
        }
        List<JsonObject> out = new ArrayList<>(score.keySet());
        out.sort((a, b) -> Double.compare(score.get(b), score.get(a)));
        return out;
    }

    /** The class 1 or 2 that the user's skin test of that group gave (0: not taken). */
    private static int skinClass(JsonObject u, int group) {
        JsonObject t = u.getAsJsonObject("skin_test");
        if (t == null || !t.has("" + group)) return 0;
        int score = t.get("" + group).getAsInt(), line = new int[]{27, 30, 29, 41}[group - 1];
        return group == 1 ? (score >= line ? 2 : 1) : (score >= line ? 1 : 2);
    }

    static List<JsonObject> search(Db db, String text, String category) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : db.rows("products"))
            if ((Db.s(p, "pro_ProductNm") + Db.s(p, "pro_BrandNm")).contains(text) && (category.isEmpty() || Db.s(p, "pro_catehiNo").equals(category)))
                out.add(p);
        return out;
    }

    /** Most first, newest first, or cheapest first for the price. */
    private static int order(Db db, JsonObject a, JsonObject b, String sort) {
        JsonElement x = product(db, a, 0).get(sort), y = product(db, b, 0).get(sort);
        if (x == null || y == null) return 0;
        int c = x.getAsJsonPrimitive().isNumber() ? Double.compare(y.getAsDouble(), x.getAsDouble()) : y.getAsString().compareTo(x.getAsString());
        return sort.equals("pro_Price") ? -c : c;
    }

    private static List<JsonObject> searched(Db db, Req r, String text, String category) {
        List<JsonObject> hits = search(db, text, category);
        if (text.isEmpty()) return hits;
        for (JsonObject p : hits) p.addProperty("pro_searchNo", Db.i(p, "pro_searchNo") + 1);
        db.insert("searches", "id", Db.obj("mem_No", r.uid(), "keyword", text));
        return hits;
    }

    private static JsonArray categories(Db db) {
        JsonArray a = new JsonArray();
        for (JsonObject c : db.rows("categories"))
            a.add(Db.obj("id", c.get("cateone_No"), "cateoneOnedep", c.get("cateone_Onedep"), "cateoneName", c.get("cateone_Name"), "proCatehiNo", c.get("cateone_Onedep")));
        return a;
    }

    private static List<JsonObject> browsed(Db db, int uid) {
        List<JsonObject> out = new ArrayList<>();
        for (int id : db.targets("browse", uid)) out.add(byId(db, id));
        return out;
    }

    private static JsonObject newProduct(Db db, JsonObject n, int viewer) {
        JsonObject o = product(db, byId(db, Db.i(n, "pro_No")), viewer);
        for (Map.Entry<String, JsonElement> e : n.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    static void register(Server s) {
        Db db = s.db;
        s.on("product/detail", r -> product(db, byId(db, r.i("product_id")), r.uid()));
        Server.Route info = r -> {
            JsonObject p = byId(db, r.i("product_id"));
            List<JsonObject> reviews = new ArrayList<>();
            for (JsonObject v : Db.page(Db.newest(db.where("reviews", x -> Db.i(x, "product_id") == Db.i(p, "pro_No")), "idx"), 1, 3))
                reviews.add(review(db, v, r.uid()));
            return Db.put(product(db, p, r.uid()), "elements", Db.arr(elements(db, p)), "reviews", Db.arr(reviews));
        };
        s.on("product/get_info", info);
        s.on("product/get_elements", info);
        Server.Route store = r -> {
            JsonObject p = byId(db, r.i("product_id"));
            db.toggle("store", r.meId(), Db.i(p, "pro_No"));
            return product(db, p, r.uid());
        };
        s.on("product/store_product", store);
        s.on("product/heart_save", store);
        s.on("product/get_element_info", r -> db.get("elements", "id", r.i("element_id")));
        s.on("product/browse", r -> {
            JsonObject p = byId(db, r.i("product_id"));
            if (r.user != null) db.mark("browse", r.uid(), Db.i(p, "pro_No"));
            return product(db, p, r.uid());
        });
        s.on("product/get_review_keywords", r -> Db.obj("keywords", db.seed.getAsJsonObject("reviewKeywords")));
        s.on("product/get_reviews", r -> {
            int id = r.i("product_id");
            List<JsonObject> all = Db.newest(db.where("reviews", x -> Db.i(x, "product_id") == id), "idx");
            if (r.i("orderby_like") == 1) all.sort(Comparator.comparingInt(x -> -db.count("reviewLike", Db.i(x, "idx"))));
            int from = Math.min(r.i("offset"), all.size());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : Db.page(all.subList(from, all.size()), 1, r.i("limit") > 0 ? r.i("limit") : 10)) out.add(review(db, x, r.uid()));
            return reviewList(out, new ArrayList<>());
        });
        s.on("product/save_main_review", r -> {
            JsonObject me = r.me();
            byId(db, r.i("product_id"));
            String content = r.s("content");
            if (content.length() < 20 || content.length() > 500) throw Server.fail("评论内容需20-500字");
            double grade = r.s("grade").isEmpty() ? 0 : Double.parseDouble(r.s("grade"));
            if (grade < 1 || grade > 5) throw Server.fail("请评分");
            JsonArray photos = new JsonArray();
            for (Req.Part f : r.files) photos.add(db.store(f));
            JsonObject v = db.insert("reviews", "idx", Db.obj("product_id", r.i("product_id"), "mem_id", r.meId(), "grade", grade, "content", content,
                    "keywords", Db.strings(r.list("keyword_id")), "img_file", photos));
            db.points(me, 10, "发布点评");
            return review(db, v, r.uid());
        });
        s.on("product/remove_main_review", r -> {
            JsonObject v = db.get("reviews", "idx", r.i("review_id"));
            if (Db.i(v, "mem_id") != r.meId()) throw Server.fail("只能删除自己的点评");
            db.rows("reviews").remove(v);
            return "删除成功";
        });
        s.on("product/heart_review", r -> {
            JsonObject v = db.get("reviews", "idx", r.i("review_id"));
            boolean on = db.toggle("reviewLike", r.meId(), Db.i(v, "idx"));
            if (on) db.notify(Db.i(v, "mem_id"), r.uid(), "点评获赞", Db.s(r.me(), "nickname") + "赞了你的点评");
            return Db.put(review(db, v, r.uid()), "save_type", on);
        });
        s.on("product/my_published_review", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : Db.page(Db.newest(db.where("reviews", x -> Db.i(x, "mem_id") == r.meId()), "idx"), r.i("page"), 10))
                out.add(review(db, v, r.uid()));
            return reviewList(out, new ArrayList<>());
        });
        s.on("product/store_list", r -> {
            List<JsonObject> out = new ArrayList<>();
            List<Integer> ids = db.targets("store", r.meId());
            for (int id : Db.page(ids, r.i("page"), 10)) {
                JsonObject p = product(db, byId(db, id), r.uid());
                out.add(Db.obj("id", id, "name", p.get("pro_ProductNm"), "brand", p.get("pro_BrandNm"), "img_path", p.get("pro_FilePath"),
                        "img_file", p.get("pro_SaveFileNm"), "review_cnt", p.get("pro_ReviewCnt"), "heart_cnt", p.get("heart_cnt"), "grade", p.get("pro_AvgGrade")));
            }
            return Db.more(out, ids.size());
        });
        s.on("search_barcode", r -> {
            for (JsonObject p : db.rows("products")) if (Db.s(p, "pro_Bcode").equals(r.s("barcode"))) return product(db, p, r.uid());
            throw Server.fail("未找到该商品");
        });
        Server.Route byCategory = r -> {
            List<JsonObject> all = searched(db, r, r.s("sValue"), r.s("category"));
            String sort = r.s("sort");
            if (!sort.isEmpty()) all.sort((a, b) -> order(db, a, b, sort));
            return Db.more(products(db, Db.page(all, r.i("page"), 10), r.uid()), all.size());
        };
        s.on("search_category", byCategory);
        s.on("product/list", byCategory);
        s.on("search_keyword", r -> {
            List<JsonObject> all = searched(db, r, r.s("keyword"), "");
            return Db.obj("list", Db.arr(products(db, all, r.uid())), "total", all.size());
        });
        s.on("search", r -> {
            String text = r.s("keyword");
            List<JsonObject> all = searched(db, r, text, ""), notes = new ArrayList<>();
            for (JsonObject c : Db.newest(db.rows("notes"), "idx"))
                if (!text.isEmpty() && (Db.s(c, "title") + Db.s(c, "content") + c.get("topics")).contains(text)) notes.add(CommunityApi.note(db, c, r.uid()));
            return Db.obj("products", Db.arr(products(db, all, r.uid())), "communities", Db.arr(notes), "total", all.size() + notes.size());
        });
        s.on("search_main", r -> {
            Map<String, Integer> hot = new LinkedHashMap<>();
            for (JsonObject h : db.rows("searches")) hot.merge(Db.s(h, "keyword"), 1, Integer::sum);
            List<String> words = new ArrayList<>(hot.keySet());
            words.sort((a, b) -> hot.get(b) - hot.get(a));
            return Db.obj("categoryList", categories(db), "keywords", Db.strings(Db.page(words, 1, 10)));
        });
        s.on("search_category_list", r -> categories(db));
        s.on("home_rank_cate", r -> Db.arr(db.rows("categories")));
        Server.Route rank = r -> {
            int group = r.i("skin_group"), type = r.i("skin_type"), age = r.i("age"), page = Math.max(1, r.i("page"));
            List<JsonObject> all = ranked(db, r.s("category"), u -> (group == 0 || skinClass(u, group) == type)
                    && (age == 0 || Math.min(40, Db.i(u, "age") / 10 * 10) == age));
            List<JsonObject> out = products(db, Db.page(all, page, 10), r.uid());
            for (int n = 0; n < out.size(); n++) Db.put(out.get(n), "sno", (page - 1) * 10 + n + 1, "rank_No", (page - 1) * 10 + n + 1);
            return Db.more(out, all.size());
        };
        s.on("home_rank", rank);
        s.on("rank/list", rank);
        s.on("rank/review_related_list", rank);
        s.on("new_product_list", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject n : db.rows("newProducts")) a.add(newProduct(db, n, r.uid()));
            return a;
        });
        s.on("product/main_list", r -> {
            List<JsonObject> all = new ArrayList<>(db.rows("products"));
            all.sort(Comparator.comparingInt(p -> -Db.i(p, "pro_searchNo")));
            JsonArray a = new JsonArray();
            for (JsonObject p : Db.page(all, 1, 5)) a.add(newProduct(db, p, r.uid()));
            return a;
        });
        s.on("best_reviewer", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : db.rows("users")) {
                int n = db.where("reviews", v -> Db.i(v, "mem_id") == Db.i(u, "id")).size();
                if (n > 0) out.add(Db.put(db.author(new JsonObject(), Db.i(u, "id")), "review_cnt", n));
            }
            out.sort(Comparator.comparingInt(o -> -Db.i(o, "review_cnt")));
            return Db.arr(out);
        });
        s.on("today_view", r -> {
            JsonObject lately = new JsonObject();
            List<JsonObject> seen = r.user == null ? new ArrayList<>() : Db.page(browsed(db, r.uid()), 1, 10);
            for (JsonObject p : seen) {
                List<JsonObject> like = search(db, "", Db.s(p, "pro_catehiNo"));
                like.remove(p);
                lately.add(Db.s(p, "pro_No"), Db.arr(products(db, like, r.uid())));
            }
            return Db.obj("latelyGoods", Db.arr(products(db, seen, r.uid())), "latelylist", lately);
        });
        s.on("foryou/recent_view", r -> {
            JsonObject list = new JsonObject();
            JsonArray cates = new JsonArray();
            for (JsonObject p : browsed(db, r.meId())) {
                String key = "" + Integer.parseInt(Db.s(p, "pro_catehiNo"));
                if (!list.has(key)) {
                    list.add(key, new JsonArray());
                    for (JsonObject c : db.rows("categories"))
                        if (Db.s(c, "cateone_Onedep").equals(Db.s(p, "pro_catehiNo"))) cates.add(Db.obj("pro_No", Integer.parseInt(key), "pro_ProductNm", c.get("cateone_Name")));
                }
                list.getAsJsonArray(key).add(product(db, p, r.uid()));
            }
            return Db.obj("data", cates, "list", list);
        });
        s.on("foryou_list", r -> {
            int turn = Db.i(r.me(), "foryou_turn");
            r.me().addProperty("foryou_turn", turn + 1);
            JsonObject o = new JsonObject();
            String[] tiers = {"lows", "middles", "highs"}, slots = {"one", "ten", "eleven"};
            for (int t = 0; t < 3; t++) {
                JsonObject g = new JsonObject();
                for (int c = 0; c < 3; c++) {
                    List<JsonObject> in = search(db, "", Db.s(db.rows("categories").get(c), "cateone_Onedep"));
                    in.sort(Comparator.comparingInt(p -> Db.i(p, "pro_Price")));
                    int size = in.size() / 3;
                    List<JsonObject> tier = in.subList(t * size, t == 2 ? in.size() : (t + 1) * size);
                    if (!tier.isEmpty()) g.add(slots[c], product(db, tier.get(turn % tier.size()), r.uid()));
                }
                o.add(tiers[t], g);
            }
            return o;
        });
        s.on("foryou/how_about", r -> {
            JsonObject o = new JsonObject();
            for (JsonObject c : db.rows("categories")) {
                List<JsonObject> in = ranked(db, Db.s(c, "cateone_Onedep"), u -> true);
                in.removeIf(p -> db.has("store", r.uid(), Db.i(p, "pro_No")));
                if (!in.isEmpty()) o.add(Db.s(c, "cateone_Name"), Db.arr(products(db, Db.page(in, 1, 3), r.uid())));
            }
            return o;
        });
        s.on("showcase", r -> {
            int who = r.i("mem_No") == 0 ? r.meId() : r.i("mem_No");
            List<JsonObject> out = new ArrayList<>();
            List<Integer> seen = new ArrayList<>();
            for (JsonObject v : Db.newest(db.where("reviews", x -> Db.i(x, "mem_id") == who), "idx")) {
                JsonObject p = byId(db, Db.i(v, "product_id"));
                if (seen.contains(Db.i(p, "pro_No"))) continue;
                seen.add(Db.i(p, "pro_No"));
                out.add(Db.obj("id", p.get("pro_No"), "pro_No", p.get("pro_No"), "pro_SaveFileNm", p.get("pro_SaveFileNm"), "pro_FilePath", p.get("pro_FilePath")));
            }
            return Db.obj("data", Db.arr(Db.page(out, r.i("page"), r.i("limit") > 0 ? r.i("limit") : 1000)));
        });
    }
}
