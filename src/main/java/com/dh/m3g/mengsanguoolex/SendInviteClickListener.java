package com.dh.m3g.mengsanguoolex;

import android.view.View;

/**
 * Invite button: sends the invite code to the phone number given, by SMS.
 */
class SendInviteClickListener implements View.OnClickListener {
	private final GiftInvitingFriendActivity activity;

	SendInviteClickListener(GiftInvitingFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sendInvite();
	}
}
