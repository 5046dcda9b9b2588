package com.dh.m3g.common;

/**
 * One signed-in session: a {@link LoginInfo} (uid, login name, token, server ip and port, avatar)
 * under the names the older friend and gift screens use, with the password it was signed in
 * with, where the launch gave one.
 */
public class SessionHolder extends LoginInfo {
	private String password;

	public SessionHolder() {
	}

	/** A copy of the given login. */
	public SessionHolder(LoginInfo login) {
		setUid(login.getUid());
		setUsername(login.getUsername());
		setToken(login.getToken());
		setIp(login.getIp());
		setPort(login.getPort());
		setTime(login.getTime());
		setAvatar(login.getAvatar());
		setTjlAccount(login.getTjlAccount());
	}

	public String getId() { return getUid(); }
	public String getAccountId() { return getUid(); }
	public String getUserId() { return getUid(); }
	public String getName() { return getUsername(); }
	public String getLoginName() { return getUsername(); }
	public String getLoginToken() { return getToken(); }
	public String getHost() { return getIp(); }
	public String getLoginPassword() { return password; }
	public void setLoginPassword(String password) { this.password = password; }
}
