/*
 * Holds an automatic-login record as plain fields on an ObjectJson subclass, with getters and
 * setters that neither check nor convert any value.
 */
package com.dh.m3g.tjl.entities;

import net.tsz.afinal.db.sqlite.ObjectJson;

/**
 * 自动登录实体类
 */
public class AppOnekeyLogin extends ObjectJson {
	private int token;// 账号id
	private String verifyCode;// 验证令牌
	/**
	 * Kept as a raw string; nothing in this class parses it or compares it with the current time.
	 */
	private String limitTime;// 令牌过期时间
	private String platformName;// 平台名称
	private int accountId;// 平台账号id

	public int getToken() {
		return token;
	}

	public void setToken(int token) {
		this.token = token;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(String limitTime) {
		this.limitTime = limitTime;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}
}
