/*
 * Stand-in servers (see StandInServer): what the servers are sent, kept in memory for as long as the
 * stand-in runs, by kind ("topic", "startup", ...). The handlers add what the app sends (a published
 * article, a comment, an account) and answer from it. Content that only the real backend's own
 * editors would add (an ad, a banner, news) is added the same way through the stand-in's own entry,
 * on every host: POST /__standin/<kind> with a JSON object adds it (GET lists, DELETE clears); the
 * tests and the start command use it.
 */
package com.dh.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Store {
    private static final Map<String, List<JSONObject>> KINDS = new HashMap<>();
    private static long lastId;

    private Store() {}

    /** A copy of the records of a kind, oldest first. */
    public static synchronized List<JSONObject> list(String kind) {
        return new ArrayList<>(KINDS.getOrDefault(kind, new ArrayList<>()));
    }

    /** The newest record of a kind, or null. */
    public static synchronized JSONObject last(String kind) {
        List<JSONObject> l = KINDS.get(kind);
        return l == null || l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** Keeps a record; one without an "id" gets the next number. */
    public static synchronized JSONObject add(String kind, JSONObject record) throws Exception {
        if (!record.has("id")) record.put("id", ++lastId);
        KINDS.computeIfAbsent(kind, k -> new ArrayList<>()).add(record);
        return record;
    }

    public static synchronized boolean remove(String kind, JSONObject record) {
        List<JSONObject> l = KINDS.get(kind);
        return l != null && l.remove(record);
    }

    /** The records of a kind whose field equals the value (compared as text). */
    public static synchronized List<JSONObject> where(String kind, String field, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list(kind)) {
            if (String.valueOf(value).equals(o.opt(field) == null ? null : String.valueOf(o.opt(field)))) out.add(o);
        }
        return out;
    }

    /** One page (1-based) of a list, newest first. */
    public static JSONArray page(List<JSONObject> records, int page, int pageSize) {
        JSONArray out = new JSONArray();
        int from = Math.max(0, (page - 1) * pageSize);
        for (int i = records.size() - 1 - from, n = 0; i >= 0 && n < pageSize; i--, n++) out.put(records.get(i));
        return out;
    }

    static void register(Routes routes) {
        routes.http("*", "/__standin/", r -> {
            String kind = r.path.substring("/__standin/".length());
            if (r.method.equals("POST")) return Http.Response.json(add(kind, r.json()));
            if (r.method.equals("DELETE")) {
                synchronized (Store.class) {
                    KINDS.remove(kind);
                }
                return Http.Response.json(new JSONObject());
            }
            return Http.Response.json(new JSONArray(list(kind)));
        });
    }
}
