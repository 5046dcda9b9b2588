/* Stand-in servers (see StandInServer): the endpoints that the part "m3g-base" of the app calls. */
package com.dh.standin;

import java.util.List;

import org.json.JSONObject;

final class M3gBaseHandlers {
    private M3gBaseHandlers() {}

    /** Whether the uid and token are a sign-in that the passport gave ("sign_in" {uid, token, session}). */
    private static boolean signedIn(String uid, String token) {
        if (uid == null || token == null) return false;
        for (JSONObject s : Store.where("sign_in", "uid", uid)) {
            if (token.equals(s.optString("session")) || token.equals(s.optString("token"))) return true;
        }
        return false;
    }

    static void register(Routes routes) {
        // The older welcome screen's launch ad (WelcomeMSGActivity): the editors' newest start-up ad
        // ("startup" {lauch_img, lauch_link, lauch_time}, the one the welcome screen shows); none: {}.
        routes.http("news-app.vendor.example", "/index.php?m=get_launch_info", r -> {
            JSONObject ad = Store.last("startup");
            return Http.Response.json(ad == null ? new JSONObject() : ad);
        });
        // The referrer of a user (ReferrerIdActivity, AReferrerIdActivity): uid, token and the
        // referrer's id "pid", kept as "referrer" {uid, pid}. One's own id is refused (0); a user
        // who has one already is told so, with it (2).
        for (String host : new String[] {"news.app.example", "news-app.game.example"}) {
            routes.http(host, "/index.php?c=recommend", r -> {
                String uid = r.param("uid"), pid = r.param("pid");
                if (!signedIn(uid, r.param("token"))) {
                    return Http.Response.json(new JSONObject().put("code", -1).put("msg", "账号验证失败"));
                }
                if (pid == null || pid.trim().isEmpty() || pid.trim().equals(uid)) {
                    return Http.Response.json(new JSONObject().put("code", 0).put("msg", "推荐人ID无效"));
                }
                List<JSONObject> had = Store.where("referrer", "uid", uid);
                if (!had.isEmpty()) {
                    return Http.Response.json(new JSONObject().put("code", 2).put("msg", "您已填写过推荐人")
                            .put("pid", had.get(0).optString("pid")));
                }
                Store.add("referrer", new JSONObject().put("uid", uid).put("pid", pid.trim()));
                return Http.Response.json(new JSONObject().put("code", 1).put("msg", ""));
            });
        }
        // A player's character in a game area (FriendMyInfoEditActivity binds the area it names):
        // the game's record, as the editors put it in ("game_role" {area, account, nick}).
        Routes.HttpHandler gameNick = r -> {
            for (JSONObject role : Store.where("game_role", "account", String.valueOf(r.param("acAccount")))) {
                if (role.optString("area").equals(r.param("acArea"))) {
                    return Http.Response.json(new JSONObject().put("result", 1).put("NickName", role.optString("nick")));
                }
            }
            return Http.Response.json(new JSONObject().put("result", 0).put("NickName", ""));
        };
        routes.http("app.api.example", "/GetGameNick.aspx", gameNick);
        // The same answer at the game's own addresses (a user's home in the circle, the main screens'
        // area change, the hook, the daily sign, the profile editor).
        for (String host : new String[] {"ts-app.game.example", "app-server.example", "game-api.example",
                "nick.game.example", "ts-app.example", "ts.app.example"}) {
            routes.http(host, "/?op=get_game_nick", gameNick);
        }
        registerAuth(routes);
        // The version check (settings' MSGVersionUpdate, the main screen's CheckNewVersion): the
        // editors' newest release ("app_version" {version, msg, url}) when it is newer than the
        // "version" the app sends: {"version": {update 1, msg, url}}, else {update 0}.
        for (String host : new String[] {"api.example", "news.example"}) {
            routes.http(host, "/index.php?m=get_last_version", r -> {
                JSONObject release = Store.last("app_version");
                if (release == null || !newer(release.optString("version"), String.valueOf(r.param("version")))) {
                    return Http.Response.json(new JSONObject().put("version", new JSONObject().put("update", 0)));
                }
                return Http.Response.json(new JSONObject().put("version", new JSONObject().put("update", 1)
                        .put("msg", release.optString("msg")).put("url", release.optString("url"))));
            });
        }
        // The release's package at the address the version check gave (UpdateActivity's download
        // service): the editors' "app_package" {url, content}, whole or the byte range asked for (206).
        routes.http("download.app.example", "/", r -> {
            String url = "http://" + r.host + r.path;
            for (JSONObject p : Store.where("app_package", "url", url)) {
                byte[] body = p.optString("content").getBytes(java.nio.charset.StandardCharsets.UTF_8);
                String range = r.header("range");
                if (range == null || !range.startsWith("bytes=")) return new Http.Response(200, "application/octet-stream", body);
                String[] se = range.substring(6).split("-", 2);
                int from = Integer.parseInt(se[0].trim());
                int to = se.length < 2 || se[1].trim().isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(se[1].trim()), body.length - 1);
                return new Http.Response(206, "application/octet-stream", java.util.Arrays.copyOfRange(body, from, Math.max(from, to + 1)));
            }
            return Http.Response.notFound();
        });
    }

    /**
     * Another app's sign-in through this app (M3GService's AuthService, which the app's auth SDK
     * binds). op=get_code: an app that the editors registered ("auth_app" {appid, name, icon, des
     * [what it asks for]}) and the user granted before ("auth_grant" {uid, appid}) gets a code at
     * once (result 1); one not granted yet asks the user (result 2, with its name, icon and des); an
     * unknown app is refused (result 0). op=auth_code, the user's consent: kept as a grant, answered
     * with a code ("auth_code" {code, uid, appid}).
     */
    static void registerAuth(Routes routes) {
        routes.http("api-app.vendor.example", "/auth/getcode", r -> {
            String uid = r.param("uid"), appid = r.param("appid");
            JSONObject answer = new JSONObject().put("state", r.param("state")).put("time", System.currentTimeMillis() / 1000);
            List<JSONObject> apps = Store.where("auth_app", "appid", appid);
            if (uid == null || apps.isEmpty()) return Http.Response.json(answer.put("result", 0).put("msg", "应用不存在"));
            boolean granted = false;
            for (JSONObject g : Store.where("auth_grant", "uid", uid)) granted |= g.optString("appid").equals(appid);
            if (!granted && "auth_code".equals(r.param("op"))) {
                Store.add("auth_grant", new JSONObject().put("uid", uid).put("appid", appid).put("scope", r.param("scope")));
                granted = true;
            }
            if (!granted) {
                JSONObject app = apps.get(apps.size() - 1);
                return Http.Response.json(answer.put("result", 2).put("name", app.optString("name"))
                        .put("icon", app.optString("icon")).put("des", app.optJSONArray("des")));
            }
            String code = java.util.UUID.randomUUID().toString().replace("-", "");
            Store.add("auth_code", new JSONObject().put("code", code).put("uid", uid).put("appid", appid));
            return Http.Response.json(answer.put("result", 1).put("code", code));
        });
        // The other app's AuthManager: access_token exchanges a kept code of that app, once, for a
        // token ("auth_token" {code, appid, uid, name, access_token, refresh_token}); check_token
        // tells whether a token is kept for the uid; refresh_token swaps a kept refresh token for a
        // new token; userinfo answers the token's user's chat profile ("chat_user"). Else result 0.
        routes.http("api.app.vendor.example", "/auth/access_token", r -> {
            String code = String.valueOf(r.param("code"));
            for (JSONObject c : Store.where("auth_code", "code", code)) {
                if (c.optString("appid").equals(r.param("appid")) && Store.where("auth_token", "code", code).isEmpty()) {
                    return Http.Response.json(token(Store.add("auth_token", new JSONObject().put("code", code)
                            .put("appid", c.optString("appid")).put("uid", c.optString("uid")))));
                }
            }
            return Http.Response.json(new JSONObject().put("result", 0).put("msg", "code无效"));
        });
        routes.http("api.app.vendor.example", "/auth?op=check_token", r -> {
            boolean kept = false;
            for (JSONObject t : Store.where("auth_token", "access_token", r.param("access_token"))) kept |= t.optString("uid").equals(r.param("uid"));
            return Http.Response.json(new JSONObject().put("result", kept ? 1 : 0));
        });
        routes.http("api.app.vendor.example", "/auth/refresh_token", r -> {
            for (JSONObject t : Store.where("auth_token", "refresh_token", r.param("refresh_token"))) {
                if (t.optString("appid").equals(r.param("appid"))) return Http.Response.json(token(t));
            }
            return Http.Response.json(new JSONObject().put("result", 0).put("msg", "refresh_token无效"));
        });
        routes.http("api.app.vendor.example", "/kd/userinfo", r -> {
            for (JSONObject t : Store.where("auth_token", "access_token", r.param("access_token"))) {
                if (!t.optString("uid").equals(r.param("uid"))) continue;
                JSONObject user = new JSONObject(ChatServer.user(t.optString("uid")).toString());
                for (String k : new String[] {"nick", "sex", "province", "country", "city", "avatar", "sign"}) user.put(k, user.optString(k));
                return Http.Response.json(user.put("result", 1).put("uid", t.optString("uid")));
            }
            return Http.Response.json(new JSONObject().put("result", 0).put("msg", "access_token无效"));
        });
    }

    /** Gives a kept token new access and refresh tokens (under the same record) and answers them. */
    private static JSONObject token(JSONObject kept) throws Exception {
        String name = ChatServer.user(kept.optString("uid")).optString("nick");
        synchronized (Store.class) {
            kept.put("access_token", java.util.UUID.randomUUID().toString().replace("-", ""))
                    .put("refresh_token", java.util.UUID.randomUUID().toString().replace("-", ""))
                    .put("name", name);
        }
        return new JSONObject().put("result", 1).put("access_token", kept.getString("access_token"))
                .put("refresh_token", kept.getString("refresh_token")).put("expires_in", 7200)
                .put("uid", kept.optString("uid")).put("name", kept.optString("name")).put("scope", "kdapi_base")
                .put("time", System.currentTimeMillis() / 1000);
    }

    /** Whether dotted version a is after b ("7.10.0" after "7.9.1"). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
