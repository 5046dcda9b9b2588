package com.dh.m3g.common;

import android.content.Context;
import android.os.Bundle;

/**
 * The signed-in account as the older friend, chat and gift screens and {@link
 * com.dh.m3g.service.LocalService} read it, under each name they use: its session (token,
 * server, ids) and its profile. It is filled from {@link KDUserManager}, which keeps the login
 * (from the launch bundle or the saved preferences), and shares its user with it.
 */
public class AccountHolder {
	public static SessionHolder CurrentAccount;
	public static SessionHolder serverAccount;
	public static SessionHolder current;
	public static SessionHolder loginSession;
	public static SessionHolder instance;
	public static SessionHolder account;
	public static UserInfo userInfo;
	public static UserInfo user;
	public static UserInfo currentUser;

	/**
	 * Signs in from the bundle's uid, username, token, ip and port (and password, if given);
	 * without them, the login already held or else the saved one is used.
	 */
	public static void init(Context context, Bundle bundle) {
		KDUserManager.init(context, bundle);
		if (KDUserManager.loginUser == null)
			return;
		SessionHolder session = new SessionHolder(KDUserManager.loginUser);
		if (bundle != null && bundle.containsKey("password"))
			session.setLoginPassword(bundle.getString("password"));
		CurrentAccount = serverAccount = current = loginSession = instance = account = session;
		User u = KDUserManager.user;
		if (u != null)
			setUserInfo(u instanceof UserInfo ? (UserInfo) u : new UserInfo(u));
	}

	public static void load(Context context, Bundle bundle) {
		init(context, bundle);
	}

	public static void loadAccount(Context context, Bundle bundle) {
		init(context, bundle);
	}

	/** A saved profile of the signed-in user takes the place of the one held. */
	public static void load(UserInfo info) {
		setUserInfo(info);
	}

	public static void setUserInfo(UserInfo info) {
		userInfo = user = currentUser = info;
		KDUserManager.user = info;
	}

	public static UserInfo getUserInfo() {
		return userInfo;
	}
}
