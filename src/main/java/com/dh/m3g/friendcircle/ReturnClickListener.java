package com.dh.m3g.friendcircle;

import android.view.View;

/** The picture grid's return button: closes the grid. */
public class ReturnClickListener implements View.OnClickListener {

	private final PublishImageGridActivity activity;

	public ReturnClickListener(PublishImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
