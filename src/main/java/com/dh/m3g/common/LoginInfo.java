package com.dh.m3g.common;

/**
 * One login to the messenger server: the account (uid, username), its session token, the
 * server's ip and port, when it logged in, its avatar and the bound token-app account.
 */
public class LoginInfo {
	private String uid;
	private String username;
	private String token;
	private String ip;
	private int port;
	private String time;
	private String avatar;
	private String tjlAccount;

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getIp() { return ip; }
	public void setIp(String ip) { this.ip = ip; }
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getTjlAccount() { return tjlAccount; }
	public void setTjlAccount(String tjlAccount) { this.tjlAccount = tjlAccount; }
}
