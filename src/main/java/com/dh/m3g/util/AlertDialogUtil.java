package com.dh.m3g.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * The one-choice dialog of MenuDialogUtil (showInfoAlert, dismiss), as the older screens name it,
 * and the confirm dialog they ask for with two more flags: a message with 确定 (the listener, which
 * closes it with dismiss()) and, when showCancel, 取消; cancelable lets back and an outside touch
 * close it.
 */
public class AlertDialogUtil extends MenuDialogUtil {

	private static AlertDialog confirmDialog;

	public static void showInfoAlert(Activity act, String msg, View.OnClickListener listener,
			boolean showCancel, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act).setMessage(msg)
				.setPositiveButton("确定", null).setCancelable(cancelable);
		if (showCancel) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		dismiss();
		confirmDialog = builder.create();
		confirmDialog.setCanceledOnTouchOutside(cancelable);
		confirmDialog.show();
		confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(listener);
	}

	/** Closes the dialog shown last, the one-choice or the confirm one. */
	public static void dismiss() {
		MenuDialogUtil.dismiss();
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}
}
