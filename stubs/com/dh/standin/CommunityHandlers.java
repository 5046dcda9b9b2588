/*
 * Stand-in servers (see StandInServer): the endpoints that the part "community" of the app calls
 * (discussion board on article-host.example: topics, articles, comments, praise, collection, votes,
 * drafts; idle quests). What users send is kept (articles, comments, drafts, votes, follows); the board's topics
 * ("plate": name, image, content) and its pinned items ("discuss_top": id, tile; "discuss_top_image":
 * id, image) are what the editors put in (POST /__standin/<kind>). The signed-in user is the one whose
 * session the Auth-Token header names (AppHandlers' "sign_in"); without one, status 1002 (log in again).
 */
package com.dh.standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class CommunityHandlers {
    private CommunityHandlers() {}

    static final String HOST = "article-host.example";
    /** Rows a page of the board's lists (the app asks with pageSize=10). */
    static final int PAGE_SIZE = 10;

    static Http.Response ok(Object data) throws Exception {
        return AppHandlers.ok(data == null ? JSONObject.NULL : data);
    }

    static Http.Response status(int status, String msg) throws Exception {
        return Http.Response.json(new JSONObject().put("status", status).put("msg", msg).put("data", JSONObject.NULL));
    }

    /** The signed-in user (uid, nick, icon), or null. */
    static JSONObject user(Http.Request r) throws Exception {
        String token = r.header("Auth-Token");
        if (token == null || token.isEmpty()) return null;
        List<JSONObject> found = Store.where("sign_in", "session", token);
        if (found.isEmpty()) return null;
        JSONObject s = found.get(0);
        return new JSONObject().put("uid", s.getString("uid")).put("nick", s.optString("username"))
                .put("icon", s.optString("icon", ""));
    }

    static int page(Http.Request r) {
        try {
            return Math.max(1, Integer.parseInt(r.param("page")));
        } catch (Exception e) {
            return 1;
        }
    }

    static boolean has(String kind, JSONObject user, String field, Object value) {
        if (user == null) return false;
        for (JSONObject o : Store.where(kind, field, value)) {
            if (o.optString("uid").equals(user.optString("uid"))) return true;
        }
        return false;
    }

    static JSONObject first(String kind, String field, Object value) {
        List<JSONObject> l = Store.where(kind, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** An article as the lists show it (ArticleBean), with the user's praise. */
    static JSONObject articleRow(JSONObject a, JSONObject user) throws Exception {
        String id = String.valueOf(a.get("id"));
        return new JSONObject().put("id", id).put("uid", a.optString("uid")).put("nick", a.optString("nick"))
                .put("userImage", a.optString("userImage")).put("title", a.optString("title"))
                .put("content", a.optString("content")).put("label", a.optString("label"))
                .put("image", a.optJSONArray("image") == null ? new JSONArray() : a.getJSONArray("image"))
                .put("bil", a.optJSONArray("bil") == null ? new JSONArray() : a.getJSONArray("bil"))
                .put("time", a.optLong("time")).put("pv", a.optInt("pv")).put("cv", comments(id).size())
                .put("gv", Store.where("article_praise", "id", id).size())
                .put("giveTopic", has("article_praise", user, "id", id) ? 1 : 0).put("state", "1");
    }

    static List<JSONObject> comments(String articleId) {
        return Store.where("article_comment", "topicId", articleId);
    }

    /** Newest first; page is 1-based. */
    static JSONArray pageOf(List<JSONObject> rows, int page) {
        return Store.page(rows, page, PAGE_SIZE);
    }

    static JSONObject topic(JSONObject plate, JSONObject user) throws Exception {
        String name = plate.optString("name");
        int pv = 0;
        List<JSONObject> articles = Store.where("article", "label", name);
        for (JSONObject a : articles) pv += a.optInt("pv");
        return new JSONObject().put("name", name).put("image", plate.optString("image"))
                .put("content", plate.optString("content")).put("pv", pv).put("cv", articles.size())
                .put("isGive", has("plate_follow", user, "name", name) ? 1 : 0);
    }

    /**
     * The body's elements: a JSON list of them as sent, else the text split at the editor's marks
     * ("\u00e2\u01d2" and a kind: face, image, video, link, vote), each mark taking the next of its
     * kind's list (face, image, bil, link, votes); what no mark took follows the text.
     */
    static JSONArray contents(JSONObject sent) throws Exception {
        String content = sent.optString("content");
        if (content.trim().startsWith("[")) {
            try {
                return new JSONArray(content);
            } catch (Exception notAList) {
                // plain text that starts with a bracket
            }
        }
        String[] kinds = {"face", "image", "video", "link", "vote"}, lists = {"face", "image", "bil", "link", "votes"};
        int[] used = new int[kinds.length];
        JSONArray out = new JSONArray();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\u00e2\u01d2(face|image|video|link|vote)").matcher(content);
        int at = 0;
        while (m.find()) {
            if (m.start() > at) out.put(new JSONObject().put("type", "txt").put("content", content.substring(at, m.start())));
            at = m.end();
            int k = java.util.Arrays.asList(kinds).indexOf(m.group(1));
            JSONArray list = sent.optJSONArray(lists[k]);
            if (list != null && used[k] < list.length()) out.put(element(kinds[k], list.get(used[k]++)));
        }
        if (at < content.length() || out.length() == 0) out.put(new JSONObject().put("type", "txt").put("content", content.substring(at)));
        for (int k = 0; k < kinds.length; k++) {
            JSONArray list = sent.optJSONArray(lists[k]);
            for (int i = used[k]; list != null && i < list.length(); i++) out.put(element(kinds[k], list.get(i)));
        }
        return out;
    }

    /** One element (EditorElement): a picture's or video's address, a link {text, link}, a vote whole (VoteBean). */
    static JSONObject element(String kind, Object item) throws Exception {
        JSONObject e = new JSONObject().put("type", kind);
        if ("link".equals(kind)) return e.put("link", item);
        if (!"vote".equals(kind)) return e.put("content", String.valueOf(item));
        JSONObject v = (JSONObject) item;
        JSONArray items = new JSONArray(), names = v.optJSONArray("content");
        for (int i = 0; names != null && i < names.length(); i++) items.put(new JSONObject().put("content", names.getString(i)));
        return e.put("vote", new JSONObject().put("id", v.has("id") ? String.valueOf(v.get("id")) : "").put("title", v.optString("title"))
                .put("dateTime", v.optString("dateTime")).put("choice", v.optInt("choice", 1)).put("content", items));
    }

    /** A vote as the details show it (VoteBean), with the user's own choice. */
    static JSONObject vote(JSONObject v, JSONObject user) throws Exception {
        String id = String.valueOf(v.get("id"));
        JSONArray items = new JSONArray();
        JSONArray names = v.optJSONArray("content");
        List<JSONObject> cast = Store.where("vote_cast", "voteId", id);
        for (int i = 0; names != null && i < names.length(); i++) {
            int n = 0;
            for (JSONObject c : cast) {
                JSONArray chosen = c.getJSONArray("content");
                for (int j = 0; j < chosen.length(); j++) if (chosen.getString(j).equals(names.getString(i))) n++;
            }
            items.put(new JSONObject().put("content", names.getString(i)).put("number", n));
        }
        JSONArray mine = new JSONArray();
        for (JSONObject c : cast) {
            if (user != null && c.optString("uid").equals(user.optString("uid"))) {
                mine.put(new JSONObject().put("voteId", id).put("isVote", "1").put("content", c.getJSONArray("content")));
            }
        }
        return new JSONObject().put("id", id).put("title", v.optString("title")).put("choice", v.optInt("choice", 1))
                .put("dateTime", v.optString("dateTime")).put("content", items).put("userVotes", mine);
    }

    static void register(Routes routes) {
        // Topics of the board, for the publish screen's topic picker and the board's tabs.
        routes.http(HOST, "/forum/discuss/getListPlate", r -> {
            String name = r.param("name") == null ? "" : r.param("name");
            JSONArray out = new JSONArray();
            for (JSONObject p : Store.list("plate")) {
                if (p.optString("name").contains(name)) out.put(new JSONObject().put("name", p.optString("name")));
            }
            return ok(out);
        });
        // Every topic, with the user's subscription.
        routes.http(HOST, "/forum/follow/getListTopic", r -> {
            JSONObject user = user(r);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : Store.list("plate")) rows.add(topic(p, user));
            return ok(new JSONObject().put("list", pageOf(rows, page(r))));
        });
        // The board: pinned items on the first page, then the articles (those whose topic, title or
        // text holds "name", the search's key, if it is given); type 2 orders them by their latest
        // comment, the others by publishing time.
        routes.http(HOST, "/forum/discuss/getPageTopic", r -> {
            JSONObject user = user(r);
            String name = r.param("name") == null ? "" : r.param("name");
            List<JSONObject> articles = new ArrayList<>();
            for (JSONObject a : Store.list("article")) {
                if ((a.optString("label") + "\n" + a.optString("title") + "\n" + a.optString("content")).contains(name)) articles.add(a);
            }
            if ("2".equals(r.param("type"))) {
                articles.sort(Comparator.comparingLong(CommunityHandlers::lastActivity));
            }
            JSONArray list = new JSONArray();
            JSONArray page = pageOf(articles, page(r));
            for (int i = 0; i < page.length(); i++) list.put(articleRow(page.getJSONObject(i), user));
            JSONObject out = new JSONObject().put("userTopic", new JSONObject().put("list", list));
            if (page(r) == 1) {
                out.put("gfTopic", new JSONArray(Store.list("discuss_top")));
                out.put("topImages", new JSONArray(Store.list("discuss_top_image")));
            }
            return ok(out);
        });
        // Publishing an article (PublishEntity): kept as the user sent it.
        routes.http(HOST, "/forum/topic/addTopic", r -> {
            JSONObject user = user(r);
            if (user == null) return status(1002, "请重新登录");
            JSONObject sent = r.json();
            JSONObject a = new JSONObject(sent.toString()).put("uid", user.getString("uid"))
                    .put("nick", user.getString("nick")).put("userImage", user.getString("icon"))
                    .put("time", System.currentTimeMillis()).put("pv", 0);
            JSONArray votes = new JSONArray();
            JSONArray sentVotes = sent.optJSONArray("votes");
            for (int i = 0; sentVotes != null && i < sentVotes.length(); i++) {
                votes.put(Store.add("vote", new JSONObject(sentVotes.getJSONObject(i).toString())));
            }
            a.put("votes", votes);
            Store.add("article", a);
            return ok(new JSONObject().put("id", String.valueOf(a.get("id"))));
        });
        // An article's page; each request is one more view.
        routes.http(HOST, "/forum/discuss/getTopicDetails", r -> {
            JSONObject user = user(r);
            JSONObject a = first("article", "id", r.param("id"));
            if (a == null) return status(1001, "帖子不存在或已删除");
            a.put("pv", a.optInt("pv") + 1);
            String id = String.valueOf(a.get("id"));
            JSONArray votes = new JSONArray();
            JSONArray kept = a.optJSONArray("votes");
            for (int i = 0; kept != null && i < kept.length(); i++) {
                JSONObject v = first("vote", "id", kept.getJSONObject(i).get("id"));
                if (v != null) votes.put(vote(v, user));
            }
            return ok(new JSONObject().put("uid", a.optString("uid")).put("nick", a.optString("nick"))
                    .put("useImage", a.optString("userImage")).put("title", a.optString("title"))
                    .put("contents", contents(a)).put("image", a.optJSONArray("image") == null ? new JSONArray() : a.getJSONArray("image"))
                    .put("votes", votes).put("label", a.optString("label")).put("time", a.optLong("time"))
                    .put("pv", a.optInt("pv")).put("cv", comments(id).size())
                    .put("gv", Store.where("article_praise", "id", id).size())
                    .put("postsNum", Store.where("article_collect", "id", id).size())
                    .put("isFollow", 0).put("isPosts", has("article_collect", user, "id", id) ? 1 : 0)
                    .put("giveTopic", has("article_praise", user, "id", id) ? 1 : 0));
        });
        // Comments of an article: all, or only its author's ("author"); sort 1 hottest, 2 earliest,
        // else latest. Replies come under their comment ("node").
        routes.http(HOST, "/forum/comment/getListTopicComment", r -> {
            JSONObject user = user(r);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : comments(r.param("id"))) {
                if (c.optString("pid").isEmpty() && (!"author".equals(r.param("type")) || c.optString("uid").equals(r.param("uid")))) rows.add(c);
            }
            String sort = r.param("sort");
            if ("1".equals(sort)) rows.sort(Comparator.comparingInt(c -> Store.where("comment_praise", "id", String.valueOf(c.opt("id"))).size()));
            if ("2".equals(sort)) java.util.Collections.reverse(rows);
            JSONArray page = pageOf(rows, page(r));
            JSONArray list = new JSONArray();
            for (int i = 0; i < page.length(); i++) {
                JSONObject c = page.getJSONObject(i);
                String id = String.valueOf(c.get("id"));
                JSONArray node = new JSONArray();
                for (JSONObject reply : Store.where("article_comment", "pid", id)) {
                    node.put(new JSONObject().put("id", String.valueOf(reply.get("id"))).put("uid", reply.optString("uid"))
                            .put("nick", reply.optString("nick")).put("icon", reply.optString("icon")).put("puid", reply.optString("puid"))
                            .put("pnick", reply.optString("pnick")).put("ct", reply.optString("ct")));
                }
                list.put(new JSONObject().put("id", id).put("topicId", c.optString("topicId")).put("uid", c.optString("uid"))
                        .put("nick", c.optString("nick")).put("icon", c.optString("icon")).put("ct", c.optString("ct"))
                        .put("time", c.optLong("time")).put("number", node.length())
                        .put("giveNumber", Store.where("comment_praise", "id", id).size())
                        .put("giveComment", has("comment_praise", user, "id", id) ? 1 : 0).put("node", node));
            }
            return ok(new JSONObject().put("list", list));
        });
        // Commenting (id: the article; pid/puid: the comment and user replied to).
        routes.http(HOST, "/forum/comment/topicCommentInfo", r -> {
            JSONObject user = user(r);
            if (user == null) return status(1002, "请重新登录");
            JSONObject sent = r.json();
            if (first("article", "id", sent.optString("id")) == null) return status(1001, "帖子不存在或已删除");
            JSONObject replied = sent.optString("pid").isEmpty() ? null : first("article_comment", "id", sent.optString("pid"));
            Store.add("article_comment", new JSONObject().put("topicId", sent.optString("id")).put("uid", user.getString("uid"))
                    .put("nick", user.getString("nick")).put("icon", user.getString("icon")).put("ct", sent.optString("content"))
                    .put("pid", replied == null ? "" : String.valueOf(replied.get("id"))).put("puid", sent.optString("puid"))
                    .put("pnick", nickOf(sent.optString("puid"))).put("time", System.currentTimeMillis()));
            return ok(null);
        });
        routes.http(HOST, "/forum/comment/removeCommentId", r -> {
            JSONObject user = user(r);
            if (user == null) return status(1002, "请重新登录");
            JSONObject c = first("article_comment", "id", r.json().optString("id"));
            if (c != null && c.optString("uid").equals(user.getString("uid"))) Store.remove("article_comment", c);
            return ok(null);
        });
        // Praise of an article or a comment (type "1" gives it, else takes it back), collection
        // (state "1"), subscription to a topic (state "1").
        routes.http(HOST, "/forum/follow/giveTopic", r -> toggle(r, "article_praise", "id", "type"));
        routes.http(HOST, "/forum/follow/giveComment", r -> toggle(r, "comment_praise", "id", "type"));
        routes.http(HOST, "/forum/follow/posts", r -> toggle(r, "article_collect", "id", "state"));
        routes.http(HOST, "/forum/follow/topic", r -> toggle(r, "plate_follow", "name", "state"));
        routes.http(HOST, "/forum/topic/report", r -> {
            JSONObject user = user(r);
            if (user == null) return status(1002, "请重新登录");
            Store.add("article_report", r.json().put("uid", user.getString("uid")));
            return ok(null);
        });
        routes.http(HOST, "/forum/user/removeTopicId", r -> {
            JSONObject user = user(r);
            if (user == null) return status(1002, "请重新登录");
            JSONObject a = first("article", "id", r.param("id"));
            if (a != null && a.optString("uid").equals(user.getString("uid"))) Store.remove("article", a);
            return ok(null);
        });
        // Whether the user may start a vote: the users the editors allowed ("vote_permission": uid).
        routes.http(HOST, "/forum/user/getVote", r -> {
            JSONObject user = user(r);
            if (user == null) return status(1002, "请重新登录");
            return ok(new JSONObject().put("isVote", first("vote_permission", "uid", user.getString("uid")) == null ? "0" : "1"));
        });
        // Voting (topicId, id: the vote, name: the chosen items), once a user.
        routes.http(HOST, "/forum/discuss/voteToic", r -> {
            JSONObject user = user(r);
            if (user == null) return status(1002, "请重新登录");
            JSONObject sent = r.json();
            if (first("vote", "id", sent.optString("id")) == null) return status(1001, "投票不存在");
            for (JSONObject c : Store.where("vote_cast", "voteId", sent.optString("id"))) {
                if (c.optString("uid").equals(user.getString("uid"))) return status(1001, "已经投过票了");
            }
            Store.add("vote_cast", new JSONObject().put("voteId", sent.optString("id")).put("uid", user.getString("uid"))
                    .put("content", sent.optJSONArray("name") == null ? new JSONArray() : sent.getJSONArray("name")));
            return ok(null);
        });
        // Drafts: the user's own, newest first.
        routes.http(HOST, "/forum/topic/addDraft", r -> {
            JSONObject user = user(r);
            if (user == null) return status(1002, "请重新登录");
            JSONObject sent = r.json();
            Store.add("draft", new JSONObject(sent.toString()).put("uid", user.getString("uid")).put("createTime", System.currentTimeMillis()));
            return ok(null);
        });
        routes.http(HOST, "/forum/topic/getDraftDetails", r -> {
            JSONObject user = user(r);
            if (user == null) return status(1002, "请重新登录");
            JSONArray out = new JSONArray();
            List<JSONObject> mine = Store.where("draft", "uid", user.getString("uid"));
            for (int i = mine.size() - 1; i >= 0; i--) {
                JSONObject d = mine.get(i);
                out.put(new JSONObject().put("id", String.valueOf(d.get("id"))).put("title", d.optString("title"))
                        .put("contents", contents(d)).put("image", d.optJSONArray("image") == null ? new JSONArray() : d.getJSONArray("image"))
                        .put("label", d.optString("label")).put("createTime", d.optLong("createTime")));
            }
            return ok(out);
        });
        routes.http(HOST, "/forum/topic/removeDraftId", r -> {
            JSONObject user = user(r);
            if (user == null) return status(1002, "请重新登录");
            JSONObject d = first("draft", "id", r.json().optString("id"));
            if (d != null && d.optString("uid").equals(user.getString("uid"))) Store.remove("draft", d);
            return ok(null);
        });
        routes.http(HOST, "/forum/topic/removeDraftAll", r -> {
            JSONObject user = user(r);
            if (user == null) return status(1002, "请重新登录");
            for (JSONObject d : Store.where("draft", "uid", user.getString("uid"))) Store.remove("draft", d);
            return ok(null);
        });
        // A topic's page: the topic, and its articles (type 2 ordered by their latest comment).
        routes.http(HOST, "/forum/follow/getListTopicContent", r -> {
            JSONObject user = user(r);
            String name = r.param("name") == null ? "" : r.param("name");
            JSONObject plate = first("plate", "name", name);
            List<JSONObject> articles = Store.where("article", "label", name);
            if ("2".equals(r.param("type"))) articles.sort(Comparator.comparingLong(CommunityHandlers::lastActivity));
            JSONArray list = new JSONArray();
            JSONArray page = pageOf(articles, page(r));
            for (int i = 0; i < page.length(); i++) list.put(articleRow(page.getJSONObject(i), user));
            return ok(new JSONObject().put("userTopic", new JSONObject().put("list", list))
                    .put("plateLabel", topic(plate == null ? new JSONObject().put("name", name) : plate, user)));
        });

        // Idle quests (ui.hook): the maps and their stages are what the editors put in ("hook_map":
        // mapId, mapName, customsMaps [customsId, customsName, image, difficult, magic, cost, max]),
        // and so is each player's game side ("hook_player": uid, areaid, level, magic, time = the
        // quest minutes left); a user's quests are kept as sent. A quest of count runs takes cost
        // minutes a run, paid from the time left, and needs the stage's magic; state 101 while one
        // runs, 103 when one has ended and waits to be settled, else 0 (105 in the answer that settles one).
        // Barracks (ui.kdcamp), see camp().
        routes.http(HOST, "/barrcks/", r -> {
            JSONObject user = user(r);
            if (user == null) return status(1002, "请重新登录");
            JSONObject me = camp(user.getString("uid"));
            me.put("icon", user.optString("icon"));
            JSONObject sent = r.method.equals("POST") ? r.json() : new JSONObject();
            switch (r.path) {
                case "/barrcks/user/getDailyGame":
                case "/barrcks/user/getGameInfo":
                    return ok(campBase(me, 0));
                case "/barrcks/operator/getGameInfo":
                    return recruit(me, sent.optInt("status"));
                case "/barrcks/recruit/getUserMessage":
                    return ok(new JSONObject().put("list", pageOf(Store.where("camp_message", "uid", me.getString("uid")), page(r))));
                case "/barrcks/friend/getFriends": {
                    List<JSONObject> friends = campFriends(me.getString("uid"));
                    friends.sort((a, b) -> b.optInt("reservists") - a.optInt("reservists"));
                    JSONArray list = new JSONArray();
                    for (int i = 0; i < friends.size(); i++) {
                        JSONObject f = friends.get(i), seen = friendCamp(me, f);
                        int code = f == me ? 0 : seen.getInt("plunderStatus") == 1 ? 201 : seen.getInt("hireStatus") == 1 ? 202 : 0;
                        list.put(new JSONObject().put("uid", f.getString("uid")).put("nick", f.optString("name"))
                                .put("image", f.optString("icon")).put("reservists", f.optInt("reservists")).put("ranking", level(f.optInt("experience")))
                                .put("num", f == me ? 1 : 0).put("code", code));
                    }
                    JSONArray rows = new JSONArray();
                    for (int i = (page(r) - 1) * PAGE_SIZE; i < list.length() && i < page(r) * PAGE_SIZE; i++) rows.put(list.get(i));
                    return ok(new JSONObject().put("list", rows));
                }
                case "/barrcks/item/getItem": { // game cards for soldiers: 1 soldier card, 2 grain card
                    int num = sent.optInt("itemNum");
                    if (num <= 0 || me.optInt("reservists") < num * ITEM_SOLDIERS) return status(1001, "预备兵不足");
                    add(me, "reservists", -num * ITEM_SOLDIERS);
                    Store.add("camp_item", new JSONObject().put("uid", me.getString("uid")).put("itemId", sent.optInt("itemId")).put("itemNum", num));
                    return ok(campBase(me, 0));
                }
                case "/barrcks/item/exchange": { // camp cards for tokens: 2 support card, 3 gold card
                    int num = sent.optInt("exchangeNum"), id = sent.optInt("exchangeId");
                    if (id != 2 && id != 3) return status(1001, "道具不存在");
                    if (num <= 0 || me.optInt("appToken") < num * CARD_TOKENS) return status(1001, "军营令牌不足");
                    add(me, "appToken", -num * CARD_TOKENS);
                    add(me, id == 2 ? "suppCardNum" : "goldCardNum", num);
                    return ok(campBase(me, 0));
                }
                default:
                    break;
            }
            JSONObject f = null;
            for (JSONObject c : campFriends(me.getString("uid"))) if (c != me && c.getString("uid").equals(sent.optString("friensUid"))) f = c;
            if (f == null) return status(1001, "不是你的好友");
            switch (r.path) {
                case "/barrcks/recruit/getFriens":
                    return ok(friendCamp(me, f));
                case "/barrcks/recruit/hire":
                    if (friendCamp(me, f).getInt("hireStatus") != 1) return status(1001, "当前无法雇佣");
                    f.put("mmStatus", 1).put("hireUid", me.getString("uid")).put("nick", me.optString("name"));
                    me.put("mmStatus", 2).put("hireUid", f.getString("uid")).put("nick", f.optString("name"));
                    campMessage(f.getString("uid"), me.optString("name") + "雇佣了你的梦梦");
                    return ok(null);
                case "/barrcks/recruit/plunder": {
                    if (friendCamp(me, f).getInt("plunderStatus") != 1) return status(1001, "当前无法劫掠");
                    int n = RECRUIT_SOLDIERS / 10;
                    f.getJSONArray("plunder").put(me.getString("uid"));
                    add(f, "lost", n);
                    add(f, "todayLossNumber", n);
                    add(me, "reservists", n);
                    campMessage(f.getString("uid"), me.optString("name") + "劫掠了你" + n + "预备兵");
                    return ok(null);
                }
                case "/barrcks/recruit/recall":
                    if (me.optInt("mmStatus") != 1 || !f.getString("uid").equals(me.optString("hireUid"))) return status(1001, "梦梦不在该军营");
                    me.put("mmStatus", 0).remove("hireUid");
                    f.put("mmStatus", 0).remove("hireUid");
                    return ok(null);
                default:
                    return Http.Response.notFound();
            }
        });
        routes.http(ZONE_HOST, "/", CommunityHandlers::zone);
        routes.http(HOST, "/achievement/common/getListMap", r -> ok(new JSONArray(Store.list("hook_map"))));
        routes.http(HOST, "/achievement/user/getUserInfo", r -> {
            JSONObject user = user(r);
            if (user == null) return status(1002, "请重新登录");
            return ok(hookUser(user));
        });
        routes.http(HOST, "/achievement/hook/openHookInfo", r -> {
            JSONObject user = user(r);
            if (user == null) return status(1002, "请重新登录");
            JSONObject sent = r.json();
            JSONObject stage = null, map = null;
            for (JSONObject m : Store.list("hook_map")) {
                JSONArray stages = m.optJSONArray("customsMaps");
                for (int i = 0; stages != null && i < stages.length(); i++) {
                    if (stages.getJSONObject(i).optString("customsId").equals(sent.optString("customsId"))) {
                        stage = stages.getJSONObject(i);
                        map = m;
                    }
                }
            }
            if (stage == null) return status(1001, "关卡不存在");
            int count = sent.optInt("count", 1);
            if (count <= 0 || (stage.has("max") && count > stage.optInt("max"))) return status(1001, "挂机次数不正确");
            JSONObject player = player(user);
            if (player.optInt("magic") < stage.optInt("magic")) return status(1001, "兵力不足");
            if (player.optInt("time") < stage.optInt("cost") * count) return status(1001, "剩余时间不足");
            player.put("time", player.optInt("time") - stage.optInt("cost") * count);
            long now = System.currentTimeMillis();
            Store.add("hook", new JSONObject().put("uid", user.getString("uid")).put("mapId", map.optString("mapId"))
                    .put("customId", stage.optString("customsId")).put("customName", stage.optString("customsName"))
                    .put("customCount", count).put("cost", stage.optInt("cost")).put("startTime", now)
                    .put("endTime", now + 60000L * stage.optInt("cost") * count));
            return ok(hookUser(user));
        });
        routes.http(HOST, "/achievement/hook/closeHookInfo", r -> {
            JSONObject user = user(r);
            if (user == null) return status(1002, "请重新登录");
            JSONObject h = first("hook", "no", r.json().optString("no"));
            boolean settled = h != null && h.optString("uid").equals(user.getString("uid")) && h.optLong("endTime") <= System.currentTimeMillis();
            if (h != null && h.optString("uid").equals(user.getString("uid"))) Store.remove("hook", h);
            JSONObject after = hookUser(user);
            return ok(settled && after.getInt("state") == 0 ? after.put("state", 105) : after);
        });
        // The video site that the publish screen asks a BV number's cover of (PublishActivity's video
        // button): the editors' videos "bili_video" {bvid, pic: the cover's address on the site's
        // picture host cover.video.example, picture: the cover in base64}. A known bvid answers code 0 with
        // data {pic}; another a not-found error (a non-zero code with a message). The covers are served
        // at their address.
        routes.http("api.bilibili.com", "/x/web-interface/view", r -> {
            JSONObject video = first("bili_video", "bvid", String.valueOf(r.param("bvid")));
            return Http.Response.json(video == null ? new JSONObject().put("code", -404).put("message", "no such video")
                    : new JSONObject().put("code", 0).put("data", new JSONObject().put("pic", video.optString("pic"))));
        });
        // The emoji panel's pictures (the addresses of assets/emoji_panda.txt), as the emoji site's.
        routes.http("img.example", "/emoji/", M3gScreensHandlers::emojiPicture);
        routes.http("cover.video.example", "/", r -> {
            for (JSONObject v : Store.list("bili_video")) {
                if (v.optString("pic").endsWith("//cover.video.example" + r.path) && v.has("picture")) {
                    return new Http.Response(200, "image/png", java.util.Base64.getDecoder().decode(v.getString("picture")));
                }
            }
            return Http.Response.notFound();
        });
        // Pictures uploaded (the publish screens' "files" parts), kept as "upload" {picture: base64}
        // and served back at the address the answer gives each.
        routes.http(HOST, "/filedfs/upload/mulFile", r -> {
            JSONArray urls = new JSONArray();
            for (byte[] picture : r.files.values()) {
                Object id = Store.add("upload", new JSONObject().put("picture", java.util.Base64.getEncoder().encodeToString(picture))).get("id");
                urls.put("http://" + HOST + "/filedfs/file/" + id + ".png");
            }
            return urls.length() == 0 ? status(1001, "no picture") : ok(new JSONObject().put("url", urls));
        });
        routes.http(HOST, "/filedfs/file/", r -> {
            JSONObject u = first("upload", "id", r.path.replaceAll(".*/|\\..*", ""));
            return u == null ? Http.Response.notFound()
                    : new Http.Response(200, u.optString("type", "image/png"), java.util.Base64.getDecoder().decode(u.getString("picture")));
        });
    }

    /** Barracks: a recruit lasts two hours (the app's MAX_RECRUIT_TIME), three a day, 10 tokens each. */
    static final long RECRUIT_MILLIS = 2 * 60 * 60 * 1000L;
    static final int RECRUIT_TURNS = 3, RECRUIT_TOKENS = 10, RECRUIT_SOLDIERS = 10000, RECRUIT_EXPERIENCE = 100;
    /** Soldiers a game card costs (the exchange sheet's 20000), tokens a camp card costs (its price 6). */
    static final int ITEM_SOLDIERS = 20000, CARD_TOKENS = 6;

    /**
     * The user's barracks ("camp": uid, nick, icon, experience, appToken, reservists, suppCardNum,
     * goldCardNum, recruitStatus 0 ready/1 on/2 done, startTime, isSuppCard, isGoldCard, mmStatus 0
     * home/1 hired out to hireUid/2 hosting hireUid's, hireUid, nick of that user, plunder, day).
     * The tokens and soldiers the game gives are what the editors put in (POST /__standin/camp);
     * a camp that is not there starts empty. Each day gives RECRUIT_TURNS recruits again.
     */
    static JSONObject camp(String uid) throws Exception {
        JSONObject c = first("camp", "uid", uid);
        if (c == null) c = Store.add("camp", new JSONObject().put("uid", uid));
        String day = java.time.LocalDate.now().toString();
        if (!day.equals(c.optString("day"))) c.put("day", day).put("recruitTurn", RECRUIT_TURNS).put("todayLossNumber", 0);
        String week = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY).toString();
        if (!week.equals(c.optString("week"))) c.put("week", week).put("overNumber", 0); // the week's recruits (of 16)
        if (c.optInt("recruitStatus") == 1 && System.currentTimeMillis() >= c.optLong("startTime") + RECRUIT_MILLIS) c.put("recruitStatus", 2);
        for (JSONObject s : Store.where("sign_in", "uid", uid)) c.put("name", s.optString("username"));
        return c;
    }

    static int level(int experience) {
        return experience < 200 ? 1 : experience < 1900 ? 2 : experience < 6600 ? 3 : 4;
    }

    static JSONObject campBase(JSONObject c, int code) throws Exception {
        JSONObject user = new JSONObject(c, new String[] {"icon", "experience", "appToken", "reservists", "suppCardNum", "goldCardNum"});
        JSONObject recruit = new JSONObject(c, new String[] {"recruitTurn", "recruitStatus", "startTime", "isSuppCard", "isGoldCard",
                "getReservists", "getExperience", "todayLossNumber", "overNumber", "mmStatus", "hireUid", "nick"})
                .put("code", code).put("level", level(c.optInt("experience"))).put("dayTime", System.currentTimeMillis())
                .put("updateTime", System.currentTimeMillis());
        return new JSONObject().put("userinfo", user).put("recruitinfo", recruit);
    }

    static void campMessage(String uid, String message) throws Exception {
        Store.add("camp_message", new JSONObject().put("uid", uid).put("time", System.currentTimeMillis()).put("message", message));
    }

    static int add(JSONObject o, String field, int n) throws Exception {
        o.put(field, o.optInt(field) + n);
        return o.optInt(field);
    }

    /** Recruit operations: 2 starts, 3 (support card) ends it at once, 4 (gold card) doubles it, 5 collects. */
    static Http.Response recruit(JSONObject c, int op) throws Exception {
        int status = c.optInt("recruitStatus");
        if (op == 2) {
            if (status != 0) return status(1001, "正在招募中哦~");
            if (c.optInt("mmStatus") != 0) return status(1001, "梦梦不在家，无法开启招募哦~");
            if (c.optInt("recruitTurn") <= 0) return status(1001, "今天的募兵次数用完啦");
            if (c.optInt("appToken") < RECRUIT_TOKENS) return status(1001, "军营令牌不足");
            add(c, "appToken", -RECRUIT_TOKENS);
            add(c, "recruitTurn", -1);
            c.put("recruitStatus", 1).put("startTime", System.currentTimeMillis()).put("isSuppCard", 0).put("isGoldCard", 0)
                    .put("plunder", new JSONArray());
            return ok(campBase(c, 0));
        }
        if (op == 3 || op == 4) {
            String card = op == 3 ? "suppCardNum" : "goldCardNum", used = op == 3 ? "isSuppCard" : "isGoldCard";
            if (status != 1) return status(1001, "当前没有进行中的招募");
            if (c.optInt(used) == 1) return status(1001, "本次招募已使用过该道具");
            if (c.optInt(card) <= 0) return status(1001, op == 3 ? "援军令不足，请到商场购买~" : "摸金符不足，请到商场购买~");
            add(c, card, -1);
            c.put(used, 1);
            if (op == 3) c.put("recruitStatus", 2);
            return ok(campBase(c, 0));
        }
        if (op == 5) {
            if (status != 2) return status(1001, "招募尚未完成");
            int soldiers = RECRUIT_SOLDIERS * (c.optInt("isGoldCard") == 1 ? 2 : 1) - c.optInt("lost");
            if (c.optInt("mmStatus") == 2) soldiers += RECRUIT_SOLDIERS / 2; // a hired friend's mm: half as much again
            int before = level(c.optInt("experience"));
            add(c, "reservists", Math.max(0, soldiers));
            add(c, "experience", RECRUIT_EXPERIENCE);
            add(c, "overNumber", 1);
            c.put("getReservists", Math.max(0, soldiers)).put("getExperience", RECRUIT_EXPERIENCE).put("recruitStatus", 0).put("lost", 0);
            if (c.optInt("mmStatus") == 2) { // the guest goes home
                JSONObject guest = camp(c.optString("hireUid"));
                guest.put("mmStatus", 0).remove("hireUid");
                c.put("mmStatus", 0).remove("hireUid");
            }
            campMessage(c.getString("uid"), "招募完成，获得" + Math.max(0, soldiers) + "预备兵");
            return ok(campBase(c, level(c.optInt("experience")) > before ? 5001 : 0));
        }
        return status(1001, "未知操作");
    }

    /** A friend's barracks as the user sees it, with what the user may do there; uid: the guest mm's owner. */
    static JSONObject friendCamp(JSONObject me, JSONObject f) throws Exception {
        boolean plundered = false;
        JSONArray p = f.optJSONArray("plunder");
        for (int i = 0; p != null && i < p.length(); i++) plundered |= p.getString(i).equals(me.getString("uid"));
        int hire = f.optInt("recruitStatus") == 0 && f.optInt("mmStatus") == 0 && me.optInt("recruitStatus") == 1
                && me.optInt("mmStatus") == 0 ? 1 : 0;
        return new JSONObject().put("uid", f.optInt("mmStatus") == 2 ? f.optString("hireUid") : "").put("nick", f.optString("name")).put("image", f.optString("icon"))
                .put("friendNick", f.optString("nick")).put("level", level(f.optInt("experience"))).put("hireStatus", hire)
                .put("plunderStatus", f.optInt("recruitStatus") != 0 && !plundered ? 1 : 0)
                .put("recruitStatus", f.optInt("recruitStatus")).put("status", f.optInt("mmStatus"))
                .put("dayTime", System.currentTimeMillis()).put("startTime", f.optLong("startTime"));
    }

    /** The user and the user's friends in the game ("camp_friend": uid, friendUid, as the editors put them in); 201 may be plundered, 202 hired. */
    static List<JSONObject> campFriends(String uid) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        out.add(camp(uid));
        for (JSONObject f : Store.where("camp_friend", "uid", uid)) out.add(camp(f.optString("friendUid")));
        return out;
    }

    static final String ZONE_HOST = "zone-host.example";

    /**
     * The graffiti wall of the app's graffiti tab (ZONE_HOST, one path, the op says what). The
     * graffiti, their praise and comments are what the app sends over the chat connection, whose
     * handler keeps them: "graffiti" (uid, nick, icon, sex, topic, ct, img, loc, city, time, pv,
     * top), "graffiti_praise" (gid, uid), "graffiti_comment" (gid, uid, nick, icon, ct, emoji, time,
     * and for a reply pid, the comment it answers, with puid and pnick). Kept here: a user's hidden
     * graffiti ("graffiti_mask") and praise of comments ("graffiti_comment_praise"); the painters a
     * user blocks ("graffiti_block", kept by the chat's handler) leave the user's wall. The user is
     * the one whose session the token names.
     */
    static Http.Response zone(Http.Request r) throws Exception {
        String op = r.param("op") == null ? "" : r.param("op");
        List<JSONObject> found = Store.where("sign_in", "session", r.param("token") == null ? "" : r.param("token"));
        String uid = found.isEmpty() ? null : found.get(0).getString("uid");
        if (uid == null) return "get_graffiti".equals(op) ? Http.Response.json(new JSONObject().put("result", 0))
                : status(1002, "请重新登录");
        List<JSONObject> wall = new ArrayList<>();
        for (JSONObject g : Store.list("graffiti")) {
            if (Store.where("graffiti_mask", "id", g.get("id")).stream().noneMatch(m -> uid.equals(m.optString("uid")))
                    && Store.where("graffiti_block", "target", g.optString("uid")).stream().noneMatch(m -> uid.equals(m.optString("uid")))) wall.add(g);
        }
        int page = page(r);
        switch (op) {
            case "get_page_user": { // the latest to paint, newest first, each once
                JSONArray out = new JSONArray();
                java.util.Set<String> seen = new java.util.HashSet<>();
                for (int i = wall.size() - 1; i >= 0 && out.length() < 8; i--) {
                    JSONObject g = wall.get(i);
                    if (seen.add(g.optString("uid"))) out.put(new JSONObject().put("uid", g.optString("uid"))
                            .put("nick", g.optString("nick")).put("image", g.optString("icon")));
                }
                return ok(out);
            }
            case "get_hot": { // topics by their number of graffiti
                java.util.Map<String, Integer> n = new java.util.LinkedHashMap<>();
                for (JSONObject g : wall) if (!g.optString("topic").isEmpty()) n.merge(g.optString("topic"), 1, Integer::sum);
                JSONArray out = new JSONArray();
                List<java.util.Map.Entry<String, Integer>> byCount = new ArrayList<>(n.entrySet());
                byCount.sort((a, b) -> b.getValue() - a.getValue());
                for (java.util.Map.Entry<String, Integer> e : byCount) {
                    out.put(new JSONObject().put("content", e.getKey()).put("number", String.valueOf(e.getValue())));
                }
                return ok(out);
            }
            case "get_list_reflash": {
                JSONArray rows = pageOf(wall, page), list = new JSONArray();
                for (int i = 0; i < rows.length(); i++) list.put(graffitiRow(rows.getJSONObject(i), uid));
                return ok(new JSONObject().put("list", list));
            }
            case "mask_graffiti":
                Store.add("graffiti_mask", new JSONObject().put("uid", uid).put("id", r.param("id")));
                return ok(null);
            case "get_graffiti": { // one topic's graffiti, "hot" by praise, else newest first
                List<JSONObject> topic = new ArrayList<>();
                int pv = 0;
                for (JSONObject g : wall) {
                    if (g.optString("topic").equals(r.param("topic"))) {
                        topic.add(g);
                        pv += g.optInt("pv");
                    }
                }
                if ("hot".equals(r.param("gtype"))) topic.sort(Comparator.comparingInt(g -> praise(g).size()));
                JSONArray rows = pageOf(topic, page), gl = new JSONArray(), ui = new JSONArray();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject g = graffitiRow(rows.getJSONObject(i), uid);
                    gl.put(new JSONObject(g, new String[] {"id", "uid", "topic", "loc", "city", "flag", "pv", "top", "pr", "pc", "cc"})
                            .put("ct", g.getString("content")).put("img", g.get("contentImage")).put("time", rows.getJSONObject(i).optLong("time")));
                    ui.put(new JSONObject().put("uid", g.getString("uid")).put("nick", g.getString("nick"))
                            .put("icon", g.getString("userImage")).put("sex", g.getInt("sex")).put("type", 0).put("at", 0));
                }
                return Http.Response.json(new JSONObject().put("result", 1).put("gl", gl).put("ui", ui)
                        .put("tp", new JSONObject().put("pv", String.valueOf(pv)).put("count", topic.size())));
            }
            case "get_graffiti_details": {
                JSONObject g = first("graffiti", "id", r.param("id"));
                if (g == null) return status(1001, "涂鸦不存在");
                g.put("pv", g.optInt("pv") + 1);
                return ok(graffitiRow(g, uid).put("at", 0));
            }
            case "get_list_pc": { // root comments ("hot" by praise, else newest first), each with its replies
                List<JSONObject> roots = new ArrayList<>();
                for (JSONObject c : Store.where("graffiti_comment", "gid", r.param("id"))) if (!c.has("pid")) roots.add(c);
                if ("hot".equals(r.param("type"))) roots.sort(Comparator.comparingInt(c -> Store.where("graffiti_comment_praise", "id", c.opt("id")).size()));
                JSONArray rows = pageOf(roots, page), info = new JSONArray();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject c = rows.getJSONObject(i);
                    JSONArray node = new JSONArray();
                    for (JSONObject reply : Store.where("graffiti_comment", "pid", c.get("id"))) node.put(comment(reply)
                            .put("puid", reply.optString("puid")).put("pnick", reply.optString("pnick")));
                    List<JSONObject> praise = Store.where("graffiti_comment_praise", "id", c.get("id"));
                    info.put(comment(c).put("giveNumber", praise.size())
                            .put("give", praise.stream().anyMatch(p -> uid.equals(p.optString("uid"))) ? 1 : 0).put("node", node));
                }
                return ok(new JSONObject().put("info", info));
            }
            case "get_graffiyi_pc_give": { // 1 praises the comment, 0 takes the praise back
                for (JSONObject p : Store.where("graffiti_comment_praise", "id", r.param("id"))) {
                    if (uid.equals(p.optString("uid"))) Store.remove("graffiti_comment_praise", p);
                }
                if ("1".equals(r.param("type"))) Store.add("graffiti_comment_praise", new JSONObject().put("id", r.param("id")).put("uid", uid));
                return ok(null);
            }
            default:
                return Http.Response.notFound();
        }
    }

    static List<JSONObject> praise(JSONObject graffiti) {
        return Store.where("graffiti_praise", "gid", graffiti.opt("id"));
    }

    /** A graffiti as the lists show it, with the user's praise. */
    static JSONObject graffitiRow(JSONObject g, String uid) throws Exception {
        List<JSONObject> praise = praise(g);
        return new JSONObject().put("id", String.valueOf(g.get("id"))).put("uid", g.optString("uid"))
                .put("nick", g.optString("nick")).put("userImage", g.optString("icon")).put("sex", g.optInt("sex"))
                .put("type", 0).put("at", 0).put("topic", g.optString("topic")).put("content", g.optString("ct"))
                .put("contentImage", g.optJSONArray("img") == null ? new JSONArray() : g.getJSONArray("img"))
                .put("address", g.optString("loc")).put("loc", g.optString("loc")).put("city", g.optString("city"))
                .put("flag", g.optInt("flag")).put("pv", g.optInt("pv")).put("top", g.optInt("top"))
                .put("dateTime", String.valueOf(g.optLong("time"))).put("pc", praise.size())
                .put("pr", praise.stream().anyMatch(p -> uid.equals(p.optString("uid"))) ? 1 : 0)
                .put("cc", Store.where("graffiti_comment", "gid", g.get("id")).size());
    }

    static JSONObject comment(JSONObject c) throws Exception {
        return new JSONObject().put("id", String.valueOf(c.get("id"))).put("uid", c.optString("uid"))
                .put("nick", c.optString("nick")).put("icon", c.optString("icon")).put("ct", c.optString("ct"))
                .put("emoji", c.optJSONArray("emoji") == null ? new JSONArray() : c.getJSONArray("emoji"))
                .put("t", String.valueOf(c.optLong("time")));
    }

    static JSONObject hookUser(JSONObject user) throws Exception {
        JSONArray infos = new JSONArray();
        long now = System.currentTimeMillis();
        boolean running = false, ended = false;
        for (JSONObject h : Store.where("hook", "uid", user.getString("uid"))) {
            h.put("no", String.valueOf(h.get("id")));
            infos.put(h);
            if (h.optLong("endTime") > now) running = true;
            else ended = true;
        }
        int state = running ? 101 : ended ? 103 : 0;
        JSONObject player = player(user);
        return new JSONObject().put("nick", user.optString("nick")).put("userImage", user.optString("icon"))
                .put("areaid", player.optInt("areaid")).put("level", player.optInt("level"))
                .put("magic", player.optInt("magic")).put("time", player.optInt("time"))
                .put("state", state).put("dayTime", now).put("infos", infos);
    }

    /** The user's game side ("hook_player"), kept as the editors put it in; none: nothing of it. */
    static JSONObject player(JSONObject user) throws Exception {
        JSONObject p = first("hook_player", "uid", user.getString("uid"));
        return p == null ? new JSONObject() : p;
    }

    static long lastActivity(JSONObject article) {
        long t = article.optLong("time");
        for (JSONObject c : comments(String.valueOf(article.opt("id")))) t = Math.max(t, c.optLong("time"));
        return t;
    }

    static String nickOf(String uid) {
        for (JSONObject s : Store.where("sign_in", "uid", uid)) return s.optString("username");
        return "";
    }

    /** Gives ("1") or takes back a mark of the user's on the record that the body's field names. */
    static Http.Response toggle(Http.Request r, String kind, String field, String flag) throws Exception {
        JSONObject user = user(r);
        if (user == null) return status(1002, "请重新登录");
        JSONObject sent = r.json();
        String value = sent.optString(field);
        for (JSONObject o : Store.where(kind, field, value)) {
            if (o.optString("uid").equals(user.getString("uid"))) Store.remove(kind, o);
        }
        if ("1".equals(sent.optString(flag))) Store.add(kind, new JSONObject().put(field, value).put("uid", user.getString("uid")));
        return ok(null);
    }
}
