/* Stand-in servers (see StandInServer): the endpoints that the part "m3g-base" of the app calls. */
package com.dh.standin;

import org.json.JSONObject;

final class M3gBaseHandlers {
    private M3gBaseHandlers() {}

    static void register(Routes routes) {
        // The older welcome screen's launch ad (WelcomeMSGActivity): the editors' newest start-up ad
        // ("startup" {lauch_img, lauch_link, lauch_time}, the one the welcome screen shows); none: {}.
        routes.http("news-app.vendor.example", "/index.php?m=get_launch_info", r -> {
            JSONObject ad = Store.last("startup");
            return Http.Response.json(ad == null ? new JSONObject() : ad);
        });
    }
}
