package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Save button of the sign/nick editor: returns the edited text under "nick" or "sign" (by the
 * editor's type) with the type itself, and closes the editor.
 */
class SaveClickListener implements View.OnClickListener {
	private final EditSignActivity activity;

	SaveClickListener(EditSignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		returnResult(activity);
	}

	static void returnResult(EditSignActivity activity) {
		String contents;
		if ("nick".equals(activity.type)) {
			contents = activity.nickEdit.getText().toString();
		} else {
			contents = activity.signEdit.getText().toString();
		}
		Bundle bundle = new Bundle();
		bundle.putString("type", activity.type);
		bundle.putString("nick".equals(activity.type) ? "nick" : "sign", contents);
		Intent data = new Intent();
		data.putExtras(bundle);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
