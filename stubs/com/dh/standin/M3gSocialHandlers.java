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
            return Http.Response.notFound();
        });
    }

    private static List<JSONObject> taken(String uid, Object gid) {
        List<JSONObject> list = Store.where("kdgame_gift_taken", "gid", String.valueOf(gid));
        list.removeIf(t -> !uid.equals(t.optString("uid")));
        return list;
    }
}
