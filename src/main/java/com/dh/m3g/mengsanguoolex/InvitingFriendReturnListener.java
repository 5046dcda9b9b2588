package com.dh.m3g.mengsanguoolex;

import android.view.View;

/**
 * Back button of the invite-by-SMS page: closes it.
 */
class InvitingFriendReturnListener implements View.OnClickListener {
	private final GiftInvitingFriendActivity activity;

	InvitingFriendReturnListener(GiftInvitingFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}
