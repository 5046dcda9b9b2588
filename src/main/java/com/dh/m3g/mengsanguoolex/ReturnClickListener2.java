package com.dh.m3g.mengsanguoolex;

import android.view.View;

/**
 * Back button of the sign/nick editor: closes it without a result.
 */
class ReturnClickListener2 implements View.OnClickListener {
	private final EditSignActivity activity;

	ReturnClickListener2(EditSignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
