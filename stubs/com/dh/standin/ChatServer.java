/*
 * Stand-in servers (see StandInServer): a stand-in for the app's chat server (M3GService's
 * ClientServerThread), which can't be had here. Not the real server: it speaks the connection's
 * frames (a 2-byte length, the command of DhKdMessenger.CommandProtocol, the protobuf message of the
 * tree's DhKdMessenger, 2 zero bytes; the older frames of a 4-byte length that start with two zero
 * bytes), keeps what the app sends in the Store and answers from it:
 * - sign-in (LOGIN) with the session that the passport's op=check handed out ("sign_in"); a
 *   new sign-in of a uid tells that uid's earlier connection to go offline (LOGOUT); the upload
 *   address it answers takes pictures (an image body posted with its type, kept as "upload"); the
 *   user's profile is kept as "chat_user" (account, nick, avatar, sex, areaId, sign, province,
 *   city), the areas are the editors' ("area": areaId, name), handed on again after the sign-in's answer as
 *   command 35 of the older frames (PUSH_AREA_INFO: {list: [{id, name}], fileUrl, wmkey, maxFN});
 * - the friend list ("chat_friend": uid, friend, time; the complete list starts with the user's own profile,
 *   which the app keeps among their contacts), friend requests (ADD_BUDDY, kept as
 *   "chat_friend_request", handed to the user asked) and their answer (COMFIRM_ADD_BUDDY makes both
 *   friends), deleting a friend, a user's profile by uid or by a word, profile changes;
 * - chat messages ("chat_message": sender, receiver, contentType, content, msgId, time, nick, icon,
 *   remark, delivered): each is confirmed to its sender and handed to its receiver as soon as the
 *   receiver is connected; the offline request (the older frame, command 26) hands over those that
 *   waited. A message that another user sends may also be put in through POST
 *   /__standin/chat_message; links with an icon (a red packet, a shared page: "chat_link_message"),
 *   confirmed and handed on the same way;
 * - graffiti published, praised and commented ("graffiti", "graffiti_praise", "graffiti_comment",
 *   which the graffiti wall's HTTP stand-ins read), deleted; others' comments (also those put in
 *   through POST /__standin/graffiti_comment) handed to the graffiti's painter and to the user answered;
 *   painters the user blocks ("graffiti_block");
 * - users to find: recommended (not yet friends, the newest first), nearby (the place the asker sends is kept on their
 *   profile as latitude, longitude; nearest first) and of one area, by sex;
 * - users attending others ("chat_attention": uid, target) and the relation of two users, a user's
 *   album (the editors' "chat_album": uid, url) with its counts, the gifts to give (the editors'
 *   "award_item") and the user's bamboo (the bamboo store's "bamboo_wallet"); a gift given (AWARD_BAMBOO)
 *   is priced from its award_item, refused when the wallet is short, else paid, kept as "charm_gift"
 *   (sender, receiver, item, name, num, charm, time, each side's nick and avatar) and handed to the
 *   receiver as soon as they are connected;
 * - the legion chat: a user's legion is the editors' "legion_member" (uid, corp), which a signed-in member
 *   is told of (its id, name and area: the editors' "legion": corp, name, areaid); its messages are
 *   kept as "legion_message" (corp, areaid, messageid, sender, name, message, time, handed), its
 *   history answered, and each message handed to every member connected (the sender too); one
 *   that another member sends may also be put in through POST /__standin/legion_message;
 * - the older post editor's posts (command 36 of the older frames), kept as "kdwm" (the friend circle's posts); the
 *   user's zone background (command 48, answered with 49), kept on the profile as "zoomBg", which the
 *   album answer reads.
 * It is at the address that the passport's sign-in answers (chat.app.vendor.example:9000 unless the
 * editors' "chat_server" says otherwise); a connection to its port at another host is refused, as at
 * the old address of a server that moved.
 */
package com.dh.standin;

import com.dh.kd.messenger.DhKdMessenger;
import com.dh.kd.messenger.DhKdMessenger.CommandProtocol;
import com.dh.m3g.common.ParamCode;
import com.google.protobuf.MessageLite;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

final class ChatServer {
    /** The chat server's port as the sign-in answers it (AppHandlers). */
    static final int PORT = 9000;

    private final DataInputStream in;
    private final OutputStream out;
    private String uid;
    private volatile boolean open = true;
    /** The signed-in connection of each uid. */
    private static final java.util.Map<String, ChatServer> SIGNED_IN = new java.util.concurrent.ConcurrentHashMap<>();
    /** Commands that came before the sign-in (the app sends each from a pool of threads, so they may pass it). */
    private final List<Object[]> early = new ArrayList<>();

    private ChatServer(InputStream in, OutputStream out) {
        this.in = new DataInputStream(in);
        this.out = out;
    }

    static void register(Routes routes) {
        routes.tcp(PORT, new Routes.TcpHandler() {
            @Override
            public void serve(String host, int port, InputStream in, OutputStream out) throws IOException {
                new ChatServer(in, out).serve();
            }

            @Override
            public boolean serves(String host) { // only at the address that the sign-in answers
                return host.equals(host());
            }
        });
        // Pictures uploaded (ImageUploader posts each as the body, with its content type, to the
        // address that the sign-in answers as fileUrl), kept as "upload" {picture: base64, type}
        // and served back at the address the answer gives (CommunityHandlers' /filedfs/file/).
        routes.http(CommunityHandlers.HOST, UPLOAD, r -> {
            String type = r.header("content-type");
            if (!signedIn(r.param("uid"), r.param("token"))) return Http.Response.json(new JSONObject().put("result", 0).put("msg", "请先登录"));
            if (r.body.length == 0 || type == null || !type.startsWith("image/")) {
                return Http.Response.json(new JSONObject().put("result", 0).put("msg", "没有图片"));
            }
            JSONObject kept = Store.add("upload", new JSONObject().put("picture", java.util.Base64.getEncoder().encodeToString(r.body)).put("type", type));
            return Http.Response.json(new JSONObject().put("result", 1)
                    .put("url", "http://" + CommunityHandlers.HOST + "/filedfs/file/" + kept.get("id") + "." + type.substring(6)));
        });
    }

    /** Where the app uploads pictures (the sign-in's fileUrl). */
    static final String UPLOAD = "/filedfs/upload/image";

    /** The chat server's host and port: the editors' newest "chat_server" {hostname, port}, else chat.app.vendor.example:9000. */
    static String host() {
        JSONObject chat = Store.last("chat_server");
        return chat == null ? "chat.app.vendor.example" : chat.optString("hostname");
    }

    static int port() {
        JSONObject chat = Store.last("chat_server");
        return chat == null ? PORT : chat.optInt("port", PORT);
    }

    private void serve() throws IOException {
        Thread pusher = new Thread(this::push, "standin-chat-push");
        pusher.setDaemon(true);
        try {
            while (true) {
                int first = in.readUnsignedShort();
                if (first == 0) { // an older frame: a 4-byte length (counting itself), then the command
                    int length = in.readUnsignedShort();
                    byte[] rest = new byte[length - 4];
                    in.readFully(rest);
                    int command = ((rest[0] & 255) << 24) | ((rest[1] & 255) << 16) | ((rest[2] & 255) << 8) | (rest[3] & 255);
                    try {
                        if (command == 26 && uid != null) deliver(true);
                        if (command == 36 && uid != null) keepPost(rest);
                        if (command == 48 && uid != null) keepZoneBackground(rest);
                    } catch (IOException e) {
                        throw e;
                    } catch (Exception e) {
                        System.out.println("stand-in chat: offline messages: " + e);
                    }
                    continue;
                }
                byte[] frame = new byte[first];
                in.readFully(frame);
                int command = ((frame[0] & 255) << 8) | (frame[1] & 255);
                byte[] body = java.util.Arrays.copyOfRange(frame, 2, frame.length - 2);
                try {
                    answer(CommandProtocol.forNumber(command), body);
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    System.out.println("stand-in chat: command " + command + ": " + e);
                }
                if (uid != null && !pusher.isAlive() && pusher.getState() == Thread.State.NEW) pusher.start();
            }
        } catch (java.io.EOFException e) {
            // the app closed the connection
        } finally {
            open = false;
            if (uid != null) SIGNED_IN.remove(uid, this);
        }
    }

    /** While the connection is open: hands the signed-in user what others sent to them. */
    private void push() {
        while (open) {
            try {
                deliver(false);
                Thread.sleep(200);
            } catch (Exception e) {
                System.out.println("stand-in chat: " + uid + " no longer handed anything: " + e);
                return;
            }
        }
    }

    private synchronized void send(CommandProtocol command, MessageLite message) throws IOException {
        byte[] body = message == null ? new byte[0] : message.toByteArray();
        int length = body.length + 4;
        byte[] frame = new byte[body.length + 6];
        frame[0] = (byte) (length >> 8);
        frame[1] = (byte) length;
        frame[2] = (byte) (command.getNumber() >> 8);
        frame[3] = (byte) command.getNumber();
        System.arraycopy(body, 0, frame, 4, body.length);
        out.write(frame);
        out.flush();
    }

    /** The messages and friend requests that wait for this user: in one batch (offline) or one by one. */
    private void deliver(boolean batch) throws Exception {
        List<JSONObject> messages = new ArrayList<>(), requests = new ArrayList<>(), links = new ArrayList<>();
        synchronized (ChatServer.class) {
            for (JSONObject m : Store.where("chat_link_message", "receiver", uid)) {
                if (!m.optBoolean("delivered")) {
                    m.put("delivered", true);
                    links.add(m);
                }
            }
            for (JSONObject m : Store.where("chat_message", "receiver", uid)) {
                if (!m.optBoolean("delivered")) {
                    m.put("delivered", true);
                    messages.add(m);
                }
            }
            for (JSONObject r : Store.where("chat_friend_request", "to", uid)) {
                if (!r.optBoolean("delivered")) {
                    r.put("delivered", true);
                    requests.add(r);
                }
            }
        }
        if (batch && !(messages.isEmpty() && requests.isEmpty())) {
            DhKdMessenger.KDMessageMutil.Builder all = DhKdMessenger.KDMessageMutil.newBuilder()
                    .setMsgId((int) (System.currentTimeMillis()));
            for (int i = messages.size() - 1; i >= 0; i--) all.addSimpleMsg(message(messages.get(i)).toByteString());
            for (JSONObject r : requests) all.addFriendAdd(request(r).toByteString());
            send(CommandProtocol.SEND_MESSAGE_MUTIL, all.build());
            return;
        }
        for (JSONObject m : messages) {
            send(CommandProtocol.SEND_MESSAGE, message(m));
            System.out.println("stand-in chat: message " + m.opt("id") + " handed to " + uid);
        }
        for (JSONObject r : requests) send(CommandProtocol.ADD_BUDDY, request(r));
        for (JSONObject m : links) {
            send(CommandProtocol.SEND_LINK_ICON_MESSAGE, DhKdMessenger.MessageWithIconLink.newBuilder().setUid(m.optString("sender"))
                    .setTitle(m.optString("title")).setContent(m.optString("content")).setLink(m.optString("link"))
                    .setIcon(m.optString("icon")).setMsgId(m.optInt("msgId")).setTime(m.optLong("time")).setSenderNick(m.optString("nick"))
                    .setSenderIcon(m.optString("senderIcon")).setType(m.optInt("type")).setReceiverType(m.optInt("receiverType", 1)).build());
        }
        if (!batch) {
            List<JSONObject> legion = new ArrayList<>();
            synchronized (ChatServer.class) {
                for (JSONObject m : Store.where("legion_message", "corp", corp())) {
                    JSONArray handed = m.optJSONArray("handed");
                    if (handed == null) m.put("handed", handed = new JSONArray());
                    if (!handed(handed, uid)) {
                        handed.put(uid);
                        legion.add(m);
                    }
                }
            }
            for (JSONObject m : legion) {
                send(CommandProtocol.RECEIVE_CORP_GROUP_CHAT_MESSAGE, DhKdMessenger.ReceiveCorpGroupChatMessage.newBuilder()
                        .addMessage(corpMessage(m)).setAreaid(m.optInt("areaid")).build());
            }
            List<JSONObject> gifts = new ArrayList<>(); // gifts to the user (AWARD_BAMBOO kept them undelivered)
            synchronized (ChatServer.class) {
                for (JSONObject g : Store.where("charm_gift", "receiver", uid)) {
                    if (!g.optBoolean("delivered", true)) gifts.add(g.put("delivered", true));
                }
            }
            for (JSONObject g : gifts) {
                send(CommandProtocol.AWARD_BAMBOO, DhKdMessenger.AwardBamboo.newBuilder().setId(String.valueOf(g.get("id"))).setReceiver(uid)
                        .setItem(g.optString("item")).setName(g.optString("name")).setNumber(g.optInt("num")).setSender(g.optString("sender"))
                        .setNick(g.optString("sender_nick")).setAvatar(g.optString("sender_avatar")).build());
            }
            // others' comments on the user's graffiti, and their replies to the user's comments
            List<JSONObject> comments = new ArrayList<>();
            synchronized (ChatServer.class) {
                for (JSONObject c : Store.list("graffiti_comment")) {
                    List<JSONObject> g = Store.where("graffiti", "id", c.opt("gid"));
                    boolean mine = !g.isEmpty() && uid.equals(g.get(0).optString("uid")) || uid.equals(c.optString("puid"));
                    if (!mine || uid.equals(c.optString("uid")) || c.has("handed")) continue;
                    c.put("handed", true);
                    comments.add(c.put("image", g.isEmpty() ? "" : g.get(0).optJSONArray("img") == null ? "" : g.get(0).getJSONArray("img").optString(0, "")));
                }
            }
            for (JSONObject c : comments) {
                DhKdMessenger.CommentGraffiti.Builder out = DhKdMessenger.CommentGraffiti.newBuilder().setUnitId(String.valueOf(c.get("id")))
                        .setGraffitiId(c.optString("gid")).setContent(c.optString("ct")).setPid(c.optString("pid")).setUid(c.optString("uid"))
                        .setPuid(c.optString("puid")).setNick(c.optString("nick")).setPnick(c.optString("pnick")).setIcon(c.optString("icon"))
                        .setPicon("").setTime(c.optLong("time")).setImage(c.optString("image"));
                for (int i = 0; c.optJSONArray("emoji") != null && i < c.getJSONArray("emoji").length(); i++) out.addEmoji(c.getJSONArray("emoji").getString(i));
                send(CommandProtocol.COMMENT_GRAFFITI, out.build());
            }
        }
    }

    /**
     * An older frame's post (command 36: the frame's content is MessageParserUtil.KDWMInfoToByteArray,
     * a length, then fields of code, length and bytes), kept as "kdwm" {uid, type, title, content,
     * link, longitude, latitude, address, image, time}: the friend circle's posts, which wm_reflash answers.
     */
    private void keepPost(byte[] rest) throws Exception {
        java.nio.ByteBuffer c = java.nio.ByteBuffer.wrap(content(rest));
        c.getInt(); // the whole length
        JSONObject post = new JSONObject().put("uid", uid);
        JSONArray images = new JSONArray();
        while (c.remaining() >= 8) {
            int code = c.getInt();
            byte[] value = new byte[c.getInt()];
            c.get(value);
            String text = new String(value, java.nio.charset.StandardCharsets.UTF_8);
            if (code == ParamCode.TYPE.number) post.put("type", java.nio.ByteBuffer.wrap(value).getInt());
            else if (code == ParamCode.TITLE.number) post.put("title", text);
            else if (code == ParamCode.CONTENT.number) post.put("content", text);
            else if (code == ParamCode.LINK.number) post.put("link", text);
            else if (code == ParamCode.LONGITUDE.number) post.put("longitude", text);
            else if (code == ParamCode.LATITUDE.number) post.put("latitude", text);
            else if (code == ParamCode.ADDRESS.number) post.put("address", text);
            else if (code == ParamCode.IMAGE.number) {
                java.nio.ByteBuffer list = java.nio.ByteBuffer.wrap(value);
                while (list.remaining() >= 4) {
                    byte[] path = new byte[list.getInt()];
                    list.get(path);
                    images.put(new String(path, java.nio.charset.StandardCharsets.UTF_8));
                }
            }
        }
        Store.add("kdwm", post.put("image", images).put("time", System.currentTimeMillis()));
    }

    /** The content of an older frame (less its length: MessageParserUtil.BSMessageToByte). */
    private static byte[] content(byte[] rest) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(rest);
        b.getInt();
        b.getInt(); // the command, the message id
        for (int i = 0; i < 3; i++) { // receiver, sender, time: each a length and its bytes; the first two with their type
            int length = b.getInt();
            b.position(b.position() + length);
            if (i < 2) b.getInt();
        }
        b.getInt();
        b.getInt(); // content type, encoding
        byte[] content = new byte[b.getInt()];
        b.get(content);
        return content;
    }

    /** Command 48 of the older frames: the user's zone background (its address), kept on the profile as zoomBg, answered with 49. */
    private void keepZoneBackground(byte[] rest) throws Exception {
        byte[] url = content(rest);
        synchronized (ChatServer.class) {
            profile().put("zoomBg", new String(url, java.nio.charset.StandardCharsets.UTF_8));
        }
        sendOlder(49, url); // RET_SET_WM_SPACE_TITLE_BG
    }

    /** An older frame to the user (MessageParserUtil.BSMessageToByte's form) from the server: the command and its content. */
    private void sendOlder(int command, byte[] content) throws IOException {
        java.io.ByteArrayOutputStream frame = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream d = new java.io.DataOutputStream(frame);
        byte[] to = uid.getBytes(), from = "server".getBytes(), time = String.valueOf(System.currentTimeMillis()).getBytes();
        d.writeInt(0); // the length, below
        d.writeInt(command);
        d.writeInt(0);
        d.writeInt(to.length);
        d.write(to);
        d.writeInt(com.dh.m3g.common.UserType.PEOPLE);
        d.writeInt(from.length);
        d.write(from);
        d.writeInt(com.dh.m3g.common.UserType.SERVER);
        d.writeInt(time.length);
        d.write(time);
        d.writeInt(com.dh.m3g.common.ContentType.TEXT);
        d.writeInt(com.dh.m3g.common.EnCodeType.DEFAULT);
        d.writeInt(content.length);
        d.write(content);
        byte[] bytes = frame.toByteArray();
        java.nio.ByteBuffer.wrap(bytes).putInt(0, bytes.length);
        synchronized (this) {
            out.write(bytes);
            out.flush();
        }
    }

    /** The legion of the signed-in user (the editors' "legion_member" {uid, corp}), or null. */
    private String corp() {
        List<JSONObject> member = Store.where("legion_member", "uid", uid);
        return member.isEmpty() ? null : member.get(member.size() - 1).optString("corp");
    }

    private static boolean handed(JSONArray handed, String uid) {
        for (int i = 0; i < handed.length(); i++) if (uid.equals(handed.optString(i))) return true;
        return false;
    }

    private static DhKdMessenger.CorpGroupMessage corpMessage(JSONObject m) {
        return DhKdMessenger.CorpGroupMessage.newBuilder().setMessageid(m.optLong("messageid")).setSender(m.optLong("sender"))
                .setTime(m.optLong("time")).setMessage(m.optString("message")).setName(m.optString("name")).build();
    }

    /** A kept message as its receiver gets it: uid is the sender. */
    private static DhKdMessenger.KDMessage message(JSONObject m) throws Exception {
        JSONObject sender = user(m.optString("sender"));
        return DhKdMessenger.KDMessage.newBuilder().setUid(m.optString("sender")).setContentType(m.optInt("contentType"))
                .setContent(m.optString("content")).setMsgId(m.optInt("msgId")).setTime(m.optLong("time"))
                .setNick(m.has("nick") ? m.optString("nick") : sender.optString("nick"))
                .setIcon(m.has("icon") ? m.optString("icon") : sender.optString("avatar"))
                .setReceiverType(m.optInt("receiverType", 1)).setRemark(m.optString("remark")).build();
    }

    private static DhKdMessenger.AddFriend request(JSONObject r) throws Exception {
        return DhKdMessenger.AddFriend.newBuilder().setUserId(r.optString("to")).setUser(info(user(r.optString("from"))))
                .setContent(r.optString("content")).setTime(r.optLong("time")).build();
    }

    /** A user's profile as kept; a user who signed in but kept none has their sign-in name as nick. */
    static JSONObject user(String uid) throws Exception {
        List<JSONObject> found = Store.where("chat_user", "account", uid);
        if (!found.isEmpty()) return found.get(found.size() - 1);
        String nick = CommunityHandlers.nickOf(uid);
        return new JSONObject().put("account", uid).put("nick", nick.isEmpty() ? uid : nick);
    }

    /** The signed-in user's profile, kept as "chat_user" if it was not, so that what is put on it stays. */
    private JSONObject profile() throws Exception {
        JSONObject me = user(uid);
        if (Store.where("chat_user", "account", uid).isEmpty()) Store.add("chat_user", me);
        return me;
    }

    static DhKdMessenger.KDUserInfo info(JSONObject u) {
        return DhKdMessenger.KDUserInfo.newBuilder().setAccount(u.optString("account")).setNick(u.optString("nick"))
                .setAvatar(u.optString("avatar")).setSex(u.optInt("sex")).setAge(u.optInt("age"))
                .setAreaId(u.optInt("areaId")).setSign(u.optString("sign")).setProvince(u.optString("province"))
                .setCity(u.optString("city")).setType(u.optInt("type", 1)).setTime(u.optLong("time")).build();
    }

    private static boolean friends(String a, String b) {
        for (JSONObject f : Store.where("chat_friend", "uid", a)) if (f.optString("friend").equals(b)) return true;
        return false;
    }

    private static boolean attends(String a, String b) {
        for (JSONObject f : Store.where("chat_attention", "uid", a)) if (f.optString("target").equals(b)) return true;
        return false;
    }

    /** DhKdMessenger.KDRelationType of a user to another: friend, both attending, attending, a fan, none. */
    private static int relation(String a, String b) {
        if (friends(a, b)) return DhKdMessenger.KDRelationType.TYPE_FRIEND.getNumber();
        boolean to = attends(a, b), from = attends(b, a);
        return (to && from ? DhKdMessenger.KDRelationType.TYPE_ATTENTION_AND_FANS : to ? DhKdMessenger.KDRelationType.TYPE_ATTENTION
                : from ? DhKdMessenger.KDRelationType.TYPE_FANS : DhKdMessenger.KDRelationType.TYPE_DEFAULT).getNumber();
    }

    /** The other users' profiles: of one sex where asked (1 a man, 0 a woman) and of one area where above 0. */
    private List<JSONObject> others(int sex, int area) throws Exception {
        java.util.Map<String, JSONObject> found = new java.util.LinkedHashMap<>(); // a user's last profile
        for (JSONObject u : Store.list("chat_user")) found.put(u.optString("account"), u);
        found.remove(uid);
        found.values().removeIf(u -> (area > 0 && u.optInt("areaId") != area) || (sex >= 0 && (u.optInt("sex") == 1) != (sex == 1)));
        return new ArrayList<>(found.values());
    }

    private static List<JSONObject> page(List<JSONObject> all, int page, int size) {
        return all.subList(Math.min(all.size(), page * size), Math.min(all.size(), (page + 1) * size));
    }

    /** Metres from a place to a user's kept place. */
    private static double distance(JSONObject u, double lat, double lng) {
        double a = Math.toRadians(lat), b = Math.toRadians(u.optDouble("latitude"));
        double h = Math.pow(Math.sin((b - a) / 2), 2)
                + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(u.optDouble("longitude") - lng) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static DhKdMessenger.KDUserInfoWithLocation located(JSONObject u, double lat, double lng) {
        DhKdMessenger.KDUserInfoWithLocation.Builder b = DhKdMessenger.KDUserInfoWithLocation.newBuilder()
                .setAccount(u.optString("account")).setNick(u.optString("nick")).setAvatar(u.optString("avatar"))
                .setSex(u.optInt("sex")).setAge(u.optInt("age")).setAreaId(u.optInt("areaId")).setSign(u.optString("sign"))
                .setProvince(u.optString("province")).setCity(u.optString("city")).setType(u.optInt("type", 1));
        if (u.has("latitude")) {
            b.setLatitude(u.optDouble("latitude")).setLongitude(u.optDouble("longitude")).setDistance(distance(u, lat, lng));
        }
        return b.build();
    }

    /** Whether the session is one that the passport's op=check handed out to that uid ("sign_in"). */
    static boolean signedIn(String uid, String session) {
        for (JSONObject s : Store.where("sign_in", "uid", uid)) {
            if (s.optString("session").equals(session)) return true;
        }
        return false;
    }

    private void answer(CommandProtocol command, byte[] body) throws Exception {
        if (command == null) return;
        if (command == CommandProtocol.LOGIN) {
            DhKdMessenger.KDLoginInfo login = DhKdMessenger.KDLoginInfo.parseFrom(body);
            if (!signedIn(login.getAccountId(), login.getVerifyToken())) {
                send(CommandProtocol.LOGIN_RET, DhKdMessenger.KDLoginRet.newBuilder().setCode(1001)
                        .setMessage("登录已失效，请重新登录").build());
                return;
            }
            uid = login.getAccountId();
            ChatServer earlier = SIGNED_IN.put(uid, this);
            if (earlier != null && earlier != this && earlier.open) { // signed in elsewhere: the earlier device goes offline
                earlier.open = false;
                try {
                    earlier.send(CommandProtocol.LOGOUT, null);
                } catch (IOException e) {
                    // that device is gone already
                }
            }
            synchronized (ChatServer.class) {
                if (Store.where("chat_user", "account", uid).isEmpty()) {
                    Store.add("chat_user", new JSONObject().put("account", uid).put("nick", login.getAccountName()));
                }
            }
            DhKdMessenger.KDAreaList.Builder areas = DhKdMessenger.KDAreaList.newBuilder();
            JSONArray list = new JSONArray();
            for (JSONObject a : Store.list("area")) {
                areas.addInfo(DhKdMessenger.KDAreaInfo.newBuilder().setAreaId(a.optInt("areaId")).setName(a.optString("name")));
                list.put(new JSONObject().put("id", a.optInt("areaId")).put("name", a.optString("name")));
            }
            String key = UUID.randomUUID().toString(), fileUrl = "http://" + CommunityHandlers.HOST + UPLOAD;
            send(CommandProtocol.LOGIN_RET, DhKdMessenger.KDLoginRet.newBuilder().setCode(1).setUserInfo(info(user(uid)))
                    .setKdKey(key).setFileUrl(fileUrl).setMaxFN(9).setHeartBeat(15)
                    .setAreaList(areas).setServerTime(System.currentTimeMillis()).build());
            // the same again as command 35 of the older frames (PUSH_AREA_INFO), which the app caches as 大区信息
            sendOlder(35, new JSONObject().put("list", list).put("fileUrl", fileUrl).put("wmkey", key).put("maxFN", 9)
                    .toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            List<JSONObject> legion = Store.where("legion", "corp", corp());
            if (!legion.isEmpty()) { // a legion member: the legion's id, name and area
                JSONObject l = legion.get(legion.size() - 1);
                send(CommandProtocol.RECEIVE_CORP_INFO, DhKdMessenger.ReceiveCorpInfo.newBuilder().setCorpid(l.optLong("id"))
                        .setCorpname(l.optString("name")).setAreaid(l.optInt("areaid", user(uid).optInt("areaId"))).build());
            }
            for (Object[] c : early) answer((CommandProtocol) c[0], (byte[]) c[1]);
            early.clear();
            return;
        }
        if (uid == null) { // nothing but sign-in before sign-in: the rest waits for it
            early.add(new Object[] {command, body});
            return;
        }
        switch (command) {
            case KEEP_ALIVE:
                send(CommandProtocol.KEEP_ALIVE, null);
                break;
            case GET_FRIENDS_LIST: {
                DhKdMessenger.FriendList.Builder list = DhKdMessenger.FriendList.newBuilder().setInitEnd(true).setIsAll(true)
                        .addUsers(info(user(uid))); // the user's own record first: the app keeps it among their contacts
                for (JSONObject f : Store.where("chat_friend", "uid", uid)) {
                    list.addUsers(info(new JSONObject(user(f.optString("friend")).toString()).put("time", f.optLong("time")).put("type", 1)));
                }
                send(CommandProtocol.FRIENDS_LIST, list.build());
                break;
            }
            case SEND_MESSAGE: {
                DhKdMessenger.KDMessage m = DhKdMessenger.KDMessage.parseFrom(body);
                long now = System.currentTimeMillis();
                Store.add("chat_message", new JSONObject().put("sender", uid).put("receiver", m.getUid())
                        .put("contentType", m.getContentType()).put("content", m.getContent()).put("msgId", m.getMsgId())
                        .put("time", now).put("nick", m.getNick()).put("icon", m.getIcon())
                        .put("receiverType", m.getReceiverType()).put("remark", m.getRemark()).put("delivered", false));
                send(CommandProtocol.SEND_MESSAGE_RET, DhKdMessenger.KDMessageACK.newBuilder().setMsgId(m.getMsgId()).setTime(now).build());
                break;
            }
            case SEND_LINK_ICON_MESSAGE: { // a link with an icon (a red packet, a shared page) for a friend
                DhKdMessenger.MessageWithIconLink m = DhKdMessenger.MessageWithIconLink.parseFrom(body);
                long now = System.currentTimeMillis();
                Store.add("chat_link_message", new JSONObject().put("sender", uid).put("receiver", m.getUid()).put("title", m.getTitle())
                        .put("content", m.getContent()).put("link", m.getLink()).put("icon", m.getIcon()).put("msgId", m.getMsgId())
                        .put("time", now).put("nick", m.getSenderNick()).put("senderIcon", m.getSenderIcon())
                        .put("type", m.getType()).put("receiverType", m.getReceiverType()).put("delivered", false));
                send(CommandProtocol.SEND_LINK_ICOM_MESSAGE_RET, DhKdMessenger.KDMessageACK.newBuilder().setMsgId(m.getMsgId()).setTime(now).build());
                break;
            }
            case ADD_BUDDY: {
                DhKdMessenger.AddFriend request = DhKdMessenger.AddFriend.parseFrom(body);
                if (!friends(uid, request.getUserId())) {
                    Store.add("chat_friend_request", new JSONObject().put("from", uid).put("to", request.getUserId())
                            .put("content", request.getContent()).put("time", System.currentTimeMillis()).put("delivered", false));
                }
                break;
            }
            case COMFIRM_ADD_BUDDY: {
                DhKdMessenger.ComfirmAddFriend confirm = DhKdMessenger.ComfirmAddFriend.parseFrom(body);
                String other = confirm.getUserId();
                boolean asked = false;
                for (JSONObject r : Store.where("chat_friend_request", "from", other)) asked |= r.optString("to").equals(uid);
                if (!asked) {
                    send(CommandProtocol.COMFIRM_ADD_BUDDY_RET, DhKdMessenger.ComfirmAddFriendRet.newBuilder().setCode(0)
                            .setMessage("对方没有请求加你为好友").build());
                    break;
                }
                long now = System.currentTimeMillis();
                if (!friends(uid, other)) {
                    Store.add("chat_friend", new JSONObject().put("uid", uid).put("friend", other).put("time", now));
                    Store.add("chat_friend", new JSONObject().put("uid", other).put("friend", uid).put("time", now));
                }
                send(CommandProtocol.COMFIRM_ADD_BUDDY_RET, DhKdMessenger.ComfirmAddFriendRet.newBuilder().setCode(1)
                        .setUser(info(user(other))).build());
                break;
            }
            case DEL_BUDDY: {
                String other = DhKdMessenger.DeleteFriend.parseFrom(body).getUserId();
                for (JSONObject f : Store.where("chat_friend", "uid", uid)) if (f.optString("friend").equals(other)) Store.remove("chat_friend", f);
                for (JSONObject f : Store.where("chat_friend", "uid", other)) if (f.optString("friend").equals(uid)) Store.remove("chat_friend", f);
                break;
            }
            case GET_USER_INFO_BY_UID: {
                String id = DhKdMessenger.GetUserDetailInfoByUid.parseFrom(body).getUserId();
                boolean known = !Store.where("chat_user", "account", id).isEmpty();
                DhKdMessenger.GetUserDetailInfoByIdRet.Builder ret = DhKdMessenger.GetUserDetailInfoByIdRet.newBuilder().setFlag(known);
                if (known) ret.setUser(info(user(id)));
                send(CommandProtocol.GET_USER_INFO_BY_UID_RET, ret.build());
                break;
            }
            case GET_USER_INFO_BY_KEYWORD: {
                String word = DhKdMessenger.GetUserInfoByKeyWord.parseFrom(body).getKeyWord();
                DhKdMessenger.GetUserInfoByKeyWordRet.Builder ret = DhKdMessenger.GetUserInfoByKeyWordRet.newBuilder();
                java.util.Map<String, JSONObject> users = new java.util.LinkedHashMap<>(); // a user's last profile
                for (JSONObject u : Store.list("chat_user")) users.put(u.optString("account"), u);
                for (JSONObject u : users.values()) {
                    if (!word.isEmpty() && (u.optString("account").equals(word) || u.optString("nick").contains(word))) ret.addUser(info(u));
                }
                send(CommandProtocol.GET_USER_INFO_BY_KEYWORD_RET, ret.build());
                break;
            }
            case UPDATE_USER_INFO: {
                DhKdMessenger.KDUserInfo sent = DhKdMessenger.KDUserInfo.parseFrom(body);
                JSONObject u = profile();
                if (sent.hasNick()) u.put("nick", sent.getNick());
                if (sent.hasAvatar()) u.put("avatar", sent.getAvatar());
                if (sent.hasSex()) u.put("sex", sent.getSex());
                if (sent.hasSign()) u.put("sign", sent.getSign());
                if (sent.hasAreaId()) u.put("areaId", sent.getAreaId());
                if (sent.hasProvince()) u.put("province", sent.getProvince());
                if (sent.hasCity()) u.put("city", sent.getCity());
                send(CommandProtocol.UPDATE_USER_INFO_RET, DhKdMessenger.UpdateUserInfoRet.newBuilder().setRetcode(1).build());
                break;
            }
            case CREATE_GRAFFITI: {
                DhKdMessenger.GraffitiInfo g = DhKdMessenger.GraffitiInfo.parseFrom(body);
                JSONObject me = user(uid);
                JSONObject kept = Store.add("graffiti", new JSONObject().put("uid", uid).put("nick", me.optString("nick"))
                        .put("icon", me.optString("avatar")).put("sex", me.optInt("sex")).put("area", me.optInt("areaId"))
                        .put("topic", g.getTopic()).put("ct", g.getContent()).put("img", new JSONArray(g.getImageList()))
                        .put("ln", g.getLongitude()).put("lt", g.getLatitude()).put("loc", g.getAddress())
                        .put("city", g.getCity()).put("theme", g.getTheme()).put("time", System.currentTimeMillis()));
                send(CommandProtocol.CREATE_GRAFFITI_RET, DhKdMessenger.GraffitiInfoRet.newBuilder().setCode(1)
                        .setUnitId(String.valueOf(kept.get("id"))).setMessage("发布成功").build());
                break;
            }
            case DELETE_GRAFFITI: {
                String id = DhKdMessenger.DeleteGraffiti.parseFrom(body).getUnitId();
                for (JSONObject g : Store.where("graffiti", "id", id)) if (g.optString("uid").equals(uid)) Store.remove("graffiti", g);
                send(CommandProtocol.DELETE_GRAFFITI_RET, null);
                break;
            }
            case PRAISE_GRAFFITI: {
                String id = DhKdMessenger.PraiseGraffiti.parseFrom(body).getUnitId();
                synchronized (ChatServer.class) {
                    boolean given = false;
                    for (JSONObject p : Store.where("graffiti_praise", "gid", id)) given |= p.optString("uid").equals(uid);
                    if (!given) Store.add("graffiti_praise", new JSONObject().put("gid", id).put("uid", uid));
                }
                send(CommandProtocol.PRAISE_GRAFFITI_RET, null);
                break;
            }
            case CANCEL_PRAISE_GRAFFITI: {
                String id = DhKdMessenger.CancelPraiseGraffiti.parseFrom(body).getUnitId();
                for (JSONObject p : Store.where("graffiti_praise", "gid", id)) if (p.optString("uid").equals(uid)) Store.remove("graffiti_praise", p);
                send(CommandProtocol.CANCEL_PRAISE_GRAFFITI_RET, null);
                break;
            }
            case COMMENT_GRAFFITI: {
                DhKdMessenger.CommentGraffiti c = DhKdMessenger.CommentGraffiti.parseFrom(body);
                String gid = c.getGraffitiId();
                if (Store.where("graffiti", "id", gid).isEmpty()) {
                    send(CommandProtocol.COMMENT_GRAFFITI_RET, DhKdMessenger.CommentGraffitiRet.newBuilder().setCode(0)
                            .setMessage("涂鸦不存在").setUnitId(c.getUnitId()).build());
                    break;
                }
                JSONObject comment = new JSONObject().put("gid", gid).put("uid", uid).put("nick", c.getNick())
                        .put("icon", c.getIcon()).put("ct", c.getContent()).put("emoji", new JSONArray(c.getEmojiList()))
                        .put("time", System.currentTimeMillis());
                if (!c.getPid().isEmpty() && !"0".equals(c.getPid())) {
                    comment.put("pid", c.getPid()).put("puid", c.getPuid()).put("pnick", c.getPnick());
                }
                Store.add("graffiti_comment", comment);
                send(CommandProtocol.COMMENT_GRAFFITI_RET, DhKdMessenger.CommentGraffitiRet.newBuilder().setCode(1)
                        .setGraffitiCommentId(String.valueOf(comment.get("id"))).setMessage("").setUnitId(c.getUnitId()).build());
                break;
            }
            case SHIELD_USER_GRAFFITI: // the user blocks a painter: the wall leaves out their graffiti ("graffiti_block": uid, target)
                Store.add("graffiti_block", new JSONObject().put("uid", uid).put("target", DhKdMessenger.ShieldUserGraffiti.parseFrom(body).getUid()));
                break;
            case DELETE_COMMENT_GRAFFITI: {
                DhKdMessenger.DeleteCommentGraffiti d = DhKdMessenger.DeleteCommentGraffiti.parseFrom(body);
                for (JSONObject c : Store.list("graffiti_comment")) {
                    String id = String.valueOf(c.get("id"));
                    if ((id.equals(d.getUnitId()) || id.equals(d.getGraffitiId())) && c.optString("uid").equals(uid)) Store.remove("graffiti_comment", c);
                }
                send(CommandProtocol.DELETE_COMMENT_GRAFFITI_RET, null);
                break;
            }
            case ATTENTION_USER: {
                String other = DhKdMessenger.AttentionUser.parseFrom(body).getUid();
                synchronized (ChatServer.class) {
                    if (!attends(uid, other)) Store.add("chat_attention", new JSONObject().put("uid", uid).put("target", other));
                }
                send(CommandProtocol.ATTENTION_USER_RET, DhKdMessenger.AttentionUserRet.newBuilder().setCode(1).setUid(other)
                        .setMessage("").build());
                break;
            }
            case DELETE_ATTENTION_USER: {
                String other = DhKdMessenger.DeleteAttentionUser.parseFrom(body).getUid();
                for (JSONObject a : Store.where("chat_attention", "uid", uid)) if (a.optString("target").equals(other)) Store.remove("chat_attention", a);
                send(CommandProtocol.DELETE_ATTENTION_USER_RET, null);
                break;
            }
            case SEARCH_RELATION_TYPE: {
                String other = DhKdMessenger.SearchRelationType.parseFrom(body).getUserId();
                send(CommandProtocol.SEARCH_RELATION_TYPE_RET, DhKdMessenger.SearchRelationTypeRet.newBuilder()
                        .setRelationType(relation(uid, other)).build());
                break;
            }
            case GET_USER_ALBUM: {
                String other = DhKdMessenger.GetUserAlbum.parseFrom(body).getUserId();
                DhKdMessenger.GetUserAlbumRet.Builder ret = DhKdMessenger.GetUserAlbumRet.newBuilder().setCode(true).setUid(other)
                        .setZoomBg(user(other).optString("zoomBg")).setAttention(Store.where("chat_attention", "uid", other).size())
                        .setFans(Store.where("chat_attention", "target", other).size()).setRelationType(relation(uid, other));
                for (JSONObject a : Store.where("chat_album", "uid", other)) ret.addAlbum(a.optString("url"));
                send(CommandProtocol.GET_USER_ALBUM_RET, ret.build());
                break;
            }
            case AWARD_BAMBOO_LIST: {
                DhKdMessenger.AwardItemList.Builder ret = DhKdMessenger.AwardItemList.newBuilder();
                for (JSONObject item : Store.list("award_item")) {
                    ret.addItemList(DhKdMessenger.AwardItemInfo.newBuilder().setId(item.optString("id")).setName(item.optString("name"))
                            .setPrice(item.optString("price")).setIcon(item.optString("icon")).setCharm(item.optInt("charm")));
                }
                List<JSONObject> wallet = Store.where("bamboo_wallet", "uid", uid);
                send(CommandProtocol.AWARD_BAMBOO_LIST_RET, ret.setBamboo(wallet.isEmpty() ? 0 : wallet.get(0).optInt("gold")).build());
                break;
            }
            case AWARD_BAMBOO: { // a gift: priced from the editors' "award_item", paid from the giver's "bamboo_wallet"
                DhKdMessenger.AwardBamboo gift = DhKdMessenger.AwardBamboo.parseFrom(body);
                List<JSONObject> items = Store.where("award_item", "id", gift.getItem());
                DhKdMessenger.AwardBambooRet.Builder ret = DhKdMessenger.AwardBambooRet.newBuilder();
                synchronized (ChatServer.class) {
                    List<JSONObject> wallet = Store.where("bamboo_wallet", "uid", uid);
                    int bamboo = wallet.isEmpty() ? 0 : wallet.get(0).optInt("gold");
                    JSONObject item = items.isEmpty() ? null : items.get(items.size() - 1);
                    int cost = item == null ? 0 : gift.getNumber() * item.optInt("price");
                    if (item == null || gift.getNumber() < 1) {
                        ret.setCode(0).setMsg("礼物不存在").setBamboo(bamboo);
                    } else if (bamboo < cost) {
                        ret.setCode(0).setMsg("竹笋不足").setBamboo(bamboo);
                    } else {
                        if (cost > 0) wallet.get(0).put("gold", bamboo - cost);
                        JSONObject to = user(gift.getReceiver());
                        Store.add("charm_gift", new JSONObject().put("sender", uid).put("receiver", gift.getReceiver())
                                .put("item", gift.getItem()).put("name", item.optString("name")).put("num", gift.getNumber())
                                .put("charm", gift.getNumber() * item.optInt("charm")).put("time", System.currentTimeMillis() / 1000)
                                .put("sender_nick", gift.getNick()).put("sender_avatar", gift.getAvatar())
                                .put("receiver_nick", to.optString("nick")).put("receiver_avatar", to.optString("avatar")).put("delivered", false));
                        ret.setCode(1).setMsg("打赏成功").setBamboo(bamboo - cost);
                    }
                }
                send(CommandProtocol.AWARD_BAMBOO_RET, ret.build());
                break;
            }
            case GET_RECOMMEND_USERS: { // users not yet friends, the newest first, ten a page
                DhKdMessenger.GetRecommendUser ask = DhKdMessenger.GetRecommendUser.parseFrom(body);
                DhKdMessenger.GetRecommendUserRet.Builder ret = DhKdMessenger.GetRecommendUserRet.newBuilder();
                List<JSONObject> strangers = others(-1, -1);
                strangers.removeIf(u -> friends(uid, u.optString("account")));
                java.util.Collections.reverse(strangers);
                for (JSONObject u : page(strangers, ask.getPage(), 10)) ret.addUser(located(u, ask.getLatitude(), ask.getLongitude()));
                send(CommandProtocol.GET_RECOMMEND_USERS_RET, ret.build());
                break;
            }
            case GET_NEARBY_USERS: { // the asker's place is kept; users with a place, nearest first, twenty a page
                DhKdMessenger.GetNearbyUser ask = DhKdMessenger.GetNearbyUser.parseFrom(body);
                profile().put("latitude", ask.getLatitude()).put("longitude", ask.getLongitude());
                List<JSONObject> near = new ArrayList<>();
                for (JSONObject u : others(ask.hasSex() ? ask.getSex() : -1, ask.getArea())) if (u.has("latitude")) near.add(u);
                near.sort(java.util.Comparator.comparingDouble(u -> distance(u, ask.getLatitude(), ask.getLongitude())));
                DhKdMessenger.GetNearbyUserRet.Builder ret = DhKdMessenger.GetNearbyUserRet.newBuilder();
                for (JSONObject u : page(near, ask.getPage(), 20)) ret.addUsers(located(u, ask.getLatitude(), ask.getLongitude()));
                send(CommandProtocol.GET_NEARBY_USERS_RET, ret.build());
                break;
            }
            case GET_SAME_AREA_USERS: { // the users of an area (all areas for 0), twenty a page
                DhKdMessenger.GetSameAreaUser ask = DhKdMessenger.GetSameAreaUser.parseFrom(body);
                DhKdMessenger.GetSameAreaUserRet.Builder ret = DhKdMessenger.GetSameAreaUserRet.newBuilder();
                for (JSONObject u : page(others(ask.hasSex() ? ask.getSex() : -1, ask.getArea()), ask.getPage(), 20)) {
                    ret.addUser(located(u, 0, 0));
                }
                send(CommandProtocol.GET_SAME_AREA_USERS_RET, ret.build());
                break;
            }
            case QUERY_CORP_GROUP_CHAT_HISTORY: {
                DhKdMessenger.QueryCorpGroupChatHistory q = DhKdMessenger.QueryCorpGroupChatHistory.parseFrom(body);
                DhKdMessenger.QueryCorpGroupChatHistoryRet.Builder ret = DhKdMessenger.QueryCorpGroupChatHistoryRet.newBuilder().setAreaid(q.getAreaid());
                synchronized (ChatServer.class) {
                    for (JSONObject m : Store.where("legion_message", "corp", corp())) {
                        if (m.optLong("time") > q.getTime()) continue;
                        JSONArray handed = m.optJSONArray("handed");
                        if (handed == null) m.put("handed", handed = new JSONArray());
                        if (!handed(handed, uid)) handed.put(uid);
                        ret.addMessage(corpMessage(m));
                    }
                }
                send(CommandProtocol.QUERY_CORP_GROUP_CHAT_HISTORY_RET, ret.build());
                break;
            }
            case SEND_CORP_GROUP_CHAT_MESSAGE: {
                DhKdMessenger.SendCorpGroupChatMessage sent = DhKdMessenger.SendCorpGroupChatMessage.parseFrom(body);
                if (corp() == null) break; // no legion: no one to hand it to
                for (DhKdMessenger.CorpGroupMessage m : sent.getMessageList()) {
                    Store.add("legion_message", new JSONObject().put("corp", corp()).put("areaid", sent.getAreaid())
                            .put("messageid", m.getMessageid()).put("sender", uid).put("name", m.getName())
                            .put("message", m.getMessage()).put("time", m.getTime()));
                }
                break;
            }
            default:
                System.out.println("stand-in chat: no answer to " + command);
        }
    }
}
