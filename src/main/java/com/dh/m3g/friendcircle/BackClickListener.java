package com.dh.m3g.friendcircle;

import android.view.View;

/** The folder list's return button: closes the list. */
public class BackClickListener implements View.OnClickListener {

	private final PublishPicActivity activity;

	public BackClickListener(PublishPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
