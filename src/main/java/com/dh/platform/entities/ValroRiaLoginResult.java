/*
 * Holds ten public login fields, each starting as an empty string. A login reply fills them, and
 * isLogin checks them to decide whether the user counts as signed in.
 */
package com.dh.platform.entities;

import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;

public class ValroRiaLoginResult
{
	public String accountid = ""; // 用户id
	public String account = "";// 用户帐号
	public String guestid = ""; // 游客ID
	public String token = ""; // 用户token
	public String logintype = ""; // 登陆类型
	public String mobileinfo = "";// 手机信息
	public String sign = ""; // 签名
	public String timestamp = ""; // 时间戳
	public String memo = ""; // 备注
	public String accountview = ""; // 用户相关信息

	public void clear()
	{
		accountid = "";
		account = "";
		guestid = "";
		token = "";
		logintype = "";
		this.mobileinfo = "";
		this.sign = "";
		this.timestamp = "";
		this.memo = "";
		this.accountview = "";
	}

	/**
	 * Accepts either of two complete shapes: a guest login needs guestid and mobileinfo, and an
	 * account login needs account, accountid and token. For example, guestid "g1" with an empty
	 * mobileinfo and an empty token gives false.
	 */
	public boolean isLogin()
	{
		Log.d(this.toString());
		boolean isGuestLogin = false;
		boolean isAccountLogin = false;

		if (!DHTextUtils.isEmpty(guestid)
				&& !DHTextUtils.isEmpty(mobileinfo)) { // 游客登录
			isGuestLogin = true;
		}

		if (!DHTextUtils.isEmpty(account)
				&& !DHTextUtils.isEmpty(accountid)
				&& !DHTextUtils.isEmpty(token)) { // 帐号登录
			isAccountLogin = true;
		}

		Log.d("isGuestLogin: " + isGuestLogin + ", isAccountLogin: "
				+ isAccountLogin);
		return isGuestLogin || isAccountLogin;
	}

	@Override
	public String toString() {
		return "ValroRiaLoginResult [accountid=" + accountid + ", account="
				+ account + ", guestid=" + guestid + ", token=" + token
				+ ", logintype=" + logintype + ", mobileinfo=" + mobileinfo
				+ ", sign=" + sign + ", timestamp=" + timestamp + ", memo="
				+ memo + ", accountview=" + accountview + "]";
	}

}
