/* Stand-in servers (see StandInServer): the endpoints that the part "tjl" of the app calls. */
package com.dh.standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class TjlHandlers {
    private TjlHandlers() {}

    private static final int PAGE_SIZE = 10;

    /** The credit store's answer: result 0, and a list under "data". */
    private static Http.Response creditList(JSONArray data) throws Exception {
        return Http.Response.json(new JSONObject().put("result", 0).put("msg", "").put("data", data));
    }

    /** The sign-in and task services answer JSON inside an XML string element. */
    private static Http.Response xml(JSONObject json) {
        String text = json.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return new Http.Response(200, "text/xml; charset=UTF-8",
                ("<?xml version=\"1.0\" encoding=\"utf-8\"?><string>" + text + "</string>")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static int intParam(Http.Request r, String name) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An account's credit: the points put in for it ("tjl_credit", accountId and Points) less what it spent, plus what it earned. */
    private static JSONObject credit(String accountId) throws Exception {
        List<JSONObject> l = Store.where("tjl_credit", "accountId", accountId);
        if (l.isEmpty()) {
            return Store.add("tjl_credit", new JSONObject().put("accountId", Integer.parseInt(accountId)).put("Points", 0));
        }
        return l.get(l.size() - 1);
    }

    private static void addCredit(String accountId, int delta, String title, int type) throws Exception {
        JSONObject c = credit(accountId);
        c.put("Points", c.getInt("Points") + delta);
        Store.add("tjl_credit_record", new JSONObject().put("accountId", accountId).put("credit", delta)
                .put("creditType", type).put("creditTitle", title).put("creditMode", delta >= 0 ? "+" : "-")
                .put("creditTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }

    static void register(Routes routes) {
        // Home, store and safe centre lists: what the backend's editors put in, newest first.
        routes.http("api.example", "/advstat/tjlapi/tjlbanner.php", r -> Http.Response.json(new JSONArray(Store.list("tjl_home_banner"))));
        routes.http("api.example", "/advstat/tjlapi/info.php",
                r -> Http.Response.json(Store.page(Store.list("tjl_news"), intParam(r, "dragtimes") + 1, PAGE_SIZE)));
        routes.http("api.example", "/advstat/tjlapi/adv.php", r -> {
            JSONObject ad = Store.last("tjl_ad");
            return Http.Response.json(ad == null ? new JSONObject() : ad);
        });
        routes.http("action.store.example", "/advstat/tjlapi/appbanner.php", r -> Http.Response.json(new JSONArray(Store.list("tjl_store_banner"))));
        routes.http("action.store.example", "/advstat/tjlapi/appcenter.php",
                r -> Http.Response.json(Store.page(Store.list("tjl_store_app"), intParam(r, "dragtimes") + 1, PAGE_SIZE)));
        routes.http("safe-center.example", "/advstat/tjlapi/secbanner.php", r -> Http.Response.json(new JSONArray(Store.list("tjl_safe_banner"))));
        routes.http("safe-center.example", "/advstat/tjlapi/enter.php", r -> Http.Response.json(new JSONArray(Store.list("tjl_safe_module"))));

        // Avatar of an account (personal centre): the address put in for it ("tjl_avatar", accountid, avatorUrl).
        routes.http("api.example", "/advstat/tjlapi/avatar.php", r -> {
            List<JSONObject> l = Store.where("tjl_avatar", "accountid", r.param("accountid"));
            if (l.isEmpty()) return Http.Response.json(new JSONObject().put("result", 1).put("msg", "no avatar"));
            return Http.Response.json(new JSONObject().put("result", 0).put("avatorUrl", l.get(l.size() - 1).optString("avatorUrl")));
        });

        // Credit store. Games ("tjl_credit_game": GameTypeId, GameName), goods ("tjl_credit_good":
        // gameId, goodId, goodName, goodPrice, goodRemainCount, ...), areas ("tjl_credit_area":
        // gameId, gameAeraId, gameAeraName), roles ("tjl_credit_role": accountId, areaId, GameUserId,
        // GameUserName) and messages ("tjl_credit_roll": AnnContent) are put in by the editors.
        String credit = "credit.example", base = "/advstat/tjlapi/credit/";
        routes.http(credit, base + "gametab.php", r -> creditList(new JSONArray(Store.list("tjl_credit_game"))));
        routes.http(credit, base + "rollmsg.php", r -> creditList(new JSONArray(Store.list("tjl_credit_roll"))));
        routes.http(credit, base + "account.php", r -> {
            JSONObject c = credit(r.param("accountid"));
            return Http.Response.json(new JSONObject(c.toString()).put("result", 0));
        });
        routes.http(credit, base + "goods.php", r -> {
            List<JSONObject> goods = Store.where("tjl_credit_good", "gameId", r.param("gameid"));
            JSONArray out = new JSONArray();
            int from = Math.max(0, (intParam(r, "page") - 1) * PAGE_SIZE);
            for (int i = from; i < goods.size() && i < from + PAGE_SIZE; i++) {
                JSONObject g = goods.get(i);
                int bought = 0;
                for (JSONObject o : Store.where("tjl_credit_order", "goodId", g.optString("goodId"))) {
                    if (o.optString("accountId").equals(r.param("accountid"))) bought += o.optInt("count");
                }
                out.put(new JSONObject(g.toString()).put("goodLimitHadBuyCount", bought));
            }
            return creditList(out);
        });
        routes.http(credit, base + "gamearea.php", r -> {
            List<JSONObject> goods = Store.where("tjl_credit_good", "goodId", r.param("goodid"));
            if (goods.isEmpty()) return Http.Response.json(new JSONObject().put("result", 1).put("msg", "no such good"));
            String gameId = goods.get(0).optString("gameId");
            JSONObject game = new JSONObject().put("GameTypeId", Integer.parseInt(gameId));
            for (JSONObject g : Store.where("tjl_credit_game", "GameTypeId", gameId)) game = g;
            JSONArray areas = new JSONArray(Store.where("tjl_credit_area", "gameId", gameId));
            return Http.Response.json(new JSONObject().put("result", 0).put("game", game)
                    .put("goodId", r.param("goodid")).put("gameAreaList", areas));
        });
        routes.http(credit, base + "gamerole.php", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject role : Store.where("tjl_credit_role", "accountId", r.param("accountid"))) {
                if (role.optString("areaId").equals(r.param("areaid"))) out.put(role);
            }
            return creditList(out);
        });
        routes.http(credit, base + "cash.php", r -> {
            List<JSONObject> goods = Store.where("tjl_credit_good", "goodId", r.param("goodid"));
            int count = intParam(r, "count");
            if (goods.isEmpty() || count <= 0) return Http.Response.json(new JSONObject().put("result", 1).put("msg", "商品不存在"));
            JSONObject good = goods.get(0);
            int price = good.optInt("goodActivityPrice") > 0 ? good.optInt("goodActivityPrice") : good.optInt("goodPrice");
            String accountId = r.param("accountid");
            if (good.optInt("goodRemainCount") < count) return Http.Response.json(new JSONObject().put("result", 2).put("msg", "库存不足"));
            if (credit(accountId).getInt("Points") < price * count) return Http.Response.json(new JSONObject().put("result", 3).put("msg", "积分不足"));
            good.put("goodRemainCount", good.optInt("goodRemainCount") - count);
            addCredit(accountId, -price * count, good.optString("goodName"), 2);
            JSONObject order = Store.add("tjl_credit_order", new JSONObject().put("accountId", accountId)
                    .put("goodId", good.optString("goodId")).put("count", count).put("gameUserId", r.param("gameuserid"))
                    .put("areaId", r.param("areaid")).put("credit", price * count));
            return Http.Response.json(new JSONObject().put("result", 0).put("count", count).put("orderId", order.get("id")));
        });
        routes.http(credit, base + "record.php", r -> {
            List<JSONObject> l = Store.where("tjl_credit_record", "accountId", r.param("accountid"));
            JSONArray out = new JSONArray();
            for (JSONObject rec : l) {
                if (intParam(r, "type") == 0 || rec.optInt("creditType") == intParam(r, "type")) {
                    out.put(new JSONObject(rec.toString()).put("creditId", String.valueOf(rec.get("id"))));
                }
            }
            return creditList(out);
        });
        routes.http(credit, base + "orderdetail.php", r -> {
            for (JSONObject o : Store.where("tjl_credit_order", "id", r.param("orderid"))) {
                if (!o.optString("accountId").equals(r.param("accountid"))) continue;
                JSONObject good = Store.where("tjl_credit_good", "goodId", o.optString("goodId")).get(0);
                return Http.Response.json(new JSONObject().put("result", 0).put("creditType", 2).put("credit", o.optInt("credit"))
                        .put("goodOrder", String.valueOf(o.get("id"))).put("orderDetail", new JSONArray().put(new JSONObject()
                                .put("goodName", good.optString("goodName")).put("goodCount", o.optInt("count")))));
            }
            return Http.Response.json(new JSONObject().put("result", 1).put("msg", "no such order"));
        });

        // Sign-in: each sign-in is kept ("tjl_sign": accountid, time); today's reward is the newest
        // "tjl_sign_point" (point) that the editors put in; sign-in tasks are "tjl_sign_task" (taskId,
        // taskName "签到N日", prizecount).
        String sign = "sign.example";
        routes.http(sign, "/tjlsign/GetSignTimeAPP", r -> {
            JSONArray times = new JSONArray();
            String month = r.param("date");
            SimpleDateFormat ym = new SimpleDateFormat("yyyy-M");
            for (JSONObject s : Store.where("tjl_sign", "accountid", r.param("accountid"))) {
                Date d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(s.getString("time"));
                if (ym.format(d).equals(month)) times.put(s.getString("time"));
            }
            return xml(new JSONObject().put("resultCode", 0).put("signTimes", times));
        });
        routes.http(sign, "/tjlsign/GetSignPointToday", r -> {
            JSONObject p = Store.last("tjl_sign_point");
            return xml(new JSONObject().put("resultCode", 0).put("resultInfo", p == null ? 0 : p.optInt("point")));
        });
        routes.http(sign, "/tjlsign/UserSign", r -> {
            String accountId = r.param("accountid");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            for (JSONObject s : Store.where("tjl_sign", "accountid", accountId)) {
                if (s.getString("time").startsWith(today)) return xml(new JSONObject().put("resultCode", 1));
            }
            Store.add("tjl_sign", new JSONObject().put("accountid", accountId)
                    .put("time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date())));
            JSONObject p = Store.last("tjl_sign_point");
            addCredit(accountId, p == null ? 0 : p.optInt("point"), "签到", 1);
            return xml(new JSONObject().put("resultCode", 0));
        });
        routes.http(sign, "/tjlsign/GetSignInfo", r -> {
            JSONArray tasks = new JSONArray();
            for (JSONObject t : Store.list("tjl_sign_task")) {
                boolean got = false;
                for (JSONObject c : Store.where("tjl_task_claim", "taskId", t.optString("taskId"))) {
                    got |= c.optString("accountid").equals(r.param("accountid"));
                }
                tasks.put(new JSONObject(t.toString()).put("haveGet", got ? 0 : 1));
            }
            return xml(new JSONObject().put("resultCode", 1).put("signNos", tasks));
        });
        routes.http(sign, "/tjlsign/GetSignPrize", r -> claim(r, "tjl_sign_task"));

        // Tasks ("tjl_task": taskId, taskName, prizecount, ...); claiming a prize is kept
        // ("tjl_task_claim") and adds the prize to the account's credit.
        routes.http("task.example", "/tjltask/GetMyTask", r -> {
            JSONArray tasks = new JSONArray();
            for (JSONObject t : Store.list("tjl_task")) {
                boolean got = false;
                for (JSONObject c : Store.where("tjl_task_claim", "taskId", t.optString("taskId"))) {
                    got |= c.optString("accountid").equals(r.param("accountid"));
                }
                tasks.put(got ? new JSONObject(t.toString()).put("haveGet", 3) : t);
            }
            return xml(new JSONObject().put("resultCode", 0).put("taskList", tasks));
        });
        routes.http("task.example", "/tjltask/DoMyTask", r -> claim(r, "tjl_task"));
    }

    /** Claims the prize of a task of that kind once per account. */
    private static Http.Response claim(Http.Request r, String kind) throws Exception {
        String accountId = r.param("accountid");
        List<JSONObject> tasks = Store.where(kind, "taskId", r.param("taskid"));
        if (tasks.isEmpty()) return xml(new JSONObject().put("resultCode", 2));
        for (JSONObject c : Store.where("tjl_task_claim", "taskId", r.param("taskid"))) {
            if (c.optString("accountid").equals(accountId)) return xml(new JSONObject().put("resultCode", 3));
        }
        Store.add("tjl_task_claim", new JSONObject().put("accountid", accountId).put("taskId", r.param("taskid")));
        addCredit(accountId, tasks.get(0).optInt("prizecount"), tasks.get(0).optString("taskName"), 1);
        return xml(new JSONObject().put("resultCode", 0));
    }
}
