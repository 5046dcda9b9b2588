package com.dh.m3g.net;

import android.content.Context;
import android.content.Intent;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.service.M3GService;

/**
 * An account's link to the chat server, as LocalService keeps it: the connection itself is the one
 * that M3GService opens and signs in (with the session token of the account's sign-in; the login
 * password is not sent to the chat server).
 */
public class ClientSocket {
	private final Context context;
	private final String loginName;

	public ClientSocket(Context context, String loginName, String loginPassword) {
		this.context = context;
		this.loginName = loginName;
	}

	/**
	 * The signed-in account's link to the chat server at that address (the one its sign-in answered,
	 * which M3GService connects to).
	 */
	public ClientSocket(Context context, String host, int port) {
		this.context = context;
		this.loginName = null;
	}

	/**
	 * Asks for the account's connection: M3GService, where it runs, connects and signs in again
	 * (always when relogin, else only without a connection); where it does not run, it is started
	 * and connects as it starts. False when no one, or another account, is signed in.
	 */
	public boolean connect(boolean relogin) {
		if (KDUserManager.loginUser == null
				|| (loginName != null && !loginName.equals(KDUserManager.loginUser.getUsername())))
			return false;
		if (!M3GService.isAlive) {
			context.startService(new Intent(context, M3GService.class));
		} else if (relogin || M3GService.getCsThread() == null) {
			M3GService.getInstance().reconnectByServiceChange();
		}
		return true;
	}
}
