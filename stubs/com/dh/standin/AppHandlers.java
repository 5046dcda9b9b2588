/* Stand-in servers (see StandInServer): the endpoints that the part "app" of the app calls. */
package com.dh.standin;

import org.json.JSONObject;

final class AppHandlers {
    private AppHandlers() {}

    /** The answer of the article host's APIs (BaseResp): status 1000 is success. */
    static Http.Response ok(Object data) throws Exception {
        return Http.Response.json(new JSONObject().put("status", 1000).put("msg", "").put("data", data));
    }

    static void register(Routes routes) {
        // Welcome screen: the newest start-up ad that was put in ("startup"); with none, no ad.
        routes.http("article-host.example", "/article/information/getStartup", r -> {
            JSONObject ad = Store.last("startup");
            return ok(ad == null ? new JSONObject() : ad);
        });
    }
}
