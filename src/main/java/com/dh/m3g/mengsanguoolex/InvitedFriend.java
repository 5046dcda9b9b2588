package com.dh.m3g.mengsanguoolex;

import android.app.Activity;

/**
 * 已邀请的好友: a friend who took the user's invite code, by uid and the code used.
 */
class InvitedFriend {
	private String uid;
	private String code;

	InvitedFriend(Activity activity) {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
