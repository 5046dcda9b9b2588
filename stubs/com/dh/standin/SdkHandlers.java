/* Stand-in servers (see StandInServer): the endpoints that the part "sdk" of the app calls. */
package com.dh.standin;

import org.json.JSONArray;
import org.json.JSONObject;

final class SdkHandlers {
    private SdkHandlers() {}

    static void register(Routes routes) {
        // The pay server of the pay SDK, and its sandbox (the SDK's test mode).
        pay(routes, "pay.vendor.example");
        pay(routes, "sandbox.pay.vendorcdn.example");
        // The platform's order address (DHPortAddress's pay address): the orders that the platform
        // reports, and those its trans service reports again, are kept ("pay_order"); no order is
        // ever paid, so the answer is always a failure (result 0) and the order stays on the phone.
        routes.http("pay.sdk.portal-b.example", "/app_pay/Action_OrderId.aspx", r -> {
            Store.add("pay_order", new JSONObject(r.params));
            return Http.Response.json(new JSONObject().put("result", 0).put("msg", "not paid"));
        });
        // The login SDK's quick login with an account of the token module (the open API's
        // TelUserLogin): the account that the token service's login (TjlHandlers, "tjl_account")
        // handed that session to signs in; the sign-in is kept ("sdk_login") with a new token. The
        // answer is JSON in an XML string element: result 1 with accountid, account and token, or
        // result 0 and msg.
        routes.http("login.example", "/oauth/oauthtoken.asmx/TelUserLogin", r -> {
            String account = r.param("acAccount"), session = r.param("sessionid");
            for (JSONObject a : Store.where("tjl_account", "account", account)) {
                for (JSONObject s : Store.where("tjl_session", "session", session == null ? "" : session.toLowerCase())) {
                    if (s.optInt("id") == a.optInt("id")) {
                        JSONObject login = Store.add("sdk_login", new JSONObject().put("appid", r.param("appid"))
                                .put("accountid", String.valueOf(a.getInt("id"))).put("account", account)
                                .put("token", java.util.UUID.randomUUID().toString()));
                        return xmlString(new JSONObject().put("result", 1).put("accountid", login.getString("accountid"))
                                .put("account", account).put("token", login.getString("token")));
                    }
                }
            }
            return xmlString(new JSONObject().put("result", 0).put("msg", "账号或会话无效"));
        });
    }

    private static Http.Response xmlString(JSONObject json) {
        String text = json.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return new Http.Response(200, "text/xml; charset=UTF-8",
                ("<?xml version=\"1.0\" encoding=\"utf-8\"?><string>" + text + "</string>")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** DHPaySDKHelper's pay start address and the addresses it answers, on the host it was asked on. */
    private static void pay(Routes routes, String PAY) {
        // The pay SDK's start: the addresses of the pay server's other calls (PayAPIListInfo).
        routes.http(PAY, "/sdk/paysdk_callback.aspx", r -> {
            String base = (r.https ? "https://" : "http://") + PAY + "/sdk/";
            return Http.Response.json(new JSONObject().put("actionurl", base + "index.aspx")
                    .put("cp_actionurl", base + "index.aspx").put("other_game_url", base + "index.aspx")
                    .put("sdkcp_actionurl", base + "sdkcp_action.aspx")
                    .put("sdkcp_ordercallback", base + "sdkcp_ordercallback.aspx")
                    .put("alipay_callback_url", base + "alipay_callback.aspx")
                    .put("pay_start_url", base + "paysdk_callback.aspx"));
        });
        // An order that the game sends is kept ("pay_order"). Without a chosen way to pay the answer
        // is the list of ways to pay that were put in ("pay_item": cmd, payname, info, imgurl,
        // channel); with one, the order goes to that item's channel (result 1), its data Base64 text.
        routes.http(PAY, "/sdk/sdkcp_action.aspx", r -> {
            JSONObject order = Store.add("pay_order", r.json());
            String cmd = order.optString("cmd");
            if (cmd.isEmpty()) {
                return Http.Response.json(new JSONObject().put("result", 3).put("data", new JSONArray(Store.list("pay_item"))));
            }
            java.util.List<JSONObject> items = Store.where("pay_item", "cmd", cmd);
            if (items.isEmpty()) {
                return Http.Response.json(new JSONObject().put("result", 3).put("data", new JSONArray()));
            }
            JSONObject item = items.get(0);
            return Http.Response.json(new JSONObject().put("result", 1).put("cmdLink", item.optString("channel"))
                    .put("orderid", order.optString("id"))
                    .put("data", java.util.Base64.getEncoder().encodeToString(order.toString().getBytes("UTF-8"))));
        });
        // Payment stand-in: no order is ever paid.
        routes.http(PAY, "/sdk/sdkcp_ordercallback.aspx", r ->
                Http.Response.json(new JSONObject().put("Result", 0).put("orderId", r.param("orderId")).put("msg", "not paid")));
        routes.http(PAY, "/sdk/index.aspx", r -> {
            Store.add("pay_order", new JSONObject(r.params));
            return Http.Response.html("<html><body><p id=\"msg\">not paid</p></body></html>");
        });
    }
}
