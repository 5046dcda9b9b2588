/* Stand-in servers (see StandInServer): the endpoints that the part "m3g-social" of the app calls. */
package com.dh.standin;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class M3gSocialHandlers {
    private M3gSocialHandlers() {}

    /** Games a page of the game page's list (GetRefAppListReturn's "ps"). */
    static final int GAME_PAGE_SIZE = 10;

    static void register(Routes routes) {
        // The game page (AKDGame, AKDGameAllGift, AppDetailActivity3): one path, the op says what.
        // Its games, carousel, featured game and gifts are what the editors put in: "kdgame_app",
        // "kdgame_top", "kdgame_limit", "kdgame_gift"; the first three games are the recommended
        // ones. A gift taken by a user ("kdgame_gift_taken") shows as taken (flag 1) to that user.
        routes.http("ts-app.vendor.example", "/shop.aspx", r -> {
            String op = r.param("op");
            String uid = r.param("uid") == null ? "" : r.param("uid");
            if ("app_shop".equals(op)) {
                int page = r.param("page") == null ? 0 : Integer.parseInt(r.param("page"));
                List<JSONObject> apps = Store.list("kdgame_app");
                JSONObject out = new JSONObject().put("result", 1).put("total", apps.size())
                        .put("ps", GAME_PAGE_SIZE);
                JSONArray list = new JSONArray();
                for (int i = page * GAME_PAGE_SIZE; i < apps.size() && i < (page + 1) * GAME_PAGE_SIZE; i++) {
                    list.put(apps.get(i));
                }
                out.put("list", list);
                if (page == 0) {
                    out.put("name", "礼包").put("tl", "更多游戏");
                    out.put("top", new JSONArray(Store.list("kdgame_top")));
                    JSONObject limit = Store.last("kdgame_limit");
                    if (limit != null) {
                        out.put("limit", limit);
                        JSONArray gifts = new JSONArray();
                        for (JSONObject g : Store.where("kdgame_gift", "appid", limit.get("id"))) {
                            JSONObject gift = new JSONObject(g.toString());
                            boolean taken = !taken(uid, g.get("id")).isEmpty();
                            gift.put("flag", taken ? 1 : 0);
                            if (!taken) gift.remove("code");
                            gifts.put(gift);
                        }
                        out.put("gift", gifts);
                    }
                    JSONArray rec = new JSONArray();
                    for (int i = 0; i < apps.size() && i < 3; i++) rec.put(apps.get(i));
                    out.put("rec", rec);
                }
                return Http.Response.json(out);
            }
            if ("get_gift".equals(op)) {
                // A gift of the game "id", by its "gid", to the user "uid" (who must give a token).
                List<JSONObject> gifts = Store.where("kdgame_gift", "id", r.param("gid"));
                if (uid.isEmpty() || r.param("token") == null || r.param("token").isEmpty()) {
                    return Http.Response.json(new JSONObject().put("result", 0).put("msg", "请先登录"));
                }
                if (gifts.isEmpty() || !String.valueOf(gifts.get(0).opt("appid")).equals(r.param("id"))) {
                    return Http.Response.json(new JSONObject().put("result", 0).put("msg", "礼包不存在"));
                }
                JSONObject gift = gifts.get(0);
                if (taken(uid, gift.get("id")).isEmpty()) {
                    Store.add("kdgame_gift_taken", new JSONObject().put("uid", uid).put("gid", String.valueOf(gift.get("id"))));
                }
                JSONObject out = new JSONObject().put("result", 1);
                if (gift.has("code")) out.put("code", gift.get("code"));
                return Http.Response.json(out);
            }
            if ("app_info".equals(op)) {
                // A game's page (AppDetailActivity3): its record, with the user's reservation (flag 1 -> 2)
                // or activation (flag 3 -> 4), the activations left ("count") and its gifts, a list.
                List<JSONObject> found = Store.where("kdgame_app", "id", r.param("id"));
                if (found.isEmpty()) return Http.Response.json(new JSONObject().put("result", -1).put("msg", "游戏不存在"));
                JSONObject app = found.get(0);
                String id = String.valueOf(app.get("id"));
                int flag = app.optInt("flag", 5);
                if (flag == 1 && !mine("kdgame_reserve", uid, id).isEmpty()) flag = 2;
                if (flag == 3 && !mine("kdgame_active", uid, id).isEmpty()) flag = 4;
                JSONObject out = new JSONObject(app.toString()).put("result", 1).put("appid", id)
                        .put("type", app.optString("type", "")).put("size", app.optString("size", "0"))
                        .put("des", app.optString("des", "")).put("icon", app.optString("icon", ""))
                        .put("info", app.optString("info", app.optString("des", ""))).put("count", app.optInt("count", 0))
                        .put("flag", String.valueOf(flag));
                JSONArray gifts = new JSONArray();
                for (JSONObject g : Store.where("kdgame_gift", "appid", id)) {
                    boolean taken = !taken(uid, g.get("id")).isEmpty();
                    gifts.put(new JSONObject().put("id", String.valueOf(g.get("id"))).put("name", g.optString("name"))
                            .put("des", g.optString("des")).put("icon", g.optString("icon")).put("appid", id)
                            .put("flag", taken ? "1" : "0").put("code", taken ? g.optString("code") : ""));
                }
                if (gifts.length() > 0) out.put("gift", gifts);
                return Http.Response.json(out);
            }
            if ("reserve_app".equals(op) || "active_app".equals(op)) {
                // Reserving a game, or taking one of its activations (while "count" lasts).
                List<JSONObject> found = Store.where("kdgame_app", "id", r.param("id"));
                if (uid.isEmpty() || found.isEmpty()) {
                    return Http.Response.json(new JSONObject().put("result", "0").put("msg", "请先登录"));
                }
                JSONObject app = found.get(0);
                String id = String.valueOf(app.get("id"));
                String kind = "reserve_app".equals(op) ? "kdgame_reserve" : "kdgame_active";
                if (kind.equals("kdgame_active") && mine(kind, uid, id).isEmpty()) {
                    if (app.optInt("count", 0) <= 0) {
                        return Http.Response.json(new JSONObject().put("result", "0").put("count", 0).put("msg", "剩余激活数为0个"));
                    }
                    app.put("count", app.optInt("count") - 1);
                }
                if (mine(kind, uid, id).isEmpty()) Store.add(kind, new JSONObject().put("uid", uid).put("appid", id));
                return Http.Response.json(new JSONObject().put("result", "1"));
            }
            return Http.Response.notFound();
        });
        // The camp minigame (KDCMainActivity and its bottom sheets), on the hosts the code names.
        // Its players ("kdcamp_user", by userId) are made at their first login; the calls after a
        // login are the last logged-in player's (the stand-in sets no cookie). Three barracks:
        // open (1), start recruiting (2), support card ends it at once (3), gold card doubles its
        // yield (4), collect the soldiers (5); each answer's resultCode is the operation's own.
        Routes.HttpHandler camp = M3gSocialHandlers::camp;
        for (String host : new String[] {"www.game.example", "www.camp-service.example", "www.portal.example",
                "www.camp-game.example"}) {
            routes.http(host, "/minigame/ajax/CommonHander.ashx", camp);
            routes.http(host, "/minigame/ajax/RecruitHander.ashx", camp);
        }
        // Bamboo shoots: the dig page's tasks (ts-app.vendor.example/task.aspx) earn them, the
        // bamboo store (shop-app.vendor.example) spends them. Tasks ("bamboo_task") and goods
        // ("bamboo_goods", tg 0 the store, tg 1 the flash sale) are what the editors put in; each
        // user's task states, wallet, orders and refreshes are kept as the app sends them.
        routes.http("ts-app.vendor.example", "/task.aspx", M3gSocialHandlers::bambooTask);
        routes.http("shop-app.vendor.example", "/", M3gSocialHandlers::bambooStore);
        // The graffiti wall (HomeGraffitiFragment, GraffitiActivity, GraffitiViewManager): one path,
        // the op says what. Graffiti are what the app publishes (over the chat connection, whose
        // handler keeps them as "graffiti": uid, nick, icon, topic, ct, img, ln, lt, loc, city, theme).
        routes.http("zone.app.vendor.example", "/", M3gSocialHandlers::zone);
        // The older graffiti screens' topics (AKDTopics, AKDTopicSelect): the topics of the
        // graffiti kept, by their number of graffiti; the user's own are those that the user
        // follows ("graffiti_topic_attention": uid, topic); the carousel is what the editors put
        // in ("graffiti_top_topic": topic, img, url).
        routes.http("zone.app.vendor.example", "/?op=get_topic", M3gSocialHandlers::topics);
        // A graffiti's page (GraffitiDetailActivity): the graffiti, its painter and its comments
        // ("graffiti_comment": gid, uid, nick, icon, ct, time, and pid, puid, pnick for a reply).
        routes.http("zone.app.vendor.example", "/?op=graffiti_msg", M3gSocialHandlers::graffitiMessages);
        // A user's gifts (MyGiftFragment): those sent (type=postGift) or, with no type, those got,
        // from the gifts kept as "charm_gift" {sender, receiver, item, name, num, time, and each
        // side's nick and avatar: sender_nick, ...}, newest first, eight a page from 0; "ui" holds
        // both sides of each gift.
        routes.http("zone.app.vendor.example", "/?op=charm_gift", M3gSocialHandlers::myGifts);
        // The news by class (InformationClassifyFragment, one page a class: zuixin the newest of
        // all, else the class's own): the articles the editors put in ("news_class": type, title,
        // time, link, context, imageurl, imageurl2, show_type, ...), newest first, ten a page from 1.
        routes.http("news-app.game.example", "/index.php?m=getLists", r -> {
            List<JSONObject> news = "zuixin".equals(r.param("type")) ? Store.list("news_class") : Store.where("news_class", "type", r.param("type"));
            int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
            JSONArray list = Store.page(news, page, 10);
            for (int i = 0; i < list.length(); i++) list.put(i, new JSONObject(list.getJSONObject(i).toString()).put("id", String.valueOf(list.getJSONObject(i).get("id"))));
            return Http.Response.json(new JSONObject().put("list", list));
        });
        // A race's players (FightDetailsActivity, posted raceIds): the game's records, as the editors
        // put them in ("game_race_player": RaceID and the player's fields), as data.results.
        routes.http("api.example", "/index.php/m3g_interface/get_race_info_by_ids", r -> {
            JSONArray results = new JSONArray();
            for (String id : String.valueOf(r.param("raceIds")).split(",")) {
                for (JSONObject p : Store.where("game_race_player", "RaceID", id.trim())) results.put(p);
            }
            return Http.Response.json(new JSONObject().put("state", results.length() > 0 ? "success" : "fail")
                    .put("data", new JSONObject().put("results", results).toString()));
        });
        // The page of the mobile game that a dig task asks to install (kdgame.AppDetailActivity):
        // the game as the editors put it in ("mma3g_app": name, type, size, des, icon, flag, info,
        // count, pkg, downloadurl, imageurl, gift), the newest one; a signed-in user is needed.
        routes.http("news-app.example", "/index.php?m=mma3g_get_info", r -> {
            JSONObject app = Store.last("mma3g_app");
            if (r.param("uid") == null || r.param("uid").isEmpty() || app == null) {
                return Http.Response.json(new JSONObject().put("result", -1).put("msg", app == null ? "暂无" : "请先登录"));
            }
            return Http.Response.json(new JSONObject(app.toString()).put("result", 1));
        });
    }

    /** Graffiti a page of the wall. */
    static final int GRAFFITI_PAGE_SIZE = 20;

    /** What the store's refreshes of a day cost, in turn (the first is free). */
    static final int[] BAMBOO_REFRESH_COST = {0, 10, 20};
    /** The most bamboo a user can hold (the dig page's "max"), and the bill's page size. */
    static final int BAMBOO_MAX = 2000, BAMBOO_BILL_PAGE = 10;

    static Http.Response bambooTask(Http.Request r) throws Exception {
        String uid = r.param("uid");
        if (uid == null || uid.isEmpty() || r.param("token") == null) {
            return Http.Response.json(new JSONObject().put("result", 0).put("msg", "请先登录"));
        }
        String op = r.param("op");
        if ("query_task".equals(op)) {
            JSONArray tasks = new JSONArray();
            for (JSONObject t : Store.list("bamboo_task")) {
                JSONObject task = new JSONObject(t.toString()).put("id", String.valueOf(t.get("id")))
                        .put("flag", taskState(uid, String.valueOf(t.get("id"))).optInt("flag"));
                tasks.put(task);
            }
            return Http.Response.json(new JSONObject().put("result", 1).put("gold", wallet(uid).optInt("gold"))
                    .put("max", BAMBOO_MAX).put("ct", System.currentTimeMillis() / 1000).put("task", tasks));
        }
        String tid = r.param("tid");
        if (tid == null || Store.where("bamboo_task", "id", tid).isEmpty()) {
            return Http.Response.json(new JSONObject().put("result", 0).put("msg", "任务不存在"));
        }
        JSONObject state = taskState(uid, tid);
        if ("ko_task".equals(op)) {
            // The app tells that the task was done: its reward can be taken (flag 1).
            if (state.optInt("flag") == 2) return Http.Response.json(new JSONObject().put("result", 3).put("msg", "任务已完成"));
            state.put("flag", 1);
            return Http.Response.json(new JSONObject().put("result", 1));
        }
        if ("task_award".equals(op)) {
            if (state.optInt("flag") == 2) return Http.Response.json(new JSONObject().put("result", -1).put("msg", "奖励已领取"));
            if (state.optInt("flag") != 1) return Http.Response.json(new JSONObject().put("result", 0).put("msg", "任务未完成"));
            state.put("flag", 2);
            JSONObject w = wallet(uid);
            JSONObject task = Store.where("bamboo_task", "id", tid).get(0);
            int got = Math.min(task.optInt("gold"), BAMBOO_MAX - w.optInt("gold"));
            w.put("gold", w.optInt("gold") + got);
            bill(uid, got, task.optString("name"));
            return Http.Response.json(new JSONObject().put("result", 1).put("gold", w.getInt("gold")));
        }
        return Http.Response.notFound();
    }

    static Http.Response bambooStore(Http.Request r) throws Exception {
        String uid = r.param("uid");
        if (uid == null || uid.isEmpty() || r.param("token") == null) {
            return Http.Response.json(new JSONObject().put("result", -8).put("msg", "验证失败!"));
        }
        String op = r.param("op");
        int tg = "1".equals(r.param("tg")) ? 1 : 0;
        JSONObject w = wallet(uid);
        if ("shop_refresh".equals(op)) {
            int used = refreshesToday(uid);
            if (used >= BAMBOO_REFRESH_COST.length) return Http.Response.json(new JSONObject().put("result", 0).put("msg", "今天不能再换啦"));
            if (w.optInt("gold") < BAMBOO_REFRESH_COST[used]) return Http.Response.json(new JSONObject().put("result", 0).put("msg", "竹笋不足"));
            w.put("gold", w.optInt("gold") - BAMBOO_REFRESH_COST[used]);
            if (BAMBOO_REFRESH_COST[used] > 0) bill(uid, -BAMBOO_REFRESH_COST[used], "换一批");
            Store.add("bamboo_refresh", new JSONObject().put("uid", uid).put("day", java.time.LocalDate.now().toString()));
            return bambooGoods(uid, 0);
        }
        if ("shopping".equals(op)) {
            List<JSONObject> found = Store.where("bamboo_goods", "id", r.param("id"));
            int number = r.param("number") == null ? 1 : Integer.parseInt(r.param("number"));
            if (found.isEmpty() || number < 1) return Http.Response.json(new JSONObject().put("result", 0).put("msg", "商品不存在"));
            JSONObject goods = found.get(0);
            int bought = bought(uid, r.param("id"));
            if (goods.optInt("limit") > 0 && bought + number > goods.optInt("limit")) {
                return Http.Response.json(new JSONObject().put("result", 0).put("msg", "超过限购数量"));
            }
            if (goods.optInt("count") > 0 && goods.optInt("sellNum") + number > goods.optInt("count")) {
                return Http.Response.json(new JSONObject().put("result", 0).put("msg", "已抢光"));
            }
            int price = goods.optInt("price") * number;
            if (w.optInt("gold") < price) return Http.Response.json(new JSONObject().put("result", 0).put("msg", "竹笋不足"));
            w.put("gold", w.optInt("gold") - price);
            bill(uid, -price, goods.optString("name"));
            goods.put("sellNum", goods.optInt("sellNum") + number);
            Store.add("bamboo_order", new JSONObject().put("uid", uid).put("goods", String.valueOf(goods.get("id"))).put("number", number));
            if (goods.optInt("tg") == 1) {
                return Http.Response.json(new JSONObject().put("result", 1).put("gold", w.getInt("gold"))
                        .put("id", String.valueOf(goods.get("id"))).put("sellNum", goods.getInt("sellNum")).put("msg", "抢购成功"));
            }
            return bambooGoods(uid, 0);
        }
        if ("shop_entry".equals(op)) return bambooGoods(uid, tg);
        if ("my_bamboo".equals(op)) {
            // The user's bill, newest first, a page (zero-based) of BAMBOO_BILL_PAGE.
            List<JSONObject> bills = Store.where("bamboo_bill", "uid", uid);
            java.util.Collections.reverse(bills);
            int page = r.param("page") == null ? 0 : Integer.parseInt(r.param("page"));
            JSONArray list = new JSONArray();
            for (int i = page * BAMBOO_BILL_PAGE; i < bills.size() && i < (page + 1) * BAMBOO_BILL_PAGE; i++) {
                list.put(bills.get(i));
            }
            return Http.Response.json(new JSONObject().put("result", 1).put("list", list));
        }
        return Http.Response.notFound();
    }

    private static Http.Response bambooGoods(String uid, int tg) throws Exception {
        JSONArray items = new JSONArray();
        for (JSONObject g : Store.list("bamboo_goods")) {
            if (g.optInt("tg") != tg) continue;
            items.put(new JSONObject(g.toString()).put("id", String.valueOf(g.get("id")))
                    .put("buy", bought(uid, String.valueOf(g.get("id")))).put("sellNum", g.optInt("sellNum")));
        }
        JSONArray cost = new JSONArray();
        for (int c : BAMBOO_REFRESH_COST) cost.put(c);
        return Http.Response.json(new JSONObject().put("result", 1).put("gold", wallet(uid).optInt("gold")).put("tg", tg)
                .put("rft", refreshesToday(uid)).put("cost", cost)
                .put("ct", System.currentTimeMillis()).put("item", items));
    }

    /** A change of the user's bamboo (got > 0, spent < 0), as the bill lists it. */
    private static void bill(String uid, int bamboo, String what) throws Exception {
        Store.add("bamboo_bill", new JSONObject().put("uid", uid).put("bamboo", bamboo).put("msg", what)
                .put("time", String.valueOf(System.currentTimeMillis())));
    }

    private static int refreshesToday(String uid) {
        int n = 0;
        for (JSONObject o : Store.where("bamboo_refresh", "uid", uid)) {
            if (java.time.LocalDate.now().toString().equals(o.optString("day"))) n++;
        }
        return n;
    }

    private static int bought(String uid, String goods) {
        int n = 0;
        for (JSONObject o : Store.where("bamboo_order", "goods", goods)) {
            if (uid.equals(o.optString("uid"))) n += o.optInt("number");
        }
        return n;
    }

    private static JSONObject wallet(String uid) throws Exception {
        List<JSONObject> w = Store.where("bamboo_wallet", "uid", uid);
        return w.isEmpty() ? Store.add("bamboo_wallet", new JSONObject().put("uid", uid).put("gold", 0)) : w.get(0);
    }

    private static JSONObject taskState(String uid, String tid) throws Exception {
        for (JSONObject s : Store.where("bamboo_task_state", "tid", tid)) {
            if (uid.equals(s.optString("uid"))) return s;
        }
        return Store.add("bamboo_task_state", new JSONObject().put("uid", uid).put("tid", tid).put("flag", 0));
    }

    static Http.Response zone(Http.Request r) throws Exception {
        String op = r.param("op");
        if ("get_graffiti".equals(op)) {
            if (r.param("uid") == null || r.param("token") == null) {
                return Http.Response.json(new JSONObject().put("result", 0).put("msg", "请先登录"));
            }
            String theme = r.param("theme"); // none asked (the older wall, one painter's): all themes
            int page = r.param("page") == null ? 0 : Integer.parseInt(r.param("page"));
            java.util.List<JSONObject> all = new java.util.ArrayList<>();
            // One topic's graffiti (AKDTopicDetail), or one painter's (tg: MyDynamicActivity).
            String topic = r.param("topic"), painter = r.param("tg");
            for (JSONObject g : Store.list("graffiti")) {
                if (theme != null && !theme.equals(g.optString("theme", "waterArea"))) continue;
                if (topic != null && !topic.equals(g.optString("topic"))) continue;
                if (painter != null && !painter.equals(g.optString("uid"))) continue;
                all.add(g);
            }
            JSONArray gl = new JSONArray();
            JSONArray ui = new JSONArray();
            java.util.Set<String> users = new java.util.HashSet<>();
            JSONArray pageItems = Store.page(all, page + 1, GRAFFITI_PAGE_SIZE);
            for (int i = 0; i < pageItems.length(); i++) {
                JSONObject g = pageItems.getJSONObject(i);
                JSONObject item = new JSONObject().put("id", String.valueOf(g.get("id"))).put("uid", g.optString("uid"))
                        .put("topic", g.optString("topic")).put("ln", g.optDouble("ln", 0)).put("lt", g.optDouble("lt", 0))
                        .put("loc", g.optString("loc")).put("city", g.optString("city")).put("ct", g.optString("ct"))
                        .put("name", g.optString("nick")).put("flag", g.optInt("flag")).put("pc", g.optInt("pc"))
                        .put("pv", g.optInt("pv")).put("pr", g.optInt("pr")).put("cc", g.optInt("cc"))
                        .put("top", g.optInt("top")).put("time", g.optLong("time")).put("theme", g.optString("theme", "waterArea"))
                        .put("audit", g.optInt("audit", 0)).put("img", g.optJSONArray("img") == null ? new JSONArray() : g.getJSONArray("img"));
                gl.put(item);
                if (users.add(g.optString("uid"))) {
                    ui.put(new JSONObject().put("uid", g.optString("uid")).put("icon", g.optString("icon"))
                            .put("nick", g.optString("nick")).put("sex", g.optInt("sex")).put("area", g.optInt("area"))
                            .put("at", 0).put("type", 0).put("chNum", 0).put("ctbt", 0).put("award", 0)
                            .put("charm", 0).put("ctbtu", ""));
                }
            }
            JSONObject out = new JSONObject().put("result", 1).put("time", System.currentTimeMillis() / 1000)
                    .put("gl", gl).put("ui", ui);
            if (topic != null) out.put("tp", topicRow(r.param("uid"), topic, all.size(), 0).put("img", "").put("comment", ""));
            // The wall's topics to paint on (GraffitiActivity's chips and its topic picker).
            java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
            for (JSONObject g : Store.list("graffiti")) if (!g.optString("topic").trim().isEmpty()) counts.merge(g.optString("topic"), 1, Integer::sum);
            java.util.List<String> names = new java.util.ArrayList<>(counts.keySet());
            names.sort((a, b) -> counts.get(b) - counts.get(a));
            if (page == 0 && topic == null && painter == null) out.put("topic", new JSONArray(names));
            return Http.Response.json(out);
        }
        if ("get_fans".equals(op)) return fans(r);
        if ("wm_reflash".equals(op) || "wm_user_reflash".equals(op) || "wm_get_one".equals(op)) {
            return friendCircle(r, op);
        }
        return Http.Response.notFound();
    }

    /** Users a page of the attention and fans lists. */
    static final int FANS_PAGE_SIZE = 20;

    /**
     * The attention and fans lists (AKDAttentionFans), as GetAttentionReturn reads them: who the
     * signed-in user follows, or with sop=my who follows them, from the follows the editors put in
     * ("graffiti_follow": uid, to), each user as "zone_user" has them (uid, nick, icon, sign, sex,
     * area); at is 1 where the signed-in user follows that user.
     */
    static Http.Response fans(Http.Request r) throws Exception {
        String uid = r.param("uid");
        if (uid == null || uid.isEmpty() || r.param("token") == null || r.param("token").isEmpty()) {
            return Http.Response.json(new JSONObject().put("result", 0).put("msg", "请先登录"));
        }
        boolean fansOfMe = "my".equals(r.param("sop"));
        java.util.List<JSONObject> users = new java.util.ArrayList<>();
        for (JSONObject f : Store.list("graffiti_follow")) {
            String other = fansOfMe ? f.optString("uid") : f.optString("to");
            if (!uid.equals(fansOfMe ? f.optString("to") : f.optString("uid"))) continue;
            java.util.List<JSONObject> known = Store.where("zone_user", "uid", other);
            JSONObject u = known.isEmpty() ? new JSONObject() : known.get(known.size() - 1);
            boolean followed = false;
            for (JSONObject g : Store.where("graffiti_follow", "to", other)) followed |= uid.equals(g.optString("uid"));
            users.add(new JSONObject().put("uid", other).put("nick", u.optString("nick")).put("icon", u.optString("icon"))
                    .put("sign", u.optString("sign")).put("sex", u.optInt("sex")).put("area", u.optInt("area"))
                    .put("at", followed ? 1 : 0).put("type", 0));
        }
        int page = r.param("page") == null ? 0 : Integer.parseInt(r.param("page"));
        return Http.Response.json(new JSONObject().put("result", 1).put("time", System.currentTimeMillis() / 1000)
                .put("list", Store.page(users, page + 1, FANS_PAGE_SIZE)));
    }

    /** A topic as the topic lists show it. */
    static JSONObject topicRow(String uid, String topic, int count, int index) throws Exception {
        return new JSONObject().put("topic", topic).put("icon", "").put("index", index).put("count", count)
                .put("tmp", 0).put("atc", Store.where("graffiti_topic_attention", "topic", topic).size()).put("tip", "");
    }

    static Http.Response topics(Http.Request r) throws Exception {
        String uid = r.param("uid");
        if (uid == null || uid.isEmpty() || r.param("token") == null || r.param("token").isEmpty()) {
            return Http.Response.json(new JSONObject().put("result", 0).put("msg", "请先登录"));
        }
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (JSONObject g : Store.list("graffiti")) {
            if (!g.optString("topic").trim().isEmpty()) counts.merge(g.optString("topic"), 1, Integer::sum);
        }
        java.util.List<String> byCount = new java.util.ArrayList<>(counts.keySet());
        byCount.sort((a, b) -> counts.get(b) - counts.get(a));
        java.util.List<JSONObject> hot = new java.util.ArrayList<>();
        for (String t : byCount) hot.add(topicRow(uid, t, counts.get(t), hot.size()));
        int page = r.param("page") == null ? 0 : Integer.parseInt(r.param("page"));
        JSONObject out = new JSONObject().put("result", 1).put("time", System.currentTimeMillis() / 1000)
                .put("hot", Store.page(hot, page + 1, GRAFFITI_PAGE_SIZE));
        if (page == 0) {
            JSONArray my = new JSONArray(), top = new JSONArray();
            for (JSONObject a : Store.where("graffiti_topic_attention", "uid", uid)) {
                my.put(topicRow(uid, a.optString("topic"), counts.getOrDefault(a.optString("topic"), 0), my.length()));
            }
            for (JSONObject t : Store.list("graffiti_top_topic")) {
                top.put(new JSONObject().put("topic", t.optString("topic")).put("index", top.length())
                        .put("count", counts.getOrDefault(t.optString("topic"), 0)).put("img", t.optString("img"))
                        .put("tmp", 0).put("atc", Store.where("graffiti_topic_attention", "topic", t.optString("topic")).size())
                        .put("url", t.optString("url")));
            }
            out.put("my", my).put("top", top);
        }
        return Http.Response.json(out);
    }

    static Http.Response graffitiMessages(Http.Request r) throws Exception {
        if (r.param("uid") == null || r.param("token") == null || r.param("token").isEmpty()) {
            return Http.Response.json(new JSONObject().put("result", 0).put("msg", "请先登录"));
        }
        JSONObject g = null;
        for (JSONObject one : Store.list("graffiti")) if (String.valueOf(one.get("id")).equals(r.param("id"))) g = one;
        if (g == null) return Http.Response.json(new JSONObject().put("result", 0).put("msg", "涂鸦不存在"));
        g.put("pv", g.optInt("pv") + 1);
        String id = String.valueOf(g.get("id"));
        java.util.List<JSONObject> comments = new java.util.ArrayList<>(), praise = new java.util.ArrayList<>();
        for (JSONObject c : Store.list("graffiti_comment")) if (id.equals(c.optString("gid"))) comments.add(c);
        for (JSONObject p : Store.list("graffiti_praise")) if (id.equals(p.optString("gid"))) praise.add(p);
        JSONObject graffiti = new JSONObject().put("id", id).put("uid", g.optString("uid"))
                .put("topic", g.optString("topic")).put("ln", g.optDouble("ln", 0)).put("lt", g.optDouble("lt", 0))
                .put("loc", g.optString("loc")).put("city", g.optString("city")).put("ct", g.optString("ct"))
                .put("name", g.optString("nick")).put("flag", g.optInt("flag")).put("pc", praise.size())
                .put("pv", g.optInt("pv")).put("pr", praise.stream().anyMatch(p -> r.param("uid").equals(p.optString("uid"))) ? 1 : 0)
                .put("cc", comments.size()).put("top", g.optInt("top")).put("time", g.optLong("time"))
                .put("theme", g.optString("theme", "waterArea")).put("audit", g.optInt("audit", 0));
        // A graffiti of text alone has no "img" (GetGraffitiCommentReturn reads the first picture of one).
        if (g.optJSONArray("img") != null && g.getJSONArray("img").length() > 0) graffiti.put("img", g.getJSONArray("img"));
        JSONArray ui = new JSONArray(), cm = new JSONArray();
        java.util.Set<String> users = new java.util.HashSet<>();
        ui.put(userSimple(g.optString("uid"), g.optString("nick"), g.optString("icon"), g.optInt("sex")));
        users.add(g.optString("uid"));
        int page = r.param("page") == null ? 0 : Integer.parseInt(r.param("page"));
        JSONArray rows = Store.page(comments, page + 1, GRAFFITI_PAGE_SIZE);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject c = rows.getJSONObject(i);
            cm.put(new JSONObject().put("id", String.valueOf(c.get("id"))).put("pid", c.optString("pid", "0"))
                    .put("uid", c.optString("uid")).put("puid", c.optString("puid")).put("nick", c.optString("nick"))
                    .put("pnick", c.optString("pnick")).put("icon", c.optString("icon")).put("ct", c.optString("ct"))
                    .put("t", c.optLong("time")));
            if (users.add(c.optString("uid"))) ui.put(userSimple(c.optString("uid"), c.optString("nick"), c.optString("icon"), 0));
        }
        return Http.Response.json(new JSONObject().put("result", 1).put("time", System.currentTimeMillis() / 1000)
                .put("pv", g.optInt("pv")).put("pc", praise.size()).put("cc", comments.size())
                .put("graffiti", graffiti).put("ui", ui).put("cm", cm));
    }

    static Http.Response myGifts(Http.Request r) throws Exception {
        String uid = r.param("uid");
        if (uid == null || uid.isEmpty() || r.param("token") == null || r.param("token").isEmpty()) {
            return Http.Response.json(new JSONObject().put("result", 0).put("msg", "请先登录"));
        }
        String side = "postGift".equals(r.param("type")) ? "sender" : "receiver";
        List<JSONObject> mine = Store.where("charm_gift", side, uid);
        int page = r.param("page") == null ? 0 : Integer.parseInt(r.param("page"));
        JSONArray rows = Store.page(mine, page + 1, 8), list = new JSONArray(), ui = new JSONArray();
        java.util.Set<String> users = new java.util.HashSet<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject g = rows.getJSONObject(i);
            list.put(new JSONObject().put("id", String.valueOf(g.get("id"))).put("item", g.optString("item"))
                    .put("name", g.optString("name")).put("num", g.optInt("num", 1)).put("sender", g.optString("sender"))
                    .put("receiver", g.optString("receiver")).put("time", g.optLong("time")));
            for (String who : new String[] {"sender", "receiver"}) {
                if (users.add(g.optString(who))) {
                    ui.put(new JSONObject().put("uid", g.optString(who)).put("nick", g.optString(who + "_nick"))
                            .put("avatar", g.optString(who + "_avatar")));
                }
            }
        }
        return Http.Response.json(new JSONObject().put("result", 1).put("list", list).put("ui", ui));
    }

    static JSONObject userSimple(String uid, String nick, String icon, int sex) throws Exception {
        return new JSONObject().put("uid", uid).put("icon", icon).put("nick", nick).put("sex", sex).put("area", 0)
                .put("at", 0).put("type", 0).put("chNum", 0).put("ctbt", 0).put("award", 0).put("charm", 0).put("ctbtu", "");
    }

    /** Posts a page of the friend circle. */
    static final int WM_PAGE_SIZE = 10;

    /**
     * The friend circle (FriendCircleActivity, MyAlbumActivity, FCNoticeActivity), as KDWMInfoAll
     * reads it: the posts ("kdwm": uid, type, content, image, title, link, time, longitude,
     * latitude, address), newest first, with their praises ("kdwm_praise": wmid, uid) and comments
     * ("kdwm_comment": wmid, uid, pid, content, receiver, time). wm_reflash pages through all posts,
     * wm_user_reflash through one user's ("id"), wm_get_one answers one post ("wmid"). A sign-in
     * and the chat connection's key (wmkey) are needed.
     */
    static Http.Response friendCircle(Http.Request r, String op) throws Exception {
        if (r.param("uid") == null || r.param("token") == null || r.param("wmkey") == null
                || "null".equals(r.param("wmkey"))) {
            return Http.Response.json(new JSONObject().put("result", 0).put("msg", "请先登录"));
        }
        java.util.List<JSONObject> posts = new java.util.ArrayList<>();
        for (JSONObject p : Store.list("kdwm")) {
            if ("wm_user_reflash".equals(op) && !p.optString("uid").equals(r.param("id"))) continue;
            if ("wm_get_one".equals(op) && !String.valueOf(p.get("id")).equals(r.param("wmid"))) continue;
            posts.add(p);
        }
        int page = r.param("page") == null ? 0 : Integer.parseInt(r.param("page"));
        JSONArray pageItems = Store.page(posts, page + 1, WM_PAGE_SIZE);
        JSONArray wmList = new JSONArray(), kpList = new JSONArray(), cmList = new JSONArray();
        for (int i = 0; i < pageItems.length(); i++) {
            JSONObject p = new JSONObject(pageItems.getJSONObject(i).toString());
            String id = String.valueOf(p.get("id"));
            wmList.put(p.put("id", id).put("type", p.optInt("type", 1))
                    .put("image", p.optJSONArray("image") == null ? new JSONArray() : p.getJSONArray("image")));
            JSONArray praisers = new JSONArray();
            for (JSONObject praise : Store.where("kdwm_praise", "wmid", id)) praisers.put(praise.optString("uid"));
            if (praisers.length() > 0) kpList.put(new JSONObject().put("id", id).put("list", praisers));
            for (JSONObject c : Store.where("kdwm_comment", "wmid", id)) {
                cmList.put(new JSONObject(c.toString()).put("id", String.valueOf(c.get("id"))));
            }
        }
        return Http.Response.json(new JSONObject().put("result", 1).put("time", System.currentTimeMillis())
                .put("imageUrl", "").put("wmList", wmList).put("kpList", kpList).put("cmList", cmList));
    }

    /** Soldiers a barracks gives when collected; a gold card doubles them. */
    static final int CAMP_RECRUIT_SOLDIERS = 10000;
    /** Soldiers a card of the exchange costs. */
    static final int CAMP_CARD_SOLDIERS = 20000;

    static Http.Response camp(Http.Request r) throws Exception {
        String action = r.param("action");
        if ("login".equals(action)) {
            String uid = r.param("userid");
            if (uid == null || uid.isEmpty()) return campAnswer(0, "请先登录", null);
            JSONObject user = campUser(uid);
            if (user == null) {
                user = Store.add("kdcamp_user", new JSONObject().put("userId", Integer.parseInt(uid))
                        .put("areaId", r.param("areaid") == null ? 0 : Integer.parseInt(r.param("areaid")))
                        .put("petName", "").put("experience", 0).put("morale", 0).put("appToken", 0)
                        .put("reservists", 0).put("recruitNum", 1).put("suppCardNum", 0).put("goldCardNum", 0)
                        .put("barracksStatus", "1,0,0").put("recruitLists", new JSONArray()));
                for (int b = 1; b <= 3; b++) {
                    user.getJSONArray("recruitLists").put(new JSONObject().put("userId", Integer.parseInt(uid))
                            .put("barracksNo", b).put("recruitStatus", 0).put("startTime", 0)
                            .put("isSuppCard", 0).put("isGoldCard", 0).put("getReservists", 0).put("getItem", ""));
                }
            }
            Store.add("kdcamp_login", new JSONObject().put("userId", uid));
            return campAnswer(1, "", user);
        }
        JSONObject login = Store.last("kdcamp_login");
        JSONObject user = login == null ? null : campUser(login.getString("userId"));
        if (user == null) return campAnswer(88, "请重新登录", null);
        if ("daily".equals(action)) return campAnswer(1, "", user);
        if ("operator".equals(action)) {
            int barr = Integer.parseInt(r.param("barrno"));
            int op = Integer.parseInt(r.param("switch"));
            String[] lands = user.getString("barracksStatus").split(",");
            JSONObject camp = null;
            JSONArray lists = user.getJSONArray("recruitLists");
            for (int i = 0; i < lists.length(); i++) {
                if (lists.getJSONObject(i).getInt("barracksNo") == barr) camp = lists.getJSONObject(i);
            }
            if (camp == null || barr < 1 || barr > lands.length) return campAnswer(0, "兵营不存在", user);
            int status = camp.getInt("recruitStatus");
            if (op == 1) {
                if (!"0".equals(lands[barr - 1])) return campAnswer(0, "兵营已开启", user);
                if (user.getInt("recruitNum") < 1) return campAnswer(0, "招募令不足", user);
                user.put("recruitNum", user.getInt("recruitNum") - 1);
                lands[barr - 1] = "1";
                user.put("barracksStatus", String.join(",", lands));
            } else if ("0".equals(lands[barr - 1])) {
                return campAnswer(0, "兵营未开启", user);
            } else if (op == 2) {
                if (status != 0) return campAnswer(0, "正在招募中", user);
                camp.put("recruitStatus", 1).put("startTime", System.currentTimeMillis() / 1000).put("getItem", "");
            } else if (op == 3) {
                if (status != 1) return campAnswer(0, "没有正在进行的招募", user);
                if (user.getInt("suppCardNum") < 1) return campAnswer(0, "援军令不足", user);
                user.put("suppCardNum", user.getInt("suppCardNum") - 1);
                camp.put("recruitStatus", 2).put("isSuppCard", 1);
            } else if (op == 4) {
                if (status == 0) return campAnswer(0, "没有正在进行的招募", user);
                if (user.getInt("goldCardNum") < 1) return campAnswer(0, "摸金符不足", user);
                user.put("goldCardNum", user.getInt("goldCardNum") - 1);
                camp.put("isGoldCard", 1);
            } else if (op == 5) {
                if (status != 2) return campAnswer(0, "招募尚未完成", user);
                int got = CAMP_RECRUIT_SOLDIERS * (camp.getInt("isGoldCard") == 1 ? 2 : 1);
                user.put("reservists", user.getInt("reservists") + got);
                camp.put("recruitStatus", 0).put("isSuppCard", 0).put("isGoldCard", 0).put("getReservists", got);
            } else {
                return campAnswer(0, "未知操作", user);
            }
            return campAnswer(op, "", user);
        }
        if ("item".equals(action)) {
            // Soldiers for cards: item 1 the soldier card (suppCardNum), 2 the grain card
            // (goldCardNum); too few soldiers answers -1 or -2.
            int item = Integer.parseInt(r.param("itemid"));
            int num = Integer.parseInt(r.param("itemnum"));
            String field = item == 1 ? "suppCardNum" : "goldCardNum";
            if (num < 1 || user.getInt("reservists") < num * CAMP_CARD_SOLDIERS) return campAnswer(-item, "兵力不足", user);
            user.put("reservists", user.getInt("reservists") - num * CAMP_CARD_SOLDIERS);
            user.put(field, user.getInt(field) + num);
            return campAnswer(1, "", user);
        }
        if ("exchange".equals(action)) {
            // Tokens for props: 1 recruit order (1 token), 2 support order and 3 touch-gold charm
            // (4 tokens each).
            int type = Integer.parseInt(r.param("exchangeid"));
            int num = Integer.parseInt(r.param("exchangenum"));
            int cost = num * (type == 1 ? 1 : 4);
            String field = type == 1 ? "recruitNum" : type == 2 ? "suppCardNum" : "goldCardNum";
            if (num < 1 || user.getInt("appToken") < cost) return campAnswer(0, "令牌不足", user);
            user.put("appToken", user.getInt("appToken") - cost);
            user.put(field, user.getInt(field) + num);
            return campAnswer(1, "", user);
        }
        if ("list".equals(action)) { // the asked players' barracks and the caller's own (the friends sheet's first row)
            JSONArray list = new JSONArray().put(user);
            for (String uid : (r.param("userlist") == null ? "" : r.param("userlist")).split(",")) {
                JSONObject friend = campUser(uid.trim());
                if (friend != null && friend != user) list.put(friend);
            }
            return Http.Response.json(new JSONObject().put("resultCode", 1).put("resultInfo", "").put("userlist", list));
        }
        if ("raisesteal".equals(action)) {
            // Cheer a friend's barracks on (operateid 1) or sow discord in it (2): counted on it.
            String pid = r.param("playerid") != null ? r.param("playerid") : r.param("palyerid");
            JSONObject friend = pid == null ? null : campUser(pid);
            if (friend == null) return campAnswer(0, "玩家不存在", user);
            String field = "1".equals(r.param("operateid")) ? "adduserFir" : "lossuserFir";
            JSONArray lists = friend.getJSONArray("recruitLists");
            for (int i = 0; i < lists.length(); i++) {
                JSONObject c = lists.getJSONObject(i);
                if (String.valueOf(c.getInt("barracksNo")).equals(r.param("barrno"))) c.put(field, c.optInt(field) + 1);
            }
            return campAnswer(1, "", user);
        }
        return campAnswer(0, "未知操作", user);
    }

    private static JSONObject campUser(String uid) {
        List<JSONObject> users = Store.where("kdcamp_user", "userId", uid);
        return users.isEmpty() ? null : users.get(0);
    }

    private static Http.Response campAnswer(int code, String info, JSONObject user) throws Exception {
        JSONObject out = new JSONObject().put("resultCode", code).put("resultInfo", info);
        if (user != null) out.put("userInfo", user);
        return Http.Response.json(out);
    }


    private static List<JSONObject> mine(String kind, String uid, String appid) {
        List<JSONObject> list = Store.where(kind, "appid", appid);
        list.removeIf(t -> !uid.equals(t.optString("uid")));
        return list;
    }

    private static List<JSONObject> taken(String uid, Object gid) {
        List<JSONObject> list = Store.where("kdgame_gift_taken", "gid", String.valueOf(gid));
        list.removeIf(t -> !uid.equals(t.optString("uid")));
        return list;
    }
}
