package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.view.View;

/**
 * Return button of the check-in and friends' posts pages: closes the page.
 */
class CloseClickListener implements View.OnClickListener {
	private final Activity activity;

	CloseClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
