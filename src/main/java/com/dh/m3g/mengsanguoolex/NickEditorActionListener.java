package com.dh.m3g.mengsanguoolex;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The enter key of the nick field saves, as the save button does.
 */
class NickEditorActionListener implements TextView.OnEditorActionListener {
	private final EditSignActivity activity;

	NickEditorActionListener(EditSignActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		SaveClickListener.returnResult(activity);
		return true;
	}
}
