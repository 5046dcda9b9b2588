/* Stand-in servers (see StandInServer): the endpoints that the part "app" of the app calls. */
package com.dh.standin;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

final class AppHandlers {
    private AppHandlers() {}

    /** The answer of the article host's APIs (BaseResp): status 1000 is success. */
    static Http.Response ok(Object data) throws Exception {
        return Http.Response.json(new JSONObject().put("status", 1000).put("msg", "").put("data", data));
    }

    /** The passport site that holds the accounts and their login page. */
    static final String PASSPORT = "passport.game.example";

    private static String page(String text) {
        return "<html><body><p id=\"msg\">" + text + "</p></body></html>";
    }

    private static String form(String action, String token, String button) {
        return "<html><body><form method=\"post\" action=\"" + action + "?token=" + token + "\">"
                + "<input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                + "<button type=\"submit\">" + button + "</button></form></body></html>";
    }

    static void register(Routes routes) {
        // Welcome screen: the newest start-up ad that was put in ("startup"); with none, no ad.
        routes.http("article-host.example", "/article/information/getStartup", r -> {
            JSONObject ad = Store.last("startup");
            return ok(ad == null ? new JSONObject() : ad);
        });
        // Main screen's first loads. Notices ("affiche") and banner pictures ("banner") are what the
        // backend's editors put in; the home list shows the published articles, newest first, under
        // the topics (plates) of the board. The home's head shows the newest two notices.
        routes.http("article-host.example", "/forum/home/getAffiche", r -> ok(Store.page(Store.list("affiche"), 1, 2)));
        routes.http("article-host.example", "/article/information/getBanner", r -> {
            JSONObject notice = Store.last("affiche");
            return ok(new JSONObject().put("activities", new JSONArray(Store.list("banner")))
                    .put("afficheId", notice == null ? "" : notice.optString("id"))
                    .put("afficheTitle", notice == null ? "" : notice.optString("title"))
                    .put("afficeUid", notice == null ? "" : notice.optString("uid"))
                    .put("link", notice == null ? "" : notice.optString("link")));
        });
        routes.http("article-host.example", "/forum/home/getListTopic", r -> {
            JSONObject user = CommunityHandlers.user(r);
            JSONArray list = new JSONArray();
            JSONArray page = CommunityHandlers.pageOf(Store.list("article"), CommunityHandlers.page(r));
            for (int i = 0; i < page.length(); i++) list.put(CommunityHandlers.articleRow(page.getJSONObject(i), user));
            JSONArray top = new JSONArray();
            for (JSONObject p : Store.list("plate")) {
                top.put(new JSONObject().put("name", p.optString("name")).put("image", p.optString("image"))
                        .put("content", p.optString("content")).put("pv", p.optInt("pv"))
                        .put("cv", Store.where("article", "label", p.optString("name")).size()));
            }
            return ok(new JSONObject().put("userTopicDTO", new JSONObject().put("list", list)).put("top", top));
        });

        // Find tab: its buttons, new heroes, new skins and the version centre, as the editors put them
        // in ("find_button", "find_hero", "find_skin", "find_version").
        routes.http("article-host.example", "/article/find/getListFind", r -> ok(new JSONArray(Store.list("find_button"))));
        routes.http("article-host.example", "/article/find/getListHero", r -> ok(new JSONArray(Store.list("find_hero"))));
        routes.http("article-host.example", "/article/find/getListReload", r -> ok(new JSONArray(Store.list("find_skin"))));
        routes.http("article-host.example", "/article/find/getListVer", r -> ok(new JSONArray(Store.list("find_version"))));
        // The live tab's title shield words, as the editors put them in ("live_shield_word": {"word"}).
        routes.http("article-host.example", "/article/find/getListHuYaInfo", r -> {
            JSONArray words = new JSONArray();
            for (JSONObject w : Store.list("live_shield_word")) words.put(w.optString("word"));
            return ok(new JSONObject().put("huyas", words));
        });
        // All notices, a page at a time, newest first.
        routes.http("article-host.example", "/forum/affiche/getListAffiche", r ->
                ok(new JSONObject().put("list", CommunityHandlers.pageOf(Store.list("affiche"), CommunityHandlers.page(r)))));
        // The news list (ui.tabinfo.RecommendFragment): the news items the editors put in ("news"),
        // newest first, ten a page; the author's name is the item's "name" (or its "nick").
        routes.http("article-host.example", "/article/information/getListInformation", r -> {
            JSONArray page = CommunityHandlers.pageOf(Store.list("news"), CommunityHandlers.page(r));
            JSONArray list = new JSONArray();
            for (int i = 0; i < page.length(); i++) {
                JSONObject n = new JSONObject(page.getJSONObject(i).toString());
                list.put(n.put("name", n.optString("name", n.optString("nick"))));
            }
            return ok(new JSONObject().put("list", list));
        });
        // A news item's author block; each browse counts one more view of it.
        routes.http("article-host.example", "/article/information/getInformationId", r -> {
            JSONObject news = CommunityHandlers.first("news", "id", r.param("informationId"));
            return news == null ? CommunityHandlers.status(1001, "资讯不存在") : ok(news);
        });
        routes.http("article-host.example", "/article/browse/articleBrowse", r -> {
            JSONObject news = CommunityHandlers.first("news", "id", r.param("informationId"));
            if (news != null) news.put("pv", news.optInt("pv") + 1);
            return ok(null);
        });
        // A user's page (tabmy, ui.user): the articles they published, those they collected, their
        // comments (type 1 on an article, 2 a reply), the count of their collections, and whether
        // they show their page to others (1, unless they turned it off).
        routes.http("article-host.example", "/forum/user/topic", r -> {
            JSONObject user = CommunityHandlers.user(r);
            JSONArray list = new JSONArray();
            JSONArray page = CommunityHandlers.pageOf(Store.where("article", "uid", r.param("uid")), CommunityHandlers.page(r));
            for (int i = 0; i < page.length(); i++) list.put(CommunityHandlers.articleRow(page.getJSONObject(i), user));
            return ok(new JSONObject().put("list", list));
        });
        routes.http("article-host.example", "/forum/user/posts", r -> {
            JSONObject user = CommunityHandlers.user(r);
            List<JSONObject> collected = new java.util.ArrayList<>();
            for (JSONObject c : Store.where("article_collect", "uid", r.param("uid"))) {
                JSONObject a = CommunityHandlers.first("article", "id", c.optString("id"));
                if (a != null) collected.add(a);
            }
            JSONArray list = new JSONArray();
            JSONArray page = CommunityHandlers.pageOf(collected, CommunityHandlers.page(r));
            for (int i = 0; i < page.length(); i++) list.put(CommunityHandlers.articleRow(page.getJSONObject(i), user));
            return ok(new JSONObject().put("list", list));
        });
        routes.http("article-host.example", "/forum/user/comment", r -> {
            JSONArray list = new JSONArray();
            JSONArray page = CommunityHandlers.pageOf(Store.where("article_comment", "uid", r.param("uid")), CommunityHandlers.page(r));
            for (int i = 0; i < page.length(); i++) {
                JSONObject c = page.getJSONObject(i);
                JSONObject a = CommunityHandlers.first("article", "id", c.optString("topicId"));
                list.put(new JSONObject().put("id", c.optString("topicId")).put("type", c.optString("pid").isEmpty() ? 1 : 2)
                        .put("content", a == null ? "" : a.optString("title")).put("replyContent", c.optString("ct"))
                        .put("time", c.optLong("time")));
            }
            return ok(new JSONObject().put("list", list));
        });
        routes.http("article-host.example", "/forum/user/getUserPosts", r ->
                ok(new JSONObject().put("count", String.valueOf(Store.where("article_collect", "uid", r.param("id")).size()))));
        routes.http("article-host.example", "/forum/user/getuserPrivacyInfo", r -> {
            List<JSONObject> set = Store.where("user_privacy", "uid", r.param("uid"));
            return ok(new JSONObject().put("status", set.isEmpty() ? 1 : set.get(set.size() - 1).optInt("status")));
        });
        // Settings' 注销账号 (ASettingActivity.doLogout): the signed-in user's deactivation is kept
        // ("user_logout": uid, os, version); the sign-in refuses that account afterwards.
        routes.http("article-host.example", "/forum/user/logoutUserInfo", r -> {
            JSONObject user = CommunityHandlers.user(r);
            if (user == null) return CommunityHandlers.status(1002, "请重新登录");
            Store.add("user_logout", r.json().put("uid", user.getString("uid")));
            return ok(null);
        });
        routes.http("article-host.example", "/forum/user/userPrivacyInfo", r -> {
            JSONObject user = CommunityHandlers.user(r);
            if (user == null) return CommunityHandlers.status(1002, "请重新登录");
            int status = r.json().optInt("status");
            Store.add("user_privacy", new JSONObject().put("uid", user.getString("uid")).put("status", status));
            return ok(new JSONObject().put("status", status));
        });
        // Columns (ui.tabmain / ui.tabinfo column screens): the columns the editors put in ("column":
        // id, uid, nick, imag, content), followed by users ("column_follow": uid, column); a column's
        // news are the news items that name it ("news" with "column"). The list answers the user's
        // followed columns (with their news), the three most followed, and a page of all columns by
        // followers ("hot") or newest first ("time").
        routes.http("article-host.example", "/article/column/getListColumn", r -> {
            JSONObject user = CommunityHandlers.user(r);
            List<JSONObject> all = Store.list("column");
            JSONArray mine = new JSONArray(), hots = new JSONArray();
            List<JSONObject> byFollowers = new java.util.ArrayList<>(all);
            byFollowers.sort(java.util.Comparator.comparingInt(c -> Store.where("column_follow", "column", c.optString("id")).size()));
            for (JSONObject c : all) {
                if (user != null && followed(user, c)) {
                    JSONArray news = new JSONArray();
                    for (JSONObject n : Store.where("news", "column", c.optString("id"))) news.put(n);
                    mine.put(columnRow(c, user).put("type", 2).put("news", news));
                }
            }
            for (int i = byFollowers.size() - 1; i >= 0 && hots.length() < 3; i--) hots.put(columnRow(byFollowers.get(i), user).put("type", 1));
            JSONArray page = Store.page("time".equals(r.param("type")) ? all : byFollowers, CommunityHandlers.page(r), 10);
            JSONArray columns = new JSONArray();
            for (int i = 0; i < page.length(); i++) columns.put(columnRow(page.getJSONObject(i), user));
            return ok(new JSONObject().put("usrColumns", mine).put("hots", hots).put("columns", columns));
        });
        routes.http("article-host.example", "/article/column/getListColum", r ->
                ok(new JSONObject().put("list", CommunityHandlers.pageOf(Store.where("news", "column", r.param("id")), CommunityHandlers.page(r)))));
        routes.http("article-host.example", "/article/column/attention", r -> {
            JSONObject user = CommunityHandlers.user(r);
            if (user == null) return CommunityHandlers.status(1002, "请重新登录");
            for (JSONObject f : Store.where("column_follow", "column", r.param("id"))) {
                if (f.optString("uid").equals(user.getString("uid"))) Store.remove("column_follow", f);
            }
            if ("1".equals(r.param("status"))) {
                Store.add("column_follow", new JSONObject().put("uid", user.getString("uid")).put("column", r.param("id")));
            }
            return ok(null);
        });

        // The "followed" feed (ui.tabmain / ui.tabinfo AttentionFragment): the news of the columns the
        // user follows, as author rows (type 0), newest first, ten a page.
        routes.http("article-host.example", "/article/follow/getFollowList", r -> {
            JSONObject user = CommunityHandlers.user(r);
            if (user == null) return CommunityHandlers.status(1002, "请重新登录");
            List<JSONObject> feed = new java.util.ArrayList<>();
            for (JSONObject n : Store.list("news")) {
                for (JSONObject c : Store.where("column", "id", n.optString("column"))) {
                    if (followed(user, c)) feed.add(n);
                }
            }
            JSONArray page = CommunityHandlers.pageOf(feed, CommunityHandlers.page(r));
            JSONArray list = new JSONArray();
            for (int i = 0; i < page.length(); i++) {
                JSONObject n = page.getJSONObject(i);
                list.put(new JSONObject().put("type", 0).put("id", n.optString("id")).put("uid", n.optString("uid"))
                        .put("nick", n.optString("nick")).put("imag", n.optString("imag")).put("title", n.optString("title"))
                        .put("imags", new JSONArray()).put("articleType", n.optString("articleType"))
                        .put("link", n.optString("link")).put("dateTime", n.optString("dateTime")));
            }
            return ok(new JSONObject().put("list", list));
        });

        // Share words: a copied text that holds a word the editors put in ("share_word": code, nick,
        // imag, content, link) opens that share; each use is logged ("share_word_log").
        routes.http("article-host.example", "/article/command/activityCode", r -> {
            String sent = r.json().optString("code");
            for (JSONObject w : Store.list("share_word")) {
                if (!w.optString("code").isEmpty() && sent.contains(w.optString("code"))) return ok(w);
            }
            return CommunityHandlers.status(1001, "口令无效");
        });
        routes.http("article-host.example", "/article/command/activityInfo", r -> {
            Store.add("share_word_log", r.json());
            return ok(null);
        });

        // Game records (ui.user.UserRecordActivity, tabrecord.RecordFragment), as the game servers keep
        // them: a player's name in an area ("game_role": uid, zone, name; sent back as the base64
        // of its GBK bytes), their record ("game_record": uid, zone and the record's fields), their
        // water-pillar collection ("game_glean": uid, zone and its fields) and their races
        // ("game_race": uid, zone and a race's fields; ten a page, from page 0, newest first).
        for (String host : new String[] {"api.example", "service.game-data.example", "service.data.example", "data-api.example", "service.example"}) {
            routes.http(host, "/index.php/dh2016_m3g/get_user_info", r -> {
                JSONArray data = new JSONArray();
                for (JSONObject role : gameRows("game_role", r.param("data_value"), r.param("vzoneid"))) {
                    data.put(new JSONObject().put("char_name", java.util.Base64.getEncoder()
                            .encodeToString(role.optString("name").getBytes("GBK"))));
                }
                return Http.Response.json(new JSONObject().put("code", data.length() > 0 ? 0 : 1).put("data", data));
            });
            routes.http(host, "/index.php/m3g_interface/game_base_data", r -> {
                List<JSONObject> rows = gameRows("game_record", r.param("uid"), r.param("zone"));
                return Http.Response.json(rows.isEmpty() ? new JSONObject().put("msg", "no record") : rows.get(rows.size() - 1));
            });
            routes.http(host, "/index.php/m3g_interface/get_race_id_by_date", r -> {
                int page = 0;
                try {
                    page = Integer.parseInt(r.param("page"));
                } catch (Exception e) {
                    // the first page
                }
                JSONArray results = Store.page(gameRows("game_race", r.param("uid"), r.param("zone")), page + 1, 10);
                return Http.Response.json(new JSONObject().put("state", "success")
                        .put("data", new JSONObject().put("results", results).toString()));
            });
            // index.php?/dh2016_koudai/glean?player_id=..&zone_id=..
            routes.http(host, "/index.php", r -> {
                if (!r.query.startsWith("/dh2016_koudai/glean")) return Http.Response.notFound();
                List<JSONObject> rows = gameRows("game_glean", r.param("/dh2016_koudai/glean?player_id"), r.param("zone_id"));
                return Http.Response.json(rows.isEmpty() ? new JSONObject().put("msg", "no record") : rows.get(rows.size() - 1));
            });
        }

        // A web activity's token check (KDJavaScript.openTjlDialog, ui.dialog.WebTjlCheckDialog). pay/info
        // answers the activity's pay info that the editors put in under its pid ("tjl_pay_info": pid,
        // sid, url, project; code 1), or code 500 for an unknown pid, and keeps what it is asked
        // ("tjl_pay_ask": pid, uid, mb, order, phone, system). The check at the info's url (the one
        // below, unless the editors name another) keeps what it is sent ("tjl_pay_check": token, tjl,
        // order) and answers code 1 for an order that pay/info was asked for with a code, else 500.
        // pay/update keeps the result that the app reports ("tjl_pay_update": sid, status, msg).
        String tjlPay = "/api/action/202106/kd/tjl/pay/";
        routes.http("tool.api-host.example", tjlPay + "info", r -> {
            Store.add("tjl_pay_ask", new JSONObject().put("pid", r.param("pid")).put("uid", r.param("uid"))
                    .put("mb", r.param("mb")).put("order", r.param("order")).put("phone", r.param("phone"))
                    .put("system", r.param("system")));
            List<JSONObject> info = Store.where("tjl_pay_info", "pid", r.param("pid"));
            if (info.isEmpty()) return Http.Response.json(new JSONObject().put("code", 500).put("msg", "活动不存在"));
            JSONObject i = info.get(info.size() - 1);
            return Http.Response.json(new JSONObject().put("code", 1).put("msg", "").put("data", new JSONObject()
                    .put("sid", i.optString("sid")).put("url", i.optString("url")).put("project", i.optString("project"))));
        });
        routes.http("tool.api-host.example", tjlPay + "check", r -> {
            JSONObject sent = Store.add("tjl_pay_check", r.json());
            boolean asked = !Store.where("tjl_pay_ask", "order", sent.optString("order")).isEmpty();
            return Http.Response.json(asked && !sent.optString("tjl").isEmpty()
                    ? new JSONObject().put("code", 1).put("message", "验证成功")
                    : new JSONObject().put("code", 500).put("message", "统军令验证失败"));
        });
        routes.http("tool.example", tjlPay + "update", r -> Http.Response.json(new JSONObject().put("code", 1)
                .put("data", Store.add("tjl_pay_update", new JSONObject().put("sid", r.param("sid"))
                        .put("status", r.param("status")).put("msg", r.param("msg"))))));

        // Sign-in (ui.login.WebLoginActivity). op=login hands out the passport's login page and a
        // page token; the page (login_m.aspx, as the app rewrites the address) checks the account
        // that register.aspx was given and sends the browser on to the app's callback address
        // (mod=callbackLogin) with uid, username and a sign-in token; op=check takes that sign-in
        // and answers the chat server's address and the session token; op=recheck, with that
        // session, answers the chat server's address again.
        routes.http("auth.app.vendor.example", "/login.aspx", r -> {
            String op = r.param("op");
            if ("login_tjl".equals(op)) return TjlHandlers.kdSign(r);
            if ("login".equals(op)) {
                JSONObject page = Store.add("login_page", new JSONObject().put("token", UUID.randomUUID().toString()));
                return Http.Response.json(new JSONObject().put("result", 1)
                        .put("loginurl", "http://" + PASSPORT + "/login.aspx").put("token", page.getString("token")));
            }
            if ("check".equals(op)) {
                for (JSONObject signIn : Store.where("sign_in", "token", r.param("token"))) {
                    if (signIn.getString("uid").equals(r.param("uid"))
                            && signIn.getString("username").equals(r.param("username"))) {
                        if (!Store.where("user_logout", "uid", signIn.getString("uid")).isEmpty()) {
                            return Http.Response.json(new JSONObject().put("result", 0).put("msg", "账号已注销"));
                        }
                        return Http.Response.json(new JSONObject().put("result", 1).put("hostname", ChatServer.host())
                                .put("port", ChatServer.port()).put("token", signIn.getString("session")));
                    }
                }
                return Http.Response.json(new JSONObject().put("result", 0).put("msg", "登录已失效，请重新登录"));
            }
            if ("recheck".equals(op)) { // M3GService asks again where the chat server is, with the session op=check gave
                for (JSONObject signIn : Store.where("sign_in", "session", r.param("token"))) {
                    if (signIn.getString("uid").equals(r.param("uid")) && signIn.getString("username").equals(r.param("username"))) {
                        return Http.Response.json(new JSONObject().put("result", 1).put("ip", ChatServer.host()).put("port", ChatServer.port()));
                    }
                }
                return Http.Response.json(new JSONObject().put("result", 0).put("msg", "登录已失效，请重新登录"));
            }
            return Http.Response.json(new JSONObject().put("result", 0).put("msg", "unknown op " + op));
        });
        routes.http(PASSPORT, "/register.aspx", r -> {
            String username = r.param("username"), password = r.param("password");
            if (!"POST".equals(r.method)) return Http.Response.html(form("register.aspx", "", "注册"));
            if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                return Http.Response.html(page("请输入账号和密码"));
            }
            if (!Store.where("account", "username", username).isEmpty()) return Http.Response.html(page("账号已存在"));
            JSONObject account = Store.add("account", new JSONObject().put("username", username).put("password", password));
            account.put("uid", String.valueOf(10000 + account.getLong("id")));
            return Http.Response.html(page("注册成功"));
        });
        routes.http(PASSPORT, "/login_m.aspx", r -> {
            String token = r.param("token");
            if (token == null || Store.where("login_page", "token", token).isEmpty()) {
                return Http.Response.html(page("登录页已失效"));
            }
            if (!"POST".equals(r.method)) return Http.Response.html(form("login_m.aspx", token, "登录"));
            List<JSONObject> accounts = Store.where("account", "username", r.param("username"));
            if (accounts.isEmpty() || !accounts.get(0).getString("password").equals(r.param("password"))) {
                return Http.Response.html(page("账号或密码错误"));
            }
            JSONObject account = accounts.get(0);
            if (!Store.where("user_logout", "uid", account.getString("uid")).isEmpty()) return Http.Response.html(page("账号已注销"));
            JSONObject signIn = Store.add("sign_in", new JSONObject().put("uid", account.getString("uid"))
                    .put("username", account.getString("username")).put("token", UUID.randomUUID().toString())
                    .put("session", UUID.randomUUID().toString()));
            String callback = "http://auth.app.vendor.example/login.aspx?mod=callbackLogin&uid=" + signIn.getString("uid")
                    + "&username=" + signIn.getString("username") + "&token=" + signIn.getString("token")
                    + "&vtjl=1&logintype=dh";
            return Http.Response.html("<html><body><a id=\"callback\" href=\"" + callback + "\">" + callback
                    + "</a><script>location.replace(document.getElementById('callback').href)</script></body></html>");
        });
    }

    /** The records of a kind that belong to a player in an area. */
    private static List<JSONObject> gameRows(String kind, String uid, String zone) {
        List<JSONObject> out = new java.util.ArrayList<>();
        for (JSONObject o : Store.where(kind, "uid", uid)) {
            if (o.optString("zone").equals(zone)) out.add(o);
        }
        return out;
    }

    private static boolean followed(JSONObject user, JSONObject column) {
        for (JSONObject f : Store.where("column_follow", "column", column.optString("id"))) {
            if (f.optString("uid").equals(user.optString("uid"))) return true;
        }
        return false;
    }

    /** A column as the lists show it: its followers, whether the user follows it (status 1), its row kind (type). */
    private static JSONObject columnRow(JSONObject c, JSONObject user) throws Exception {
        return new JSONObject().put("id", c.optString("id")).put("uid", c.optString("uid")).put("nick", c.optString("nick"))
                .put("imag", c.optString("imag")).put("content", c.optString("content"))
                .put("number", Store.where("column_follow", "column", c.optString("id")).size())
                .put("status", user != null && followed(user, c) ? 1 : 0).put("type", 0);
    }
}
