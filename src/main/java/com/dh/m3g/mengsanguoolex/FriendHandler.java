package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dh.m3g.common.FriendInfo;

/**
 * The main-thread handler that the friends' pages (KDWMFriendActivity, NewFriendActivity,
 * FriendActivity) create for their page; it keeps the page it serves. On the new friends page,
 * message 2 is a friend picked in the list ("isIAdd": the requests the user sent, "pos").
 */
class FriendHandler extends Handler {
	final Activity activity;

	FriendHandler(Activity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2 && activity instanceof NewFriendActivity) {
			NewFriendActivity page = (NewFriendActivity) activity;
			Bundle data = msg.getData();
			boolean sent = data.getBoolean("isIAdd");
			int pos = data.getInt("pos");
			if (sent) {
				page.confirmedIndex = pos;
			} else {
				page.pendingIndex = pos;
			}
			page.showFriend((FriendInfo) (sent ? page.confirmedList : page.pendingList).get(pos), sent);
		}
	}
}
