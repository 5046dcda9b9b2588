/* Stand-in servers (see StandInServer): the endpoints that the part "m3g-screens" of the app calls. */
package com.dh.standin;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class M3gScreensHandlers {
    private M3gScreensHandlers() {}

    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** Remedy cards a user holds: "sign_card" records {uid, count} add up. */
    private static int cards(String uid) {
        int n = 0;
        for (JSONObject o : Store.where("sign_card", "uid", uid)) n += o.optInt("count");
        return n;
    }

    private static boolean checkedIn(String uid, String date) {
        return !Store.where("sign_day", "uid", uid + "/" + date).isEmpty();
    }

    /**
     * The sign-in calendar of a month (yyyyMM) of a user, as the daily sign screen reads it: each day
     * of the month (dl, date yyyyMMdd, checkin 1 when signed), the days signed (cd), the remedy cards
     * (cc) and their prices in bamboo (cp) and gold pig (cz), the user's bamboo (the "gold" of the
     * user's "bamboo_wallet", as the game sign reads it). Prices, day gifts ("sign_gift" {date,
     * id, count, quality}) and the rewards of totals ("sign_total" {days, id, name, count, quality})
     * are the editors'.
     */
    private static JSONObject month(String uid, String yyyymm, JSONArray rewards) throws Exception {
        LocalDate first = LocalDate.parse(yyyymm + "01", DAY);
        JSONArray dl = new JSONArray();
        int signed = 0;
        for (LocalDate d = first; d.getMonthValue() == first.getMonthValue(); d = d.plusDays(1)) {
            String date = d.format(DAY);
            JSONObject day = new JSONObject().put("date", date).put("id", "").put("count", 1).put("quality", 1);
            List<JSONObject> gift = Store.where("sign_gift", "date", date);
            if (!gift.isEmpty()) {
                JSONObject g = gift.get(gift.size() - 1);
                day.put("id", g.optString("id")).put("count", g.optInt("count", 1)).put("quality", g.optInt("quality", 1));
            }
            boolean done = checkedIn(uid, date);
            if (done) signed++;
            dl.put(day.put("checkin", done ? 1 : 0));
        }
        JSONArray tl = new JSONArray(), obtained = new JSONArray();
        for (JSONObject t : Store.list("sign_total")) {
            tl.put(new JSONObject(t.toString()).put("checkin", 0));
            if (signed >= t.optInt("days")) obtained.put(t.optInt("days"));
        }
        JSONObject price = Store.last("sign_price");
        List<JSONObject> wallet = Store.where("bamboo_wallet", "uid", uid);
        return new JSONObject().put("result", 1).put("msg", "").put("dl", dl).put("cd", signed)
                .put("cc", cards(uid)).put("bamboo", wallet.isEmpty() ? 0 : wallet.get(0).optInt("gold"))
                .put("cp", price == null ? 0 : price.optInt("cp"))
                .put("cz", price == null ? 0 : price.optInt("cz"))
                .put("timstamp", System.currentTimeMillis() / 1000).put("tl", tl).put("obtained", obtained)
                .put("rewards", rewards);
    }

    /** The reward of signing on a day: its gift, if the editors gave one. */
    private static JSONArray dayReward(String date) throws Exception {
        JSONArray out = new JSONArray();
        List<JSONObject> gift = Store.where("sign_gift", "date", date);
        if (!gift.isEmpty()) {
            JSONObject g = gift.get(gift.size() - 1);
            out.put(new JSONObject().put("id", g.optString("id")).put("name", g.optString("name"))
                    .put("count", g.optInt("count", 1)).put("quality", g.optInt("quality", 1)).put("days", 1));
        }
        return out;
    }

    static void register(Routes routes) {
        // Charm (CharmListActivity ranks the users by the charm their gifts brought, DefendListActivity
        // lists a user's givers, "defenders"): from the gifts kept as "charm_gift" {sender, receiver,
        // charm, and each side's nick, avatar, sex (M/F), sign: sender_nick, receiver_nick, ...}.
        routes.http("zone.app.vendor.example", "/?op=charm_list", r -> charmPage(r, null));
        routes.http("zone.app.vendor.example", "/?op=charm_ctbt", r -> charmPage(r, r.param("tg")));
        // Daily sign (ActivityDailySign, ActivityGameSign): one address, the operation in "op"; the
        // bamboo store shares the address (its ops are m3g-social's), so each op has its route.
        for (String op : new String[] {"checkinfo", "checkre", "iface", "buycheckcard"}) {
            routes.http("shop-app.vendor.example", "/?op=" + op, M3gScreensHandlers::dailySign);
        }
        // Zone backgrounds (ChooseMyBackgroundActivity, which shows the two defaults as its own first
        // row): page (from 0) of ten addresses, the editors' ("album_bg" {url}).
        routes.http("ts-app.vendor.example", "/?op=myalbumbg", r -> {
            JSONArray all = new JSONArray();
            for (JSONObject o : Store.list("album_bg")) all.put(o.optString("url"));
            int page = 0;
            try {
                page = Math.max(0, Integer.parseInt(String.valueOf(r.param("page"))));
            } catch (NumberFormatException e) {
                // no page: the first
            }
            JSONArray list = new JSONArray();
            for (int i = page * 10; i < Math.min(all.length(), page * 10 + 10); i++) list.put(all.get(i));
            return Http.Response.json(new JSONObject().put("result", 1).put("list", list));
        });
        // Phone binding (BindingPhoneActivity sends a code and checks it; AMyInfoEditActivity reads
        // the bound number). No SMS can go out: the code waits as "verify_code" {uid, phone, code}.
        for (String host : new String[] {"news-app.example", "news.app.example", "news-app.vendor.example"}) {
            routes.http(host, "/index.php?op=send_verify_msg", M3gScreensHandlers::sendVerifyCode);
            routes.http(host, "/index.php?op=verify_code", M3gScreensHandlers::checkVerifyCode);
            routes.http(host, "/index.php?op=get_phone", r -> {
                List<JSONObject> bound = Store.where("user_phone", "uid", String.valueOf(r.param("id")));
                return Http.Response.json(bound.isEmpty() ? new JSONObject().put("code", 0).put("msg", "未绑定手机")
                        : new JSONObject().put("code", 1).put("phone", bound.get(bound.size() - 1).optString("phone")));
            });
        }
        // A player's heroes in one zone (UsedHeroActivity): the game's record, as the editors put it in
        // ("hero_use" {uid, areaid, herotypeid, game_cnt, winRate, KDA, KDAAll, HeroTypeName {Name,
        // country}}), pages of "size" from 0; "data" is JSON text, as the screen reads it.
        routes.http("service.herogame.example", "/index.php?method=vaild_tot", r -> {
            List<JSONObject> rows = Store.where("hero_use", "uid", String.valueOf(r.param("iuin")));
            rows.removeIf(o -> !o.optString("areaid").equals(String.valueOf(r.param("vzoneid"))));
            int size = 20, page = 0;
            try {
                size = Integer.parseInt(String.valueOf(r.param("size")));
                page = Integer.parseInt(String.valueOf(r.param("page")));
            } catch (NumberFormatException e) {
                // the defaults
            }
            JSONArray results = new JSONArray();
            for (int i = page * size; i >= 0 && i < Math.min(rows.size(), page * size + size); i++) results.put(rows.get(i));
            return Http.Response.json(new JSONObject().put("state", "success")
                    .put("data", new JSONObject().put("results", results).toString()));
        });
        // Internet cafes near a place (AInternetCafeActivity, the older InternetCafeActivity): the
        // editors' "internet_cafe" {id, name, province, city, town, address, longitude, latitude,
        // level, activities, star, pc, box, telephone, vote, imageurl: [...]} within 5 km of
        // longitude/latitude, nearest first, in pages of ten ("page" from 1).
        routes.http("news-app.cafe-service.example", "/index.php?m=get_wangba_lists", M3gScreensHandlers::cafes);
        // The first start's device report (WelcomeMSGActivity): its parameters kept as "mobile_info".
        routes.http("api.example", "/index.php?m=get_mobile_info", r -> {
            Store.add("mobile_info", new JSONObject(r.params));
            return Http.Response.json(new JSONObject().put("code", 1));
        });
        // The user's recorded actions (M3GUserAction.upLoadOptions, as MainFrameActivity closes): the
        // posted text as it came ("flag#records": form-typed, no key=value) kept as "user_action"
        // {text}, answered code 1 (taken: the app keeps none of it unsent).
        routes.http("news-app.example", "/index.php/mobile_interface/get_user_click_info", r -> {
            Store.add("user_action", new JSONObject().put("text", r.text()));
            return Http.Response.json(new JSONObject().put("code", 1));
        });
        // Feedback (AFeedbackActivity): a form of uid, contact and content, kept as "feedback".
        routes.http("news-app.vendor.example", "/index.php?m=get_feedback", r -> {
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) {
                return Http.Response.json(new JSONObject().put("result", 0).put("msg", "反馈内容不能为空"));
            }
            Store.add("feedback", new JSONObject().put("uid", String.valueOf(r.param("uid")))
                    .put("contact", String.valueOf(r.param("contact"))).put("content", content));
            return Http.Response.json(new JSONObject().put("result", 1).put("msg", ""));
        });
        // Today's events (TodayActivity): the editors' "hot_activity" {id, title, content, imageurl,
        // vote, link}, as {"activities": [...]}.
        routes.http("news-app.vendor.example", "/index.php?m=get_actives_show_in_homepage", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject a : Store.list("hot_activity")) {
                list.put(new JSONObject().put("id", a.optString("id")).put("title", a.optString("title"))
                        .put("content", a.optString("content")).put("imageurl", a.optString("imageurl"))
                        .put("vote", a.optInt("vote")).put("link", a.optString("link")));
            }
            return Http.Response.json(new JSONObject().put("activities", list));
        });
        // The older news list (NewsActivityOld): the editors' "news" {id, title, link, type, img,
        // date}, newest first in pages of ten ("page" from 1), with the app's download address (the editors'
        // newest "app_download" {url}).
        routes.http("news.app.example", "/index.php?m=get_news_lists", r -> {
            int page = 1;
            try {
                page = Math.max(1, Integer.parseInt(String.valueOf(r.param("page"))));
            } catch (NumberFormatException e) {
                // no page: the first
            }
            JSONArray list = new JSONArray();
            JSONArray news = Store.page(Store.list("news"), page, 10);
            for (int i = 0; i < news.length(); i++) {
                JSONObject n = news.getJSONObject(i);
                list.put(new JSONObject().put("id", n.optString("id")).put("title", n.optString("title"))
                        .put("link", n.optString("link")).put("type", n.optString("type"))
                        .put("img", n.optString("img")).put("date", n.optString("date")));
            }
            JSONObject app = Store.last("app_download");
            return Http.Response.json(new JSONObject().put("information", list)
                    .put("downurl", app == null ? "" : app.optString("url")));
        });
        // The gift centre (GiftMainActivity and its pages): one address, the operation in "op".
        for (String host : new String[] {"news.app.example", "service.example"}) {
            routes.http(host, "/index.php?m=giftpack_op", M3gScreensHandlers::giftPack);
        }
        // The stars (StarComesActivity): the editors' "star" {uid, nick, icon, type, area, sex}, twenty
        // a page ("page" from 0), each with its followers (atc) and whether the user asking follows
        // it (at), from the follows the chat server keeps ("chat_attention" {uid, target}).
        routes.http("zone.app.vendor.example", "/?op=star_people", r -> {
            int page = 0;
            try {
                page = Math.max(0, Integer.parseInt(String.valueOf(r.param("page"))));
            } catch (NumberFormatException e) {
                // no page: the first
            }
            JSONArray stars = Store.page(Store.list("star"), page + 1, 20), list = new JSONArray();
            for (int i = 0; i < stars.length(); i++) {
                JSONObject s = stars.getJSONObject(i);
                int fans = Store.where("chat_attention", "target", s.optString("uid")).size();
                boolean follows = false;
                for (JSONObject a : Store.where("chat_attention", "uid", String.valueOf(r.param("uid")))) {
                    if (a.optString("target").equals(s.optString("uid"))) follows = true;
                }
                list.put(new JSONObject().put("uid", s.optString("uid")).put("nick", s.optString("nick"))
                        .put("icon", s.optString("icon")).put("atc", fans).put("type", s.optInt("type"))
                        .put("area", s.optInt("area")).put("sex", s.optInt("sex")).put("at", follows ? 1 : 0));
            }
            return Http.Response.json(new JSONObject().put("result", 1).put("list", list));
        });
        // The hook helper (ActivityHook) of the game's server: a form (uid, token = md5(uid + sec +
        // session), areaid, sec, ...) sent in base64. Its user info (AcHelperGetUserInfo): the game's
        // record of the player ("hook_player" {uid, level, magic, time: minutes of hooking}, as the
        // newer ui.hook reads it, and clears "hook_clear" {uid, mapid, difficulty, count}), the bamboo
        // of the bamboo store
        // ("bamboo_wallet"), the editors' maps ("hook_level_map" {mapid, mapname, difficult, score,
        // magic, count, max, cost: minutes a round, key: keys a round drops}) and the player's open hook ("hook_order");
        // a player with no area bound is told so (-3). AcHelperStartHook opens a hook of some rounds
        // of a map when its minutes are left and no hook waits to be settled (kept as "hook_order").
        // AcHelperCheckout settles the open hook: the rounds whose minutes have passed count, the
        // others give their minutes back, each round done drops the map's "key" keys of the chest.
        // buyTime buys minutes at the editors' price a minute ("hook_price" {price}) in bamboo, within
        // 600 minutes held and 600 bought a day (kept as "hook_buy" {uid, date, time, bamboo}, the form
        // signed with code = md5(uid + token + sec + time)); gainTime takes the editors' free minutes
        // of the day ("hook_free" {time}) once a day, the part past 600 held lost ("hook_gain").
        routes.http("api.game.example", "/index.php?c=hook_new", r -> {
            java.util.Map<String, String> form = hookForm(r);
            String uid = form.get("uid");
            if (!hookSigned(form)) return Http.Response.json(new JSONObject().put("code", -8).put("msg", "登录已过期，请重新登录"));
            if (!(form.get("areaid") != null && form.get("areaid").matches("[1-9][0-9]*"))) {
                return Http.Response.json(new JSONObject().put("code", -3).put("msg", "您还未绑定游戏大区，请先绑定"));
            }
            JSONObject player = new JSONObject();
            for (JSONObject u : Store.where("hook_player", "uid", uid)) player = u;
            List<JSONObject> orders = Store.where("hook_order", "uid", uid), wallet = Store.where("bamboo_wallet", "uid", uid);
            String today = LocalDate.now(ZONE).format(DAY);
            int left = player.optInt("time"), bought = 0, keys = 0, bamboo = wallet.isEmpty() ? 0 : wallet.get(0).optInt("gold");
            boolean gained = false;
            JSONObject open = null; // the hook not yet settled
            for (JSONObject o : orders) {
                left -= o.optInt("time");
                keys += o.optInt("dropKey");
                if (!o.optBoolean("settled")) open = o;
            }
            for (JSONObject b : Store.where("hook_buy", "uid", uid)) {
                left += b.optInt("time");
                if (today.equals(b.optString("date"))) bought += b.optInt("time");
            }
            for (JSONObject g : Store.where("hook_gain", "uid", uid)) {
                left += g.optInt("time");
                gained |= today.equals(g.optString("date"));
            }
            left = Math.max(0, left);
            JSONObject price = Store.last("hook_price"), free = Store.last("hook_free");
            int perMinute = price == null ? 2 : price.optInt("price"), recTime = gained || free == null ? 0 : free.optInt("time");
            long now = System.currentTimeMillis() / 1000;
            if ("AcHelperStartHook".equals(r.param("m"))) {
                JSONObject map = null;
                for (JSONObject m : Store.where("hook_level_map", "mapid", Integer.parseInt(String.valueOf(form.get("mapid"))))) map = m;
                int count = Integer.parseInt(String.valueOf(form.getOrDefault("count", "0")));
                if (map == null || count <= 0) return Http.Response.json(new JSONObject().put("code", 0).put("msg", "地图或轮次无效"));
                if (open != null) return Http.Response.json(new JSONObject().put("code", 0).put("msg", "您已有进行中的挂机"));
                int time = count * map.optInt("cost");
                if (time > left) return Http.Response.json(new JSONObject().put("code", 0).put("msg", "剩余挂机时间不足"));
                Store.add("hook_order", new JSONObject().put("uid", uid).put("areaid", Integer.parseInt(form.get("areaid")))
                        .put("mapid", map.optInt("mapid")).put("difficult", map.optInt("difficult")).put("count", count).put("num", 0)
                        .put("time", time).put("stime", now).put("etime", now + time * 60L));
                return Http.Response.json(new JSONObject().put("code", 1).put("msg", "").put("time", left - time));
            }
            if ("AcHelperCheckout".equals(r.param("m"))) {
                if (open == null) return Http.Response.json(new JSONObject().put("code", 0).put("msg", "没有进行中的挂机"));
                int count = open.optInt("count"), cost = open.optInt("time") / Math.max(1, count);
                int done = cost == 0 ? count : (int) Math.min(count, (now - open.optLong("stime")) / (cost * 60L));
                JSONObject map = new JSONObject();
                for (JSONObject m : Store.where("hook_level_map", "mapid", open.optInt("mapid"))) map = m;
                int dropped = done * map.optInt("key");
                left += open.optInt("time") - done * cost;
                open.put("time", done * cost).put("num", done).put("dropKey", dropped).put("settled", true);
                return Http.Response.json(new JSONObject().put("code", 1).put("msg", "").put("time", left).put("count", done)
                        .put("mapName", map.optString("mapname")).put("mapid", String.valueOf(open.optInt("mapid")))
                        .put("dropKey", dropped).put("keyNum", keys + dropped).put("curTime", now));
            }
            if ("buyTime".equals(r.param("m"))) {
                String time = String.valueOf(form.get("time"));
                int minutes = time.matches("[0-9]{1,5}") ? Integer.parseInt(time) : 0;
                if (!TjlHandlers.md5(uid + form.get("token") + form.get("sec") + time).equalsIgnoreCase(String.valueOf(form.get("code")))) {
                    return Http.Response.json(new JSONObject().put("code", 0).put("msg", "参数错误"));
                }
                if (minutes <= 0 || bought + minutes > 600 || left + minutes > 600) {
                    return Http.Response.json(new JSONObject().put("code", 0).put("msg", "购买时间超出限制"));
                }
                if (bamboo < minutes * perMinute) return Http.Response.json(new JSONObject().put("code", 0).put("msg", "竹笋不足"));
                if (minutes * perMinute > 0) wallet.get(0).put("gold", bamboo - minutes * perMinute);
                Store.add("hook_buy", new JSONObject().put("uid", uid).put("date", today).put("time", minutes).put("bamboo", minutes * perMinute));
                return Http.Response.json(new JSONObject().put("code", 1).put("msg", "").put("time", left + minutes)
                        .put("bamboo", bamboo - minutes * perMinute));
            }
            if ("gainTime".equals(r.param("m"))) {
                if (recTime <= 0) return Http.Response.json(new JSONObject().put("code", 0).put("msg", "今日已领取"));
                int gain = Math.max(0, Math.min(recTime, 600 - left));
                Store.add("hook_gain", new JSONObject().put("uid", uid).put("date", today).put("time", gain));
                return Http.Response.json(new JSONObject().put("code", 1).put("msg", "").put("time", left + gain));
            }
            JSONArray maps = new JSONArray(), clears = new JSONArray();
            for (JSONObject m : Store.list("hook_level_map")) maps.put(m);
            for (JSONObject c : Store.where("hook_clear", "uid", uid)) {
                clears.put(new JSONObject().put("IMapID", c.optInt("mapid")).put("difficulty", c.optInt("difficulty")).put("INums", c.optInt("count")));
            }
            JSONObject hook = open == null ? new JSONObject() : new JSONObject(open.toString()).put("id", String.valueOf(open.get("id")));
            return Http.Response.json(new JSONObject().put("code", 1).put("msg", "").put("flag", 1).put("time", left).put("max", 600)
                    .put("level", player.optInt("level")).put("magic", player.optInt("magic")).put("keyNum", keys)
                    .put("bamboo", bamboo).put("maxBuy", 600).put("buy", bought)
                    .put("recTime", recTime).put("price", perMinute).put("curTime", now)
                    .put("map", maps).put("mapinfo", clears).put("hook", hook));
        });
        // The hook helper's battlefield half (c=hook_zc): GetUserInfo answers the player (the game's
        // record "hook_player" {level, equipScore, zcNum: battlefield rounds a week}, less the rounds
        // opened), the bamboo, the price of a round (the editors' "hook_zc_price" {price}), the
        // editors' battlefields ("hook_zc_map" {mapid, mapname, time, gift, level, equipScore}) and
        // the open hook; Start opens one for the rounds left that the bamboo pays ("hook_zc_order",
        // the bamboo spent); Cancel ends the open one.
        routes.http("api.game.example", "/index.php?c=hook_zc", r -> {
            java.util.Map<String, String> form = hookForm(r);
            String uid = form.get("uid");
            if (!hookSigned(form)) return Http.Response.json(new JSONObject().put("code", -8).put("msg", "登录已过期，请重新登录"));
            JSONObject player = new JSONObject();
            for (JSONObject u : Store.where("hook_player", "uid", uid)) player = u;
            List<JSONObject> orders = Store.where("hook_zc_order", "uid", uid), wallet = Store.where("bamboo_wallet", "uid", uid);
            int opened = 0;
            for (JSONObject o : orders) opened += o.optInt("num");
            int left = Math.max(0, player.optInt("zcNum") - opened), bamboo = wallet.isEmpty() ? 0 : wallet.get(0).optInt("gold");
            JSONObject priced = Store.last("hook_zc_price");
            int price = priced == null ? 10 : priced.optInt("price");
            long now = System.currentTimeMillis() / 1000;
            JSONObject open = null;
            for (JSONObject o : orders) if (o.optLong("end") > now) open = o;
            if ("Start".equals(r.param("m"))) {
                int num = Integer.parseInt(String.valueOf(form.getOrDefault("num", "0")));
                List<JSONObject> map = Store.where("hook_zc_map", "mapid", String.valueOf(form.get("mapid")));
                if (map.isEmpty() || num <= 0 || num > left) return Http.Response.json(new JSONObject().put("code", 0).put("msg", "战场或次数无效"));
                if (open != null) return Http.Response.json(new JSONObject().put("code", 0).put("msg", "您已有进行中的战场挂机"));
                if (bamboo < num * price) return Http.Response.json(new JSONObject().put("code", 0).put("msg", "竹笋不足"));
                wallet.get(0).put("gold", bamboo - num * price);
                Store.add("hook_zc_order", new JSONObject().put("uid", uid).put("mapid", form.get("mapid")).put("num", num)
                        .put("time", map.get(0).optInt("time")).put("start", now).put("end", now + num * map.get(0).optInt("time") * 60L));
                return Http.Response.json(new JSONObject().put("code", 1).put("msg", ""));
            }
            if ("Cancel".equals(r.param("m"))) {
                if (open != null) open.put("end", now);
                return Http.Response.json(new JSONObject().put("code", open == null ? 0 : 1).put("msg", open == null ? "没有进行中的战场挂机" : ""));
            }
            JSONArray maps = new JSONArray();
            for (JSONObject m : Store.list("hook_zc_map")) maps.put(m);
            JSONObject answer = new JSONObject().put("code", 1).put("costBamboo", price).put("maps", maps)
                    .put("user", new JSONObject().put("bamboo", bamboo).put("equipScore", player.optInt("equipScore"))
                            .put("remainNum", left).put("totalNum", player.optInt("zcNum")).put("level", player.optInt("level")));
            if (open != null) {
                answer.put("hookrec", new JSONObject().put("_id", String.valueOf(open.get("id"))).put("mapid", open.optString("mapid"))
                        .put("start", open.optLong("start")).put("num", open.optInt("num")).put("time", open.optInt("time")));
            }
            return Http.Response.json(answer);
        });
        // The hook helper's chest page (ActivityHook's chest, NetResources.HookChest), opened in the
        // app's web page: the keys that settling drops are the hook server's ("keyNum"); the page
        // stands as a plain page of its title.
        routes.http("app.vendor.example", "/h5/KDCJBX/", r -> Http.Response.html(
                "<html><head><title>成就助手宝箱</title></head><body><h1 id=\"chest\">成就助手宝箱</h1></body></html>"));
        // The emoji site's pictures (the developers' AtestActivity), see emojiPicture.
        routes.http("www.shandw.com", "/h5/emoji/", M3gScreensHandlers::emojiPicture);
        // The hot events page (ActivitiesActivity): the editors' "hot_activity" {id, title, content,
        // imageurl, vote, link, date}, newest first, as {"activities": [...]}.
        routes.http("news.app.gamesite.example", "/index.php?m=get_active_lists", r -> {
            JSONArray list = new JSONArray(), all = Store.page(Store.list("hot_activity"), 1, Integer.MAX_VALUE);
            for (int i = 0; i < all.length(); i++) {
                JSONObject a = all.getJSONObject(i);
                list.put(new JSONObject().put("id", a.optString("id")).put("title", a.optString("title"))
                        .put("content", a.optString("content")).put("imageurl", a.optString("imageurl"))
                        .put("vote", a.optInt("vote")).put("link", a.optString("link")).put("date", a.optString("date")));
            }
            return Http.Response.json(new JSONObject().put("activities", list));
        });
    }

    /** The hook helper's form: base64 of uid=..&token=..&... */
    private static java.util.Map<String, String> hookForm(Http.Request r) {
        java.util.Map<String, String> form = new java.util.HashMap<>();
        String text = new String(java.util.Base64.getMimeDecoder().decode(r.text().trim()), java.nio.charset.StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return form;
    }

    /** The form's token is md5(uid + sec + the session that the passport handed out). */
    private static boolean hookSigned(java.util.Map<String, String> form) throws Exception {
        String uid = form.get("uid");
        if (uid == null || form.get("token") == null) return false;
        for (JSONObject s : Store.where("sign_in", "uid", uid)) {
            if (TjlHandlers.md5(uid + form.get("sec") + s.optString("session")).equalsIgnoreCase(form.get("token"))) return true;
        }
        return false;
    }

    /** Whether the uid and token are a sign-in that the passport gave ("sign_in" {uid, token, session}). */
    private static boolean signedIn(String uid, String token) {
        for (JSONObject s : Store.where("sign_in", "uid", uid)) {
            if (token != null && (token.equals(s.optString("session")) || token.equals(s.optString("token")))) return true;
        }
        return false;
    }

    /** The editors' newest gift pack of a kind ("gift_pack" {kind, condition, min, maxinvite, appurl, gift: [{gid, gname, icon, number}]}). */
    private static JSONObject pack(String kind) throws Exception {
        List<JSONObject> packs = Store.where("gift_pack", "kind", kind);
        return packs.isEmpty() ? new JSONObject().put("gift", new JSONArray()) : packs.get(packs.size() - 1);
    }

    /** The days in a row, to today, on which the user opened the gift centre ("gift_login" {uid, date}). */
    private static int daysInARow(String uid) {
        int n = 0;
        for (LocalDate d = LocalDate.now(ZONE); !Store.where("gift_login", "uid", uid + "/" + d.format(DAY)).isEmpty(); d = d.minusDays(1)) n++;
        return n;
    }

    /** The code of a gift the user took ("gift_key" {uid, kind, key, city}), or "". */
    private static String key(String uid, String kind) {
        for (JSONObject k : Store.where("gift_key", "uid", uid)) if (k.optString("kind").equals(kind)) return k.optString("key");
        return "";
    }

    /** The user's invite code ("gift_invite_code" {uid, code}), made on first ask. */
    private static String inviteCode(String uid) throws Exception {
        List<JSONObject> codes = Store.where("gift_invite_code", "uid", uid);
        if (!codes.isEmpty()) return codes.get(0).optString("code");
        String code = Long.toString(Math.abs(new java.util.Random().nextLong()) % 2176782336L, 36).toUpperCase();
        Store.add("gift_invite_code", new JSONObject().put("uid", uid).put("code", code));
        return code;
    }

    /**
     * The gift centre: the user's login days, invites and areas (login); the first-login, login-days
     * and invite packs with their rules and the code once taken (login_first, login_continue,
     * msg_invite); taking a pack's code (get_key: the first login's at once, the login days' once
     * the days reach the pack's minimum, for an area, "city"); a friend's invite code typed
     * (msg_activate: kept as "gift_invited" {uid, inviter, code}; one's own, an unknown one or a
     * second one is refused).
     */
    /** An emoji picture: the editors' "emoji_picture" {path, gif: the picture in base64}, the newest of the path asked. */
    static Http.Response emojiPicture(Http.Request r) throws Exception {
        JSONObject picture = null;
        for (JSONObject p : Store.where("emoji_picture", "path", r.path)) picture = p;
        return picture == null ? Http.Response.notFound()
                : new Http.Response(200, "image/gif", java.util.Base64.getDecoder().decode(picture.optString("gif")));
    }

    static Http.Response giftPack(Http.Request r) throws Exception {
        String uid = String.valueOf(r.param("uid")), op = String.valueOf(r.param("op"));
        if (!signedIn(uid, r.param("token"))) return Http.Response.json(new JSONObject().put("code", 0).put("msg", "请先登录"));
        String base = "http://" + r.host + "/index.php?c=mobile_interface&m=giftpack_op&uid=" + uid + "&token="
                + java.net.URLEncoder.encode(r.param("token"), "UTF-8") + "&op=get_key&kind=";
        JSONObject ret = new JSONObject();
        switch (op) {
            case "login": {
                String today = LocalDate.now(ZONE).format(DAY);
                if (Store.where("gift_login", "uid", uid + "/" + today).isEmpty()) Store.add("gift_login", new JSONObject().put("uid", uid + "/" + today));
                JSONArray town = new JSONArray();
                for (JSONObject a : Store.list("area")) town.put(new JSONObject().put("cid", a.optString("areaId")).put("cname", a.optString("name")));
                ret.put("lg", daysInARow(uid)).put("min", pack("login_continue").optInt("min"))
                        .put("invite", Store.where("gift_invited", "inviter", uid).size())
                        .put("maxinvite", pack("invite").optInt("maxinvite")).put("town", town);
                return Http.Response.json(new JSONObject().put("code", 1).put("ret_login", ret));
            }
            case "login_first":
            case "login_continue": {
                JSONObject p = pack(op);
                ret.put("code", key(uid, op)).put("condition", p.optString("condition")).put("geturl", base + op)
                        .put("gift", p.optJSONArray("gift")).put("lg", daysInARow(uid)).put("min", p.optInt("min"));
                return Http.Response.json(new JSONObject().put("code", 1).put("ret_" + op, ret));
            }
            case "get_key": {
                String kind = String.valueOf(r.param("kind"));
                if (kind.equals("login_continue") && daysInARow(uid) < pack(kind).optInt("min")) {
                    return Http.Response.json(new JSONObject().put("code", 0).put("msg", "连续登录天数不足"));
                }
                if (key(uid, kind).isEmpty()) {
                    Store.add("gift_key", new JSONObject().put("uid", uid).put("kind", kind).put("city", String.valueOf(r.param("city")))
                            .put("key", java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase()));
                }
                return Http.Response.json(new JSONObject().put("code", 1).put("key", key(uid, kind)));
            }
            case "msg_invite": {
                JSONObject p = pack("invite");
                JSONArray invited = new JSONArray();
                for (JSONObject i : Store.where("gift_invited", "inviter", uid)) invited.put(new JSONObject().put("uid", i.optString("uid")).put("code", i.optString("code")));
                ret.put("code", inviteCode(uid)).put("maxinvite", p.optInt("maxinvite")).put("appurl", p.optString("appurl"))
                        .put("condition", p.optString("condition")).put("invited", invited).put("gift", p.optJSONArray("gift"));
                return Http.Response.json(new JSONObject().put("code", 1).put("ret_msg_invite", ret));
            }
            case "msg_activate": {
                String code = String.valueOf(r.param("code")).toUpperCase();
                List<JSONObject> owner = Store.where("gift_invite_code", "code", code);
                if (owner.isEmpty()) return Http.Response.json(new JSONObject().put("code", 0).put("msg", "激活码不存在"));
                if (owner.get(0).optString("uid").equals(uid)) return Http.Response.json(new JSONObject().put("code", 0).put("msg", "不能激活自己的邀请码"));
                if (!Store.where("gift_invited", "uid", uid).isEmpty()) return Http.Response.json(new JSONObject().put("code", 0).put("msg", "您已激活过邀请码"));
                Store.add("gift_invited", new JSONObject().put("uid", uid).put("inviter", owner.get(0).optString("uid")).put("code", code));
                return Http.Response.json(new JSONObject().put("code", 1).put("msg", ""));
            }
            default:
                return Http.Response.json(new JSONObject().put("code", 0).put("msg", "未知操作"));
        }
    }

    static Http.Response cafes(Http.Request r) throws Exception {
        double lat, lng;
        try {
            lat = Double.parseDouble(r.param("latitude"));
            lng = Double.parseDouble(r.param("longitude"));
        } catch (RuntimeException e) {
            return Http.Response.json(new JSONObject().put("internetcafe", new JSONArray()));
        }
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(r.param("page")));
        } catch (NumberFormatException e) {
            // no page: the first
        }
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject o : Store.list("internet_cafe")) {
            if (km(lat, lng, o.optDouble("latitude"), o.optDouble("longitude")) <= 5) near.add(o);
        }
        near.sort(Comparator.comparingDouble(o -> km(lat, lng, o.optDouble("latitude"), o.optDouble("longitude"))));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 10; i < Math.min(near.size(), page * 10); i++) list.put(near.get(i));
        return Http.Response.json(new JSONObject().put("internetcafe", list));
    }

    /** The distance in km between two points (degrees) on the earth. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static Http.Response sendVerifyCode(Http.Request r) throws Exception {
        String uid = r.param("id"), phone = r.param("phone");
        if (uid == null || uid.isEmpty() || r.param("token") == null) {
            return Http.Response.json(new JSONObject().put("code", 0).put("msg", "请先登录"));
        }
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Http.Response.json(new JSONObject().put("code", 0).put("msg", "手机号码格式不正确"));
        }
        for (JSONObject o : Store.where("user_phone", "phone", phone)) {
            if (!uid.equals(o.optString("uid"))) {
                return Http.Response.json(new JSONObject().put("code", 0).put("msg", "该手机号已绑定其他账号"));
            }
        }
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        Store.add("verify_code", new JSONObject().put("uid", uid).put("phone", phone).put("code", code));
        return Http.Response.json(new JSONObject().put("code", 1).put("msg", ""));
    }

    static Http.Response checkVerifyCode(Http.Request r) throws Exception {
        List<JSONObject> sent = Store.where("verify_code", "uid", String.valueOf(r.param("id")));
        JSONObject last = sent.isEmpty() ? null : sent.get(sent.size() - 1);
        if (last == null || !last.optString("code").equals(r.param("key"))) {
            return Http.Response.json(new JSONObject().put("code", 0).put("msg", "验证码错误"));
        }
        Store.remove("verify_code", last);
        Store.add("user_phone", new JSONObject().put("uid", last.optString("uid")).put("phone", last.optString("phone")));
        return Http.Response.json(new JSONObject().put("code", 1).put("msg", ""));
    }

    static Http.Response dailySign(Http.Request r) throws Exception {
        String uid = r.param("uid");
        if (uid == null || uid.isEmpty()) {
            return Http.Response.json(new JSONObject().put("result", -1).put("msg", "无效的用户，请重新登录"));
        }
        String op = String.valueOf(r.param("op"));
        String today = LocalDate.now(ZONE).format(DAY);
        switch (op) {
            case "checkinfo": {
                // Opening the screen signs today in; the rewards are given on the first sign of the day.
                JSONArray rewards = new JSONArray();
                if (!checkedIn(uid, today)) {
                    Store.add("sign_day", new JSONObject().put("uid", uid + "/" + today).put("uname", r.param("uname")));
                    rewards = dayReward(today);
                }
                String date = r.param("date");
                return Http.Response.json(month(uid, date == null || date.length() != 6 ? today.substring(0, 6) : date, rewards));
            }
            case "checkre": {
                String date = String.valueOf(r.param("date"));
                if (checkedIn(uid, date)) {
                    return Http.Response.json(new JSONObject().put("result", 0).put("msg", "该日已签到"));
                }
                if (date.compareTo(today) > 0 || !date.startsWith(today.substring(0, 6))) {
                    return Http.Response.json(new JSONObject().put("result", 0).put("msg", "仅可补签本月已过的日期"));
                }
                if (cards(uid) < 1) {
                    return Http.Response.json(new JSONObject().put("result", 0).put("msg", "补签卡不足"));
                }
                Store.add("sign_card", new JSONObject().put("uid", uid).put("count", -1));
                Store.add("sign_day", new JSONObject().put("uid", uid + "/" + date));
                return Http.Response.json(new JSONObject().put("result", 1).put("msg", "补签成功")
                        .put("cc", cards(uid)).put("rewards", dayReward(date)));
            }
            case "iface":
                // Cards bought with gold pigs are a payment: the stand-in answers unpaid.
                return Http.Response.json(new JSONObject().put("result", -6).put("msg", "金铢不足，购买失败").put("cc", cards(uid)));
            case "buycheckcard": {
                int count = 0;
                try {
                    count = Integer.parseInt(String.valueOf(r.param("count")));
                } catch (NumberFormatException e) {
                    // no count: nothing bought
                }
                if (count < 1) {
                    return Http.Response.json(new JSONObject().put("result", 0).put("msg", "购买数量有误"));
                }
                // Bamboo a user has: the "gold" of the user's "bamboo_wallet" record, which the bamboo
                // tasks fill and the bamboo store spends (m3g-social's handlers).
                JSONObject price = Store.last("sign_price");
                int cost = count * (price == null ? 0 : price.optInt("cp"));
                List<JSONObject> wallet = Store.where("bamboo_wallet", "uid", uid);
                int bamboo = wallet.isEmpty() ? 0 : wallet.get(0).optInt("gold");
                if (bamboo < cost) { // the daily sign's refused purchase (购买失败)
                    return Http.Response.json(new JSONObject().put("result", -6).put("msg", "竹笋不足").put("cc", cards(uid)).put("bamboo", bamboo));
                }
                if (cost > 0) wallet.get(0).put("gold", bamboo - cost);
                Store.add("sign_card", new JSONObject().put("uid", uid).put("count", count));
                return Http.Response.json(new JSONObject().put("result", 1).put("msg", "购买成功").put("cc", cards(uid)).put("bamboo", bamboo - cost));
            }
            default:
                return Http.Response.notFound();
        }
    }

    /** Users a page of the charm lists. */
    static final int CHARM_PAGE_SIZE = 8;

    /**
     * The charm ranking (receiver null: every user that got gifts, most charm first, with the uids
     * of their three biggest givers joined by "_" and those givers' avatars in "ui"), or one user's
     * givers, most charm given first. Pages count from 0.
     */
    static Http.Response charmPage(Http.Request r, String receiver) throws Exception {
        if (r.param("uid") == null || r.param("token") == null) {
            return Http.Response.json(new JSONObject().put("result", 0).put("msg", "请先登录"));
        }
        String side = receiver == null ? "receiver" : "sender";
        java.util.Map<String, JSONObject> users = new java.util.LinkedHashMap<>();
        java.util.Map<String, java.util.Map<String, Long>> givers = new java.util.HashMap<>();
        java.util.Map<String, String> avatars = new java.util.HashMap<>();
        for (JSONObject g : Store.list("charm_gift")) {
            if (receiver != null && !receiver.equals(g.optString("receiver"))) continue;
            String uid = g.optString(side);
            JSONObject u = users.computeIfAbsent(uid, k -> new JSONObject());
            u.put("uid", uid).put("nick", g.optString(side + "_nick")).put("avatar", g.optString(side + "_avatar"))
                    .put("sex", g.optString(side + "_sex", "M")).put("sign", g.optString(side + "_sign"))
                    .put("charm", u.optLong("charm") + g.optLong("charm")).put("at", 0);
            givers.computeIfAbsent(uid, k -> new java.util.HashMap<>()).merge(g.optString("sender"), g.optLong("charm"), Long::sum);
            avatars.put(g.optString("sender"), g.optString("sender_avatar"));
        }
        List<JSONObject> ranked = new java.util.ArrayList<>(users.values());
        ranked.sort((a, b) -> Long.compare(b.optLong("charm"), a.optLong("charm")));
        int page = r.param("page") == null ? 0 : Integer.parseInt(r.param("page"));
        JSONArray list = new JSONArray();
        JSONArray ui = new JSONArray();
        for (int i = page * CHARM_PAGE_SIZE; i < Math.min(ranked.size(), (page + 1) * CHARM_PAGE_SIZE); i++) {
            JSONObject u = ranked.get(i);
            if (receiver == null) {
                List<java.util.Map.Entry<String, Long>> top = new java.util.ArrayList<>(givers.get(u.getString("uid")).entrySet());
                top.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
                List<String> ids = new java.util.ArrayList<>();
                for (java.util.Map.Entry<String, Long> e : top.subList(0, Math.min(3, top.size()))) {
                    ids.add(e.getKey());
                    ui.put(new JSONObject().put("uid", e.getKey()).put("avatar", avatars.get(e.getKey())));
                }
                u.put("ctbtu", String.join("_", ids));
            }
            list.put(u);
        }
        JSONObject out = new JSONObject().put("result", 1).put("list", list);
        if (receiver == null) out.put("ui", ui);
        return Http.Response.json(out);
    }
}
