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
        routes.http("app.api.example", "/GetGameNick.aspx", r -> {
            for (JSONObject role : Store.where("game_role", "account", String.valueOf(r.param("acAccount")))) {
                if (role.optString("area").equals(r.param("acArea"))) {
                    return Http.Response.json(new JSONObject().put("result", 1).put("NickName", role.optString("nick")));
                }
            }
            return Http.Response.json(new JSONObject().put("result", 0).put("NickName", ""));
        });
        // A player's game data in a zone (FriendM3GInfo, a form of uid and zone): the game's record
        // as the editors put it in ("game_base" {uid, zone, and the record's fields}).
        routes.http("service.data.example", "/index.php/m3g_interface/game_base_data", r -> {
            for (JSONObject record : Store.where("game_base", "uid", String.valueOf(r.param("uid")))) {
                if (record.optString("zone").equals(r.param("zone"))) return Http.Response.json(record);
            }
            return Http.Response.json(new JSONObject().put("result", 0).put("msg", "无数据"));
        });
    }
}
