package com.dh.m3g.util2;

import android.app.Dialog;
import android.view.View;

/**
 * Closes its dialog when the button is clicked: ConfirmDialog's button when no listener is given.
 */
public class DismissListener implements View.OnClickListener {
	private final Dialog dialog;

	public DismissListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
