package com.dh.m3g.mengsanguoolex;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Counts down the characters left of the 80 a signature may have, from the whole text.
 */
class SignTextWatcher implements TextWatcher {
	private final EditSignActivity activity;

	SignTextWatcher(EditSignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int left = 80;
		if (s != null) {
			left = 80 - s.toString().length();
		}
		activity.wordLeftText.setText(left + "");
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
