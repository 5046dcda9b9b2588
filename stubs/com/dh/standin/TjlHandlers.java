/* Stand-in servers (see StandInServer): the endpoints that the part "tjl" of the app calls. */
package com.dh.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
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
    private static Http.Response xml(Object json) {
        String text = json.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return new Http.Response(200, "text/xml; charset=UTF-8",
                ("<?xml version=\"1.0\" encoding=\"utf-8\"?><string>" + text + "</string>")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** How often the app reported a page of that download (from "down", "gift" or "install"). */
    private static int storeStats(String downid, String from) {
        int n = 0;
        for (JSONObject s : Store.where("tjl_store_stat", "downid", downid)) n += from.equals(s.optString("from")) ? 1 : 0;
        return n;
    }

    /** The answer to a gift code query or claim (CodeInfo). */
    private static Http.Response codeAnswer(int code, String cdkey, String info) throws Exception {
        return Http.Response.json(new JSONObject().put("resultCode", code).put("cdkey", cdkey == null ? "" : cdkey).put("resultInfo", info));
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

    private static JSONObject addCredit(String accountId, int delta, String title, int type) throws Exception {
        JSONObject c = credit(accountId);
        c.put("Points", c.getInt("Points") + delta);
        return Store.add("tjl_credit_record", new JSONObject().put("accountId", accountId).put("credit", Math.abs(delta))
                .put("creditType", type).put("creditTitle", title).put("creditMode", delta >= 0 ? "+" : "-")
                .put("creditTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }

    /**
     * The app's sign-in vouches for the token module (login.aspx?op=login_tjl): the sign, the MD5 of
     * os, appid, IMEI, uid, time and the sign-in's session token, is checked; a one-off sign for the
     * pre-bind (command 81) is handed out with the server's time.
     */
    static Http.Response kdSign(Http.Request r) throws Exception {
        for (JSONObject signIn : Store.where("sign_in", "uid", r.param("uid"))) {
            if (md5(r.param("os") + r.param("appid") + r.param("imei") + r.param("uid") + r.param("time")
                    + signIn.getString("session")).equalsIgnoreCase(r.param("sign"))) {
                JSONObject kd = Store.add("tjl_kd_sign", new JSONObject().put("uid", r.param("uid"))
                        .put("imei", r.param("imei")).put("sign", md5(String.valueOf(RANDOM.nextLong()))));
                return Http.Response.json(new JSONObject().put("result", 1).put("sign", kd.getString("sign"))
                        .put("ct", String.valueOf(System.currentTimeMillis() / 1000)));
            }
        }
        return Http.Response.json(new JSONObject().put("result", 0));
    }

    static void register(Routes routes) {
        routes.http("auth.app.game.example", "/login.aspx", TjlHandlers::kdSign);
        // Home, store and safe centre lists: what the backend's editors put in, newest first.
        routes.http("api.example", "/advstat/tjlapi/tjlbanner.php", r -> Http.Response.json(new JSONArray(Store.list("tjl_home_banner"))));
        routes.http("api.example", "/advstat/tjlapi/info.php",
                r -> Http.Response.json(Store.page(Store.list("tjl_news"), intParam(r, "dragtimes") + 1, PAGE_SIZE)));
        routes.http("api.example", "/advstat/tjlapi/adv.php", r -> {
            JSONObject ad = Store.last("tjl_ad");
            return Http.Response.json(ad == null ? new JSONObject() : ad);
        });
        // The start picture (WelcomeMainActivity, LoginAction): the newest "tjl_boot" {validflag,
        // jumpflag, jumpinfo ("1|address" opens a page, "2|apkname" an app), pic_middle, md5_middle,
        // picture: the middle picture in base64}, answered with its pictures under bootimg/ (the app
        // shows the middle one); none: validflag 0 (the app forgets its picture).
        String bootimg = "/advstat/tjlapi/bootimg/";
        routes.http("api.example", "/advstat/tjlapi/andriodboot.php", r -> {
            JSONObject boot = Store.last("tjl_boot"), pics = new JSONObject().put("prefix", "http://api.example" + bootimg);
            if (boot == null) return Http.Response.json(new JSONObject().put("validflag", 0).put("bootimg", pics));
            for (String size : new String[] {"small", "middle", "big"}) {
                pics.put("pic_" + size, boot.optString("pic_" + size)).put("md5_" + size, boot.optString("md5_" + size));
            }
            return Http.Response.json(new JSONObject().put("validflag", boot.optInt("validflag", 1)).put("jumpflag", boot.optInt("jumpflag"))
                    .put("jumpinfo", boot.optString("jumpinfo")).put("bootimg", pics));
        });
        routes.http("api.example", bootimg, r -> {
            List<JSONObject> l = Store.where("tjl_boot", "pic_middle", r.path.substring(bootimg.length()));
            return l.isEmpty() ? Http.Response.notFound()
                    : new Http.Response(200, "image/png", java.util.Base64.getDecoder().decode(l.get(l.size() - 1).optString("picture")));
        });
        routes.http("action.store.example", "/advstat/tjlapi/appbanner.php", r -> Http.Response.json(new JSONArray(Store.list("tjl_store_banner"))));
        routes.http("action.store.example", "/advstat/tjlapi/appcenter.php",
                r -> Http.Response.json(Store.page(Store.list("tjl_store_app"), intParam(r, "dragtimes") + 1, PAGE_SIZE)));
        // The store's app and gift pages (action.store.example/advstat/index.php, by "m"): an app of
        // "tjl_store_app" by its apkname, with its gifts ("tjl_store_gift": giftid, apkname, codes, ...)
        // and its downloads counted from the app's own reports ("tjl_store_stat": downid, from).
        String store = "action.store.example", index = "/advstat/index.php";
        routes.http(store, index + "?m=initdown", r -> {
            List<JSONObject> apps = Store.where("tjl_store_app", "apkname", r.param("apkname"));
            if (apps.isEmpty()) return Http.Response.json(new JSONObject().put("resultCode", 0).put("resultInfo", "no such app"));
            JSONObject app = new JSONObject(apps.get(apps.size() - 1).toString());
            app.put("initnum", app.optInt("initnum") + storeStats(app.optString("downid"), "down"));
            return Http.Response.json(new JSONObject().put("resultCode", 1).put("resultInfo",
                    app.put("giftlist", new JSONArray(Store.where("tjl_store_gift", "apkname", app.optString("apkname"))))));
        });
        routes.http(store, index + "?m=initdraw", r -> {
            List<JSONObject> gifts = Store.where("tjl_store_gift", "giftid", r.param("giftid"));
            if (gifts.isEmpty()) return Http.Response.json(new JSONObject().put("resultCode", 0).put("resultInfo", "no such gift"));
            JSONObject gift = new JSONObject(gifts.get(0).toString());
            gift.put("initnum", gift.optInt("initnum") + Store.where("tjl_store_gift_code", "giftid", r.param("giftid")).size());
            return Http.Response.json(new JSONObject().put("resultCode", 1).put("resultInfo", gift));
        });
        routes.http(store, index + "?m=drawgift", r -> {
            // Query (queryflag=1) or claim a code of the gift for an account bound to this serial.
            List<JSONObject> gifts = Store.where("tjl_store_gift", "giftid", r.param("giftid"));
            String account = r.param("account");
            if (account == null || account.isEmpty()) return codeAnswer(88, null, "请先登录");
            for (JSONObject c : Store.where("tjl_store_gift_code", "giftid", r.param("giftid"))) {
                if (account.equals(c.optString("account"))) return codeAnswer(-1, c.optString("cdkey"), "您已领取过该礼包");
            }
            if ("1".equals(r.param("queryflag"))) return codeAnswer(0, null, "");
            boolean bound = false;
            for (JSONObject a : Store.where("tjl_account", "account", account)) {
                bound |= !a.optString("serial").isEmpty() && a.optString("serial").equals(r.param("appserial"));
            }
            if (!bound) return codeAnswer(-5, null, "账号验证失败");
            JSONArray codes = gifts.isEmpty() ? new JSONArray() : gifts.get(0).optJSONArray("codes");
            int used = Store.where("tjl_store_gift_code", "giftid", r.param("giftid")).size();
            if (codes == null || used >= codes.length()) return codeAnswer(-4, null, "礼包已领完");
            String cdkey = codes.getString(used);
            Store.add("tjl_store_gift_code", new JSONObject().put("giftid", r.param("giftid")).put("account", account).put("cdkey", cdkey));
            return codeAnswer(1, cdkey, "领取成功");
        });
        routes.http(store, index + "?m=pagestat", r -> Http.Response.json(Store.add("tjl_store_stat",
                new JSONObject().put("downid", r.param("downid")).put("from", r.param("from")))));
        // Apk files ("tjl_apk": path, content) on the store's download host, resumed from a range.
        routes.http("down.store.example", "/", r -> {
            List<JSONObject> l = Store.where("tjl_apk", "path", r.path);
            if (l.isEmpty()) return Http.Response.notFound();
            byte[] apk = l.get(l.size() - 1).optString("content").getBytes(StandardCharsets.UTF_8);
            String range = r.header("range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
            if (from >= apk.length && from > 0) return new Http.Response(416, "text/plain", new byte[0]);
            return new Http.Response(from > 0 ? 206 : 200, "application/vnd.android.package-archive",
                    java.util.Arrays.copyOfRange(apk, from, apk.length));
        });
        // The first store's app details (appstore.activity.AppDetailActivity): "tjl_appstore_detail"
        // (appId, appDetail, appDetailImages of ImageTitleUrl), as a JSON list in an XML string.
        routes.http("203.0.113.61", "/WebServ/SdkService.asmx/GetAppDeatil", r -> {
            return xml(new JSONArray(Store.where("tjl_appstore_detail", "appId", r.param("appId"))));
        });
        routes.http("safe-center.example", "/advstat/tjlapi/secbanner.php", r -> Http.Response.json(new JSONArray(Store.list("tjl_safe_banner"))));
        routes.http("safe-center.example", "/advstat/tjlapi/enter.php", r -> Http.Response.json(new JSONArray(Store.list("tjl_safe_module"))));

        // Avatar of an account (personal centre): the address put in for it ("tjl_avatar", accountid, avatorUrl).
        // None is not found: the app reads any object as an avatar, and one without an address it asks for again.
        routes.http("api.example", "/advstat/tjlapi/avatar.php", r -> {
            List<JSONObject> l = Store.where("tjl_avatar", "accountid", r.param("accountid"));
            if (l.isEmpty()) return Http.Response.notFound();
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
            // A payout is type -1 (the app's CreditType.PayOut); its record names the order it paid.
            JSONObject record = addCredit(accountId, -price * count, good.optString("goodName"), -1);
            JSONObject order = Store.add("tjl_credit_order", new JSONObject().put("accountId", accountId)
                    .put("goodId", good.optString("goodId")).put("count", count).put("gameUserId", r.param("gameuserid"))
                    .put("areaId", r.param("areaid")).put("credit", price * count).put("time", record.getString("creditTime")));
            record.put("orderId", order.get("id"));
            return Http.Response.json(new JSONObject().put("result", 0).put("count", count).put("orderId", order.get("id")));
        });
        routes.http(credit, base + "record.php", r -> {
            List<JSONObject> l = Store.where("tjl_credit_record", "accountId", r.param("accountid"));
            JSONArray out = new JSONArray();
            for (JSONObject rec : l) {
                if (intParam(r, "type") == 0 || rec.optInt("creditType") == intParam(r, "type")) {
                    out.put(new JSONObject(rec.toString()).put("creditId", String.valueOf(rec.opt("orderId") != null ? rec.get("orderId") : rec.get("id"))));
                }
            }
            return creditList(out);
        });
        routes.http(credit, base + "orderdetail.php", r -> {
            for (JSONObject o : Store.where("tjl_credit_order", "id", r.param("orderid"))) {
                if (!o.optString("accountId").equals(r.param("accountid"))) continue;
                JSONObject good = Store.where("tjl_credit_good", "goodId", o.optString("goodId")).get(0);
                // The good's game and the order's area by name; the order is taken (prop state 5).
                JSONObject game = new JSONObject(), area = new JSONObject();
                for (JSONObject g : Store.where("tjl_credit_game", "GameTypeId", good.optString("gameId"))) game = g;
                for (JSONObject a : Store.where("tjl_credit_area", "gameAeraId", o.optString("areaId"))) area = a;
                return Http.Response.json(new JSONObject().put("result", 0).put("creditType", -1).put("credit", o.optInt("credit"))
                        .put("goodOrder", String.valueOf(o.get("id"))).put("goodOrderTime", o.optString("time"))
                        .put("orderDetail", new JSONArray().put(new JSONObject().put("goodName", good.optString("goodName"))
                                .put("goodCount", o.optInt("count")).put("goodGameName", game.optString("GameName"))
                                .put("goodGameAera", area.optString("gameAeraName")).put("propState", 5))));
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
                // 0 taken, 1 to take, 2 not signed in on enough days of this month yet
                tasks.put(new JSONObject(t.toString()).put("haveGet", got ? 0
                        : signDays(r.param("accountid")) >= daysOf(t) ? 1 : 2));
            }
            return xml(new JSONObject().put("resultCode", 1).put("signNos", tasks));
        });
        routes.http(sign, "/tjlsign/GetSignPrize", r -> {
            for (JSONObject t : Store.where("tjl_sign_task", "taskId", r.param("taskid"))) {
                if (signDays(r.param("accountid")) < daysOf(t)) return xml(new JSONObject().put("resultCode", 4));
            }
            return claim(r, "tjl_sign_task");
        });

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

        // The sign-in log: the token service's logins kept at command 71, as rows of
        // [time, platform, IP, place], newest first.
        routes.http("safe-center.example", "/advstat/tjlapi/loginlog.php", r -> {
            JSONArray rows = new JSONArray();
            List<JSONObject> logins = Store.where("tjl_login", "id", intParam(r, "uid"));
            for (int i = logins.size() - 1; i >= 0; i--) {
                JSONObject l = logins.get(i);
                rows.put(new JSONArray().put(l.getString("time")).put("tjl").put(l.getString("ip")).put(""));
            }
            return Http.Response.json(new JSONObject().put("code", 0).put("data", rows));
        });

        // Small games ("tjl_small_game": gameid, name, desp, url, pic, newflag) and their banners
        // ("tjl_small_game_banner": gameid, pic), pictures by full address (an empty prefix); a like
        // is kept once per game and phone serial ("tjl_small_game_support"): 1 counted, 2 already, 0
        // no such game.
        routes.http("action.host.example", "/advstat/tjlapi/game.php", r -> {
            JSONArray games = new JSONArray();
            for (JSONObject g : Store.list("tjl_small_game")) {
                List<JSONObject> likes = Store.where("tjl_small_game_support", "gameid", g.optString("gameid"));
                boolean mine = false;
                for (JSONObject l : likes) mine |= l.optString("appserial").equals(r.param("appserial"));
                games.put(new JSONObject(g.toString()).put("supports", likes.size()).put("suppshow", mine ? 1 : 0));
            }
            return Http.Response.json(new JSONObject().put("resultCode", 1).put("prefix", "").put("gamelist", games));
        });
        routes.http("action.host.example", "/advstat/tjlapi/banner.php", r -> Http.Response.json(new JSONObject()
                .put("resultCode", 1).put("prefix", "").put("gamelist", new JSONArray(Store.list("tjl_small_game_banner")))));
        routes.http("action.host.example", "/advstat/index.php?m=gsupports", r -> {
            String game = r.param("gameid"), serial = r.param("appserial");
            if (Store.where("tjl_small_game", "gameid", game).isEmpty()) return Http.Response.json(new JSONObject().put("resultCode", 0));
            for (JSONObject l : Store.where("tjl_small_game_support", "gameid", game)) {
                if (l.optString("appserial").equals(serial)) return Http.Response.json(new JSONObject().put("resultCode", 2));
            }
            Store.add("tjl_small_game_support", new JSONObject().put("gameid", game).put("appserial", serial));
            return Http.Response.json(new JSONObject().put("resultCode", 1));
        });

        // The token service's short connections (Config.GetIP(), port 8000): one frame each way.
        routes.tcp(8000, TjlHandlers::serveShort);
        // The long (push) connection (Config.PORT_long): sign-in, heartbeats and pushed messages.
        routes.tcp(8001, TjlHandlers::serveLong);
    }

    // ---- token service: frames of a 2-byte length (big-endian, not counting itself), the command
    // as a little-endian short and a zero short; numbers in the body are little-endian ----

    private static final SecureRandom RANDOM = new SecureRandom();

    private static void serveShort(String host, int port, InputStream in, OutputStream out) throws IOException {
        DataInputStream din = new DataInputStream(in);
        int len = din.readUnsignedShort();
        byte[] frame = new byte[len + 2];
        frame[0] = (byte) (len >> 8);
        frame[1] = (byte) len;
        din.readFully(frame, 2, len);
        ByteBuffer req = ByteBuffer.wrap(frame);
        int command = Short.reverseBytes(req.getShort(2));
        byte[] reply;
        try {
            reply = answer(command, req);
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (reply != null) {
            out.write(reply);
            out.flush();
        }
    }

    /** A reply frame of size bytes for the command, its body to be written from position 6. */
    private static ByteBuffer frame(int command, int size) {
        ByteBuffer b = ByteBuffer.allocate(size);
        b.putShort((short) (size - 2));
        b.putShort(Short.reverseBytes((short) command));
        b.putShort((short) 0);
        return b;
    }

    private static String text(ByteBuffer b, int pos, int len) {
        byte[] raw = new byte[len];
        b.position(pos);
        b.get(raw);
        int n = 0;
        while (n < len && raw[n] != 0) n++;
        return new String(raw, 0, n, StandardCharsets.UTF_8);
    }

    private static void putText(ByteBuffer b, String s, int len) {
        byte[] raw = new byte[len];
        byte[] v = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(v, 0, raw, 0, Math.min(v.length, len));
        b.put(raw);
    }

    private static String hex(byte[] raw) {
        StringBuilder sb = new StringBuilder();
        for (byte x : raw) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    /** The md5 of a text, in hex (the other handler files' signatures too). */
    static String md5(String s) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    /** The account an 18-byte session was handed to at login, or null. */
    private static JSONObject bySession(byte[] session) throws Exception {
        List<JSONObject> l = Store.where("tjl_session", "session", hex(session));
        if (l.isEmpty()) return null;
        List<JSONObject> a = Store.where("tjl_account", "id", l.get(l.size() - 1).get("id"));
        return a.isEmpty() ? null : a.get(0);
    }

    private static byte[] bytes(ByteBuffer b, int pos, int len) {
        byte[] raw = new byte[len];
        b.position(pos);
        b.get(raw);
        return raw;
    }

    /**
     * Accounts are put in by the editors ("tjl_account": id, account, password, phone, enable);
     * the app sends the password's MD5.
     */
    private static byte[] answer(int command, ByteBuffer req) throws Exception {
        switch (command) {
            case 6: { // SynchronizeServerTime: the server's time
                ByteBuffer b = frame(6, 30);
                putText(b, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 24);
                return b.array();
            }
            case 71: { // Login: account 56 at 6, password 36 at 62, serial 18 at 98, seed 12 at 116
                String account = text(req, 6, 56), password = text(req, 62, 36);
                String serial = text(req, 98, 18), seed = text(req, 116, 12);
                ByteBuffer b = frame(72, 118); // the answer to a login is command 72, as the login screen reads it
                JSONObject found = null;
                for (JSONObject a : Store.where("tjl_account", "account", account)) {
                    if (md5(a.optString("password")).equalsIgnoreCase(password)) found = a;
                }
                if (found == null) {
                    b.putInt(Integer.reverseBytes(1));
                    return b.array();
                }
                byte[] session = new byte[18];
                RANDOM.nextBytes(session);
                Store.add("tjl_session", new JSONObject().put("id", found.getInt("id")).put("session", hex(session)));
                Store.add("tjl_login", new JSONObject().put("id", found.getInt("id")).put("ip", "127.0.0.1")
                        .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                if (serial.isEmpty()) serial = String.format("%016d", Math.abs(RANDOM.nextLong()) % 10000000000000000L);
                if (seed.isEmpty()) seed = hex(bytes(ByteBuffer.wrap(session), 0, 6));
                found.put("serial", serial);
                b.putInt(Integer.reverseBytes(99)); // signed in (the login screen reads 0 as a banned account)
                b.putInt(Integer.reverseBytes(found.getInt("id")));
                putText(b, account, 56);
                b.put(session);
                putText(b, serial, 18);
                putText(b, seed, 12);
                return b.array();
            }
            case 15: { // GetAccountInfo: id at 6, session 18 at 10
                JSONObject a = bySession(bytes(req, 10, 18));
                ByteBuffer b = frame(15, 70);
                b.putInt(Integer.reverseBytes(a == null ? 1 : 0));
                b.putInt(Integer.reverseBytes(a == null ? 0 : a.optInt("enable")));
                putText(b, a == null ? "" : a.optString("account"), 56);
                return b.array();
            }
            case 20: { // UpdateAccountProtectEnabled: id at 6, session 18 at 10, type, flags
                JSONObject a = bySession(bytes(req, 10, 18));
                ByteBuffer b = frame(20, 10);
                if (a == null) {
                    b.putInt(Integer.reverseBytes(1));
                } else {
                    a.put("enable", Integer.reverseBytes(req.getInt(32)));
                    b.putInt(0);
                }
                return b.array();
            }
            case 55: { // the password check of an account: 64 bytes (id at 6, password 36 at 10,
                // session at 46) or 128 (name 56 at 6, password 36 at 62, phone, session at 110)
                boolean byName = req.capacity() >= 128;
                JSONObject a = bySession(byName ? bytes(req, 110, 18) : bytes(req, 46, 18));
                String password = byName ? text(req, 62, 36) : text(req, 10, 36);
                ByteBuffer b = frame(byName ? 55 : 56, byName ? 10 : 28);
                if (a == null) {
                    b.putInt(Integer.reverseBytes(byName ? 1 : 10));
                } else if (byName) {
                    // the new password of ChagePasswdActivity, typed twice on the phone
                    a.put("password", password);
                    b.putInt(0);
                } else if (!md5(a.optString("password")).equalsIgnoreCase(password)) {
                    b.putInt(Integer.reverseBytes(1));
                } else {
                    // the phone change's password check (answered 56): a session for changing the phone
                    byte[] connect = new byte[18];
                    RANDOM.nextBytes(connect);
                    Store.add("tjl_modify", new JSONObject().put("id", a.get("id")).put("connect", hex(connect)));
                    b.putInt(0);
                    b.put(connect);
                }
                return b.array();
            }
            case 3: { // GetVerifyCode: session 18 at 6, bind type at 24, phone 12 at 28. The code
                // that would go out by SMS is kept ("tjl_verify": id, phone, code, type, time).
                JSONObject a = bySession(bytes(req, 6, 18));
                String phone = text(req, 28, 12);
                ByteBuffer b = frame(3, 10);
                int flag = 0;
                long now = System.currentTimeMillis();
                if (a == null) {
                    flag = 4;
                } else if (!phone.matches("1\\d{10}")) {
                    flag = 1;
                } else if (!a.optString("phone").isEmpty() && !a.optString("phone").equals(phone)) {
                    flag = 12;
                } else {
                    for (JSONObject v : Store.where("tjl_verify", "id", a.get("id"))) {
                        if (now - v.getLong("time") < 60000) flag = 2;
                    }
                }
                if (flag == 0) {
                    Store.add("tjl_verify", new JSONObject().put("id", a.get("id")).put("phone", phone)
                            .put("type", Integer.reverseBytes(req.getInt(24))).put("time", now)
                            .put("code", String.format("%06d", RANDOM.nextInt(1000000))));
                }
                b.putInt(Integer.reverseBytes(flag));
                return b.array();
            }
            case 83: { // BindKD: session 18 at 6, code 10 at 24, IMEI 64 at 34, serial 18 at 98, seed 12 at 116
                JSONObject a = bySession(bytes(req, 6, 18));
                JSONObject v = null;
                if (a != null) {
                    List<JSONObject> l = Store.where("tjl_verify", "id", a.get("id"));
                    v = l.isEmpty() ? null : l.get(l.size() - 1);
                }
                ByteBuffer b = frame(83, 82);
                int flag = a == null || v == null ? 3 : !v.getString("code").equals(text(req, 24, 10)) ? 1
                        : System.currentTimeMillis() - v.getLong("time") > 10 * 60000 ? 2 : 0;
                b.putInt(Integer.reverseBytes(flag));
                if (flag != 0) return b.array();
                Store.remove("tjl_verify", v);
                String serial = text(req, 98, 18), seed = text(req, 116, 12);
                if (serial.isEmpty()) serial = String.format("%016d", Math.abs(RANDOM.nextLong()) % 10000000000000000L);
                if (seed.isEmpty()) {
                    byte[] raw = new byte[6];
                    RANDOM.nextBytes(raw);
                    seed = hex(raw);
                }
                a.put("phone", v.getString("phone")).put("serial", serial).put("imei", text(req, 34, 64));
                putText(b, seed, 12);
                putText(b, serial, 18);
                b.put(bytes(req, 6, 18));
                putText(b, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 24);
                return b.array();
            }
            case 11: { // UnBind: session 18 at 6, code 10 at 24; takes the phone off the account
                JSONObject a = bySession(bytes(req, 6, 18));
                ByteBuffer b = frame(11, 10);
                List<JSONObject> l = a == null ? null : Store.where("tjl_verify", "id", a.get("id"));
                int flag = a == null ? 4 : l.isEmpty() || !l.get(l.size() - 1).getString("code").equals(text(req, 24, 10)) ? 1 : 0;
                if (flag == 0) {
                    Store.remove("tjl_verify", l.get(l.size() - 1));
                    a.put("phone", "").remove("serial");
                }
                b.putInt(Integer.reverseBytes(flag));
                return b.array();
            }
            case 40: { // ClientGetVersion: app type at 6, phone type at 10, version at 14; the newest
                // release put in ("tjl_version": version, text (its summary), url) when it is newer
                JSONObject v = Store.last("tjl_version");
                if (v == null || v.optInt("version") <= Integer.reverseBytes(req.getInt(14))) {
                    ByteBuffer b = frame(40, 10);
                    b.putInt(0);
                    return b.array();
                }
                ByteBuffer body = ByteBuffer.allocate(8192);
                body.putInt(v.optInt("version"));
                putString(body, v.optString("text"));
                putString(body, v.optString("url"));
                ByteBuffer b = frame(40, 14 + body.position());
                b.putInt(Integer.reverseBytes(1));
                b.putInt(Integer.reverseBytes(body.position()));
                b.put(body.array(), 0, body.position());
                return b.array();
            }
            case 81: { // KDPreBind: uid at 6, time at 10, os at 14, IMEI 64 at 26, sign at 90; the
                // account of that uid with a session to bind with (flag 4: a sign not handed out, 3: no account)
                String uid = String.valueOf(Integer.reverseBytes(req.getInt(6)));
                ByteBuffer b = frame(82, 100);
                boolean signed = false;
                for (JSONObject kd : Store.where("tjl_kd_sign", "uid", uid)) {
                    signed |= kd.getString("sign").equals(text(req, 90, 34)) && kd.getString("imei").equals(text(req, 26, 64));
                }
                List<JSONObject> l = Store.where("tjl_account", "id", Integer.parseInt(uid));
                if (!signed || l.isEmpty()) {
                    b.putInt(Integer.reverseBytes(signed ? 3 : 4));
                    return b.array();
                }
                byte[] session = new byte[18];
                RANDOM.nextBytes(session);
                Store.add("tjl_session", new JSONObject().put("id", l.get(0).getInt("id")).put("session", hex(session)));
                b.putInt(0);
                b.putInt(Integer.reverseBytes(l.get(0).getInt("id")));
                putText(b, l.get(0).optString("account"), 56);
                putText(b, l.get(0).optString("phone"), 12);
                b.put(session);
                return b.array();
            }
            case 65: { // GetPreBindInfo: account id at 6, login session 18 at 10; the account's mail,
                // phone, serial and the session to bind with
                JSONObject a = bySession(bytes(req, 10, 18));
                ByteBuffer b = frame(65, 118);
                if (a == null || a.getInt("id") != Integer.reverseBytes(req.getInt(6))) {
                    b.putInt(Integer.reverseBytes(1));
                    return b.array();
                }
                b.putInt(0);
                b.putInt(Integer.reverseBytes(a.getInt("id")));
                putText(b, a.optString("account"), 56);
                putText(b, a.optString("phone"), 12);
                putText(b, a.optString("serial"), 18);
                b.put(bytes(req, 10, 18));
                return b.array();
            }
            case 35: { // UnBind2: account id at 6, serial 18 at 10; the account leaves that serial
                List<JSONObject> l = Store.where("tjl_account", "id", Integer.reverseBytes(req.getInt(6)));
                ByteBuffer b = frame(35, 10);
                boolean ok = !l.isEmpty() && l.get(0).optString("serial").equals(text(req, 10, 18));
                if (ok) l.get(0).remove("serial");
                b.putInt(Integer.reverseBytes(ok ? 0 : 4));
                return b.array();
            }
            case 85: { // UploadInfo: body size at 6, then serial, model, carrier, system, root, IMEI, version
                req.position(10);
                JSONObject d = new JSONObject().put("serial", string(req)).put("model", string(req))
                        .put("mno", string(req)).put("os", string(req)).put("root", Integer.reverseBytes(req.getInt()))
                        .put("imei", string(req)).put("version", string(req));
                for (JSONObject old : Store.where("tjl_device", "serial", d.getString("serial"))) Store.remove("tjl_device", old);
                Store.add("tjl_device", d);
                ByteBuffer b = frame(85, 10);
                b.putInt(0);
                return b.array();
            }
            case 57: { // GetModifyPhoneCode: change session 18 at 6, new phone 12 at 24; the code that
                // would go out by SMS is kept as "tjl_verify", one a minute
                JSONObject m = modifying(bytes(req, 6, 18));
                String phone = text(req, 24, 12);
                ByteBuffer b = frame(58, 10);
                int flag = m == null ? 10 : !phone.matches("1\\d{10}") ? 2 : 0;
                for (JSONObject v : m == null ? List.<JSONObject>of() : Store.where("tjl_verify", "id", m.get("id"))) {
                    if (flag == 0 && System.currentTimeMillis() - v.getLong("time") < 60000) flag = 12;
                }
                if (flag == 0) {
                    Store.add("tjl_verify", new JSONObject().put("id", m.get("id")).put("phone", phone).put("type", 57)
                            .put("time", System.currentTimeMillis()).put("code", String.format("%06d", RANDOM.nextInt(1000000))));
                }
                b.putInt(Integer.reverseBytes(flag));
                return b.array();
            }
            case 59: { // SureModifyBindPhone: change session 18 at 6, code 10 at 24; the account takes the new phone
                JSONObject m = modifying(bytes(req, 6, 18));
                List<JSONObject> l = m == null ? List.of() : Store.where("tjl_verify", "id", m.get("id"));
                JSONObject v = l.isEmpty() ? null : l.get(l.size() - 1);
                ByteBuffer b = frame(60, 10);
                int flag = m == null ? 10 : v == null || !v.getString("code").equals(text(req, 24, 10)) ? 1
                        : System.currentTimeMillis() - v.getLong("time") > 10 * 60000 ? 2 : 0;
                if (flag == 0) {
                    Store.remove("tjl_verify", v);
                    Store.remove("tjl_modify", m);
                    Store.where("tjl_account", "id", m.get("id")).get(0).put("phone", v.getString("phone"));
                }
                b.putInt(Integer.reverseBytes(flag));
                return b.array();
            }
            case 61: // SeAppGetBitSwitchInfo: id at 6, session 18 at 10
            case 63: { // SeAppSetBitSwitchInfo: id at 6, the bits to change and their values at 10 and 14
                // (big-endian), session 18 at 18. The account's switch bits ("switch"; bit 1: one-key login closed)
                JSONObject a = bySession(bytes(req, command == 61 ? 10 : 18, 18));
                ByteBuffer b = frame(command + 1, 18);
                b.putInt(req.getInt(6));
                if (a == null || a.getInt("id") != Integer.reverseBytes(req.getInt(6))) {
                    b.putInt(Integer.reverseBytes(10));
                    return b.array();
                }
                if (command == 63) {
                    int type = req.getInt(10);
                    a.put("switch", (a.optInt("switch") & ~type) | (req.getInt(14) & type));
                }
                b.putInt(0);
                b.putInt(a.optInt("switch"));
                return b.array();
            }
            case 53: { // SeAppOneKeyVerifyCommand: token at 6, ret at 10 (0 allowed, 1 refused, 2 timed out),
                // session 18 at 14. The token is the push id of a one-key login ("tjl_push" of type 4)
                // pushed to the session's account; the choice is kept on it ("login"); 1: no such login
                JSONObject a = bySession(bytes(req, 14, 18)), pending = null;
                for (JSONObject p : Store.where("tjl_push", "pushId", Integer.reverseBytes(req.getInt(6)))) {
                    if (a != null && p.optInt("type") == 4 && p.optInt("account") == a.getInt("id")) pending = p;
                }
                int ret = Integer.reverseBytes(req.getInt(10));
                if (pending != null) pending.put("login", ret == 0 ? "allowed" : ret == 1 ? "refused" : "timed out");
                ByteBuffer b = frame(54, 10);
                b.putInt(Integer.reverseBytes(pending == null ? 1 : 0));
                return b.array();
            }
            case 87: { // SeAppGetQRLoginPlatform: id at 6, session 18 at 10, QR code 34 at 28; the name of
                // the platform that showed the code ("tjl_qr": uid, platform, put in as the web page makes it)
                JSONObject a = bySession(bytes(req, 10, 18));
                List<JSONObject> qr = Store.where("tjl_qr", "uid", text(req, 28, 34));
                ByteBuffer b = frame(88, 138);
                b.putInt(Integer.reverseBytes(a == null ? 10 : qr.isEmpty() ? 12 : 0));
                if (a != null && !qr.isEmpty()) putText(b, qr.get(0).optString("platform"), 128);
                return b.array();
            }
            case 67: { // SeAppQRCodeLogin: id at 6, session 18 at 10, QR code 34 at 28; the page's login is
                // confirmed by that account (kept on the "tjl_qr" record as "account")
                JSONObject a = bySession(bytes(req, 10, 18));
                List<JSONObject> qr = Store.where("tjl_qr", "uid", text(req, 28, 34));
                ByteBuffer b = frame(68, 14);
                int flag = a == null || a.getInt("id") != Integer.reverseBytes(req.getInt(6)) ? 10 : qr.isEmpty() ? 12 : 0;
                if (flag == 0) qr.get(0).put("account", a.get("id"));
                b.putInt(Integer.reverseBytes(flag));
                b.putInt(Integer.reverseBytes(flag == 0 ? a.getInt("id") : 0));
                return b.array();
            }
            case 69: { // RegisterAutoLogin: id at 6, token 34 at 10, serial 18 at 44, seed 12 at 62, IMEI 64 at 74.
                // The registration page's one-time token ("token" of the account put in) signs it in.
                List<JSONObject> l = Store.where("tjl_account", "id", Integer.reverseBytes(req.getInt(6)));
                ByteBuffer b = frame(70, 62);
                String token = text(req, 10, 34);
                int flag = l.isEmpty() ? 2 : token.isEmpty() || !token.equals(l.get(0).optString("token")) ? 10
                        : l.get(0).optString("phone").isEmpty() ? 0 : 1;
                b.putInt(Integer.reverseBytes(flag));
                if (flag == 2 || flag == 10) return b.array();
                JSONObject a = l.get(0);
                a.remove("token");
                byte[] session = new byte[18];
                RANDOM.nextBytes(session);
                Store.add("tjl_session", new JSONObject().put("id", a.getInt("id")).put("session", hex(session)));
                String serial = text(req, 44, 18), seed = text(req, 62, 12);
                if (serial.isEmpty()) serial = String.format("%016d", Math.abs(RANDOM.nextLong()) % 10000000000000000L);
                if (seed.isEmpty()) seed = hex(bytes(ByteBuffer.wrap(session), 0, 6));
                a.put("serial", serial);
                b.putInt(Integer.reverseBytes(a.getInt("id")));
                b.put(session);
                putText(b, serial, 18);
                putText(b, seed, 12);
                return b.array();
            }
            case 75: { // QRBind: code 34 at 6, serial 18 at 40, seed 12 at 58, IMEI 64 at 70. The account's
                // page shows a bind code ("tjl_qr_bind": code, id, put in as the page makes it; used once):
                // the phone takes the account with the serial and seed it sent (new ones when it has none)
                List<JSONObject> l = Store.where("tjl_qr_bind", "code", text(req, 6, 34));
                List<JSONObject> a = l.isEmpty() ? List.of() : Store.where("tjl_account", "id", l.get(0).get("id"));
                ByteBuffer b = frame(76, 154);
                b.putInt(Integer.reverseBytes(a.isEmpty() ? 1 : 0));
                if (a.isEmpty()) return b.array();
                Store.remove("tjl_qr_bind", l.get(0));
                byte[] session = new byte[18];
                RANDOM.nextBytes(session);
                Store.add("tjl_session", new JSONObject().put("id", a.get(0).getInt("id")).put("session", hex(session)));
                String serial = text(req, 40, 18), seed = text(req, 58, 12);
                if (serial.isEmpty()) serial = String.format("%016d", Math.abs(RANDOM.nextLong()) % 10000000000000000L);
                if (seed.isEmpty()) seed = hex(bytes(ByteBuffer.wrap(session), 0, 6));
                a.get(0).put("serial", serial).put("imei", text(req, 70, 64));
                b.putInt(Integer.reverseBytes(a.get(0).getInt("id")));
                putText(b, a.get(0).optString("account"), 56);
                putText(b, a.get(0).optString("phone"), 12);
                putText(b, seed, 12);
                putText(b, serial, 18);
                b.put(session);
                putText(b, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 24);
                return b.array();
            }
            case 48: { // SeAppGesture: type at 6, account 56 at 10, password MD5 36 at 66; 0 when they match
                int flag = 1;
                for (JSONObject a : Store.where("tjl_account", "account", text(req, 10, 56))) {
                    if (md5(a.optString("password")).equalsIgnoreCase(text(req, 66, 36))) flag = 0;
                }
                ByteBuffer b = frame(49, 10);
                b.putInt(Integer.reverseBytes(flag));
                return b.array();
            }
            default:
                return null;
        }
    }

    /** The phone change that a change session (handed out by the password check, 55) belongs to. */
    private static JSONObject modifying(byte[] connect) {
        List<JSONObject> l = Store.where("tjl_modify", "connect", hex(connect));
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** A length-prefixed string of a frame (little-endian short count, UTF-8 bytes). */
    private static String string(ByteBuffer b) {
        byte[] raw = new byte[Short.reverseBytes(b.getShort()) & 0xffff];
        b.get(raw);
        return new String(raw, StandardCharsets.UTF_8);
    }

    private static void putString(ByteBuffer b, String s) {
        byte[] v = s.getBytes(StandardCharsets.UTF_8);
        b.putShort(Short.reverseBytes((short) v.length));
        b.put(v);
    }

    /**
     * The long connection: the phone signs in (36: serial 18 at 10, IMEI 64 at 28, push id at 96)
     * and is answered 37 (0 and a long session when its device info is known, 2 to have it
     * uploaded first, 1 without a serial); heartbeats (38) are answered 39 with the server's time
     * in seconds. Once signed in, the messages put in as "tjl_push" (type, pushId, account, text,
     * url, version) go out as 25 in the order of their ids, each newer than the push id that the
     * phone gave and those it has seen; its receipts (26: type, push id, read) are kept as
     * "tjl_push_ack".
     */
    private static void serveLong(String host, int port, InputStream in, OutputStream out) throws IOException {
        DataInputStream din = new DataInputStream(in);
        final int[] lastPush = {-1};
        Thread pusher = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    Thread.sleep(300);
                    if (lastPush[0] < 0) continue;
                    List<JSONObject> pushes = Store.list("tjl_push");
                    pushes.sort((a, b) -> Integer.compare(a.optInt("pushId"), b.optInt("pushId")));
                    for (JSONObject p : pushes) {
                        if (p.optInt("pushId") <= lastPush[0]) continue;
                        lastPush[0] = p.optInt("pushId");
                        ByteBuffer body = ByteBuffer.allocate(4096);
                        body.put((byte) p.optInt("type"));
                        body.putInt(Integer.reverseBytes(p.optInt("pushId")));
                        body.putInt(Integer.reverseBytes(p.optInt("version")));
                        body.putInt(Integer.reverseBytes(p.optInt("account")));
                        putString(body, p.optString("text"));
                        putString(body, p.optString("url"));
                        ByteBuffer f = frame(25, 10 + body.position());
                        f.putInt(Integer.reverseBytes(body.position()));
                        f.put(body.array(), 0, body.position());
                        synchronized (out) {
                            out.write(f.array());
                            out.flush();
                        }
                    }
                }
            } catch (Exception e) {
                // the phone went away
            }
        }, "standin-tjl-push");
        pusher.setDaemon(true);
        pusher.start();
        try {
            while (true) {
                int len = din.readUnsignedShort();
                byte[] frame = new byte[len + 2];
                din.readFully(frame, 2, len);
                ByteBuffer req = ByteBuffer.wrap(frame);
                int command = Short.reverseBytes(req.getShort(2));
                ByteBuffer reply = null;
                if (command == 36) {
                    String serial = text(req, 10, 18);
                    reply = frame(37, 26);
                    if (serial.isEmpty()) {
                        reply.putInt(Integer.reverseBytes(1));
                    } else if (Store.where("tjl_device", "serial", serial).isEmpty()) {
                        reply.putInt(Integer.reverseBytes(2));
                    } else {
                        reply.putInt(0);
                        byte[] session = new byte[16];
                        RANDOM.nextBytes(session);
                        reply.put(session);
                        lastPush[0] = Integer.reverseBytes(req.getInt(96));
                    }
                } else if (command == 38) {
                    reply = frame(39, 10);
                    reply.putInt(Integer.reverseBytes((int) (System.currentTimeMillis() / 1000)));
                } else if (command == 26) {
                    Store.add("tjl_push_ack", new JSONObject().put("type", Integer.reverseBytes(req.getInt(6)))
                            .put("pushId", Integer.reverseBytes(req.getInt(10))).put("read", Integer.reverseBytes(req.getInt(14))));
                }
                if (reply != null) {
                    synchronized (out) {
                        out.write(reply.array());
                        out.flush();
                    }
                }
            }
        } catch (Exception e) {
            // the phone closed the connection
        } finally {
            pusher.interrupt();
        }
    }

    /** The days of this month on which the account signed in. */
    private static int signDays(String accountId) throws Exception {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        int n = 0;
        for (JSONObject s : Store.where("tjl_sign", "accountid", accountId)) n += s.getString("time").startsWith(month) ? 1 : 0;
        return n;
    }

    /** The days a sign-in task asks for: the number in its name "签到N日", as the app reads it. */
    private static int daysOf(JSONObject task) {
        String name = task.optString("taskName");
        try {
            return Integer.parseInt(name.substring(name.indexOf("到") + 1, name.indexOf("日")));
        } catch (RuntimeException e) {
            return 0;
        }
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
