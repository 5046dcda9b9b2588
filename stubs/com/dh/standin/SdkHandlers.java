/* Stand-in servers (see StandInServer): the endpoints that the part "sdk" of the app calls. */
package com.dh.standin;

import com.valroria.messenger.ValroRiaMessenger.AccountVerify;
import com.valroria.messenger.ValroRiaMessenger.AccountVerifyRet;
import com.valroria.messenger.ValroRiaMessenger.FriendMessage;
import com.valroria.messenger.ValroRiaMessenger.FriendMessageContent;
import com.valroria.messenger.ValroRiaMessenger.MessageStruct;
import com.valroria.messenger.ValroRiaMessenger.MessengerProtocol;
import com.valroria.messenger.ValroRiaMessenger.SendFriendMessageRet;
import com.valroria.messenger.ValroRiaUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class SdkHandlers {
    private SdkHandlers() {}

    /** The platform's town server (its chat), as the town address answers it. */
    static final String TOWN = "town.service.example";
    static final int TOWN_PORT = 9100;
    /** The town server's connections by the account verified on each. */
    private static final Map<Integer, OutputStream> TOWN_USERS = new ConcurrentHashMap<>();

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
        // The platform chat's town address (M3GService), for the account and token that the passport
        // signed in ("sign_in": uid, session), else "Verify Account Failed"; the town server verifies the account again.
        routes.http("api.service.example", "/Platform/GetTownAddr.json", r -> {
            JSONObject ask = r.json();
            if (!ChatServer.signedIn(ask.optString("AccountID"), ask.optString("Token"))) {
                return Http.Response.json(new JSONObject().put("Return", 1).put("Result", "Verify Account Failed"));
            }
            return Http.Response.json(new JSONObject().put("Return", 0)
                    .put("TownSvrAddr", new JSONArray().put(new JSONObject().put("AddrIP", TOWN).put("AddrPort", TOWN_PORT))));
        });
        routes.tcp(TOWN_PORT, SdkHandlers::town);
        // The log SDK's collectors: the event log (DHLogAgent's track server) and the app's error log.
        collector(routes, "ups-sdk-track.gamecorp.example", "track_log");
        collector(routes, "ups-sdk-error.gamecorp.example", "error_log");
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

    /** Keeps each record of a posted batch (a JSON array, gzip where the header says so) as that kind. */
    private static void collector(Routes routes, String host, String kind) {
        routes.http(host, "/", r -> {
            byte[] body = r.body;
            if ("gzip".equalsIgnoreCase(r.header("content-encoding"))) {
                body = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body)).readAllBytes();
            }
            JSONArray batch = new JSONArray(new String(body, "UTF-8"));
            for (int i = 0; i < batch.length(); i++) {
                Store.add(kind, batch.getJSONObject(i).put("path", r.path));
            }
            return Http.Response.text("ok");
        });
    }

    /**
     * The town server (ValroRiaClient's frames: a 2-byte length, command, result code, protobuf body,
     * little-endian): verifies the account, keeps each friend message ("plat_message": sender,
     * receiver, content, msgId, time), confirms it to its sender with the time, and hands it to the
     * receiver when connected, else when the receiver's account is next verified.
     */
    private static void town(String host, int port, InputStream in, OutputStream out) throws IOException {
        DataInputStream data = new DataInputStream(in);
        int uid = 0;
        try {
            while (true) {
                byte[] head = new byte[2];
                data.readFully(head);
                byte[] frame = new byte[ValroRiaUtil.byteArray2Short(head)];
                data.readFully(frame);
                MessengerProtocol command = MessengerProtocol.forNumber(ValroRiaUtil.byteArray2Short(frame));
                byte[] body = Arrays.copyOfRange(frame, 4, frame.length);
                if (command == MessengerProtocol.ACCOUNT_VERIFY) {
                    AccountVerify verify = AccountVerify.parseFrom(body);
                    boolean ok = ChatServer.signedIn(String.valueOf(verify.getAccountId()), verify.getVerifyToken());
                    townSend(out, MessengerProtocol.ACCOUNT_VERIFY_RET, AccountVerifyRet.newBuilder().setCode(ok ? 0 : 1).build());
                    if (ok) {
                        uid = verify.getAccountId();
                        TOWN_USERS.put(uid, out);
                        for (JSONObject m : Store.where("plat_message", "receiver", uid)) {
                            if (!m.optBoolean("delivered")) townPush(m);
                        }
                    }
                } else if (command == MessengerProtocol.SEND_FRIEND_MESSAGE && uid != 0) {
                    MessageStruct message = FriendMessageContent.parseFrom(body).getMessage().getMainMsg();
                    JSONObject m = Store.add("plat_message", new JSONObject().put("sender", uid)
                            .put("receiver", message.getFriendId()).put("content", message.getMsgContent())
                            .put("msgId", message.getMsgId()).put("time", System.currentTimeMillis()));
                    townSend(out, MessengerProtocol.SEND_FRIEND_MESSAGE_RET, SendFriendMessageRet.newBuilder()
                            .setMsgId(message.getMsgId()).setTime(m.getLong("time")).build());
                    townPush(m);
                }
            }
        } catch (Exception e) {
            if (!(e instanceof IOException)) throw new IOException(e);
        } finally {
            if (uid != 0) TOWN_USERS.remove(uid, out);
        }
    }

    /** Hands a kept message to its receiver if connected. */
    private static void townPush(JSONObject m) throws Exception {
        OutputStream to = TOWN_USERS.get(m.getInt("receiver"));
        if (to == null) return;
        townSend(to, MessengerProtocol.FRIEND_MESSAGE_PUSH, FriendMessageContent.newBuilder().setMessage(FriendMessage.newBuilder()
                .setMainMsg(MessageStruct.newBuilder().setFriendId(m.getInt("sender")).setMsgContent(m.getString("content"))
                        .setMsgId(m.getInt("msgId")).setTime(m.getLong("time")))).build());
        m.put("delivered", true);
    }

    private static void townSend(OutputStream out, MessengerProtocol command, com.google.protobuf.GeneratedMessageLite body) throws IOException {
        synchronized (out) {
            out.write(ValroRiaUtil.makePlatformMsg(command, 0, body));
            out.flush();
        }
    }
}
