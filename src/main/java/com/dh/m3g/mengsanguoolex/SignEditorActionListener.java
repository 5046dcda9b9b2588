package com.dh.m3g.mengsanguoolex;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The enter key of the sign field saves, as the save button does.
 */
class SignEditorActionListener implements TextView.OnEditorActionListener {
	private final EditSignActivity activity;

	SignEditorActionListener(EditSignActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		SaveClickListener.returnResult(activity);
		return true;
	}
}
