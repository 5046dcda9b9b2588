package com.dh.m3g.api;

import com.dh.kd.messenger.DhKdMessenger;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.MessageType;
import com.dh.m3g.common.User;
import com.dh.m3g.service.M3GService;

/**
 * The friend requests of the older greeting screen, over the chat server's connection that
 * M3GService holds for the signed-in user.
 */
public class FriendApi {
	private final ClientServerThread connection;

	private FriendApi(ClientServerThread connection) {
		this.connection = connection;
	}

	/** The signed-in session's requests, or null when that session has no connection. */
	public static FriendApi create(String token) {
		ClientServerThread connection = M3GService.getCsThread();
		if (connection == null || token == null || KDUserManager.loginUser == null
				|| !token.equals(KDUserManager.loginUser.getToken()))
			return null;
		return new FriendApi(connection);
	}

	/**
	 * Sends a request of the given kind to a user: SAY_HELLO asks them to be friends, with the
	 * words typed and the sender's profile. False when it could not be sent.
	 */
	public boolean sendRequest(String uid, int type, String words) {
		User me = KDUserManager.getUser();
		if (type != MessageType.SAY_HELLO || me == null)
			return false;
		DhKdMessenger.KDUserInfo sender = DhKdMessenger.KDUserInfo.newBuilder().setAccount(text(me.getUid()))
				.setNick(text(me.getNick())).setAvatar(text(me.getAvatar())).setAreaId(me.getAreaId())
				.setSign(text(me.getSign())).setProvince(text(me.getProvince())).setCity(text(me.getCity())).setTime(System.currentTimeMillis()).build();
		return connection.requestAddBuddy(uid, sender, words);
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
