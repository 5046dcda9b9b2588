package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.view.View;

/**
 * Return button of the activities, app detail and friends pages: closes the page.
 */
class ReturnClickListener implements View.OnClickListener {
	private final Activity activity;

	ReturnClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
