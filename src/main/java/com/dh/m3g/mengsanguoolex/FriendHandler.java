package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler that the friends' pages (KDWMFriendActivity, NewFriendActivity,
 * FriendActivity) create for their page; it keeps the page it serves.
 */
class FriendHandler extends Handler {
	final Activity activity;

	FriendHandler(Activity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}
