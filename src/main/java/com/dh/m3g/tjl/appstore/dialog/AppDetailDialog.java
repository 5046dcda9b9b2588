/*
 * A Dialog subclass whose constructors pass the context, and optionally a theme style id, straight
 * to Dialog.
 */
package com.dh.m3g.tjl.appstore.dialog;

import android.app.Dialog;
import android.content.Context;

public class AppDetailDialog extends Dialog {

	Context mContext;
	int dtheme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;

	public AppDetailDialog(Context context) {
		super(context);
	}

	public AppDetailDialog(Context context, int theme) {
		super(context, theme);
	}

	private void init() {

	}
}
