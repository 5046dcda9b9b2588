package com.dh.m3g.service;

import android.content.Context;
import android.content.DialogInterface;

import com.dh.m3g.dialog.M3GWaitingProgressDialog;

/**
 * The waiting box that the phone binding, gift and friend screens show while they talk to the
 * server: {@link M3GWaitingProgressDialog} under the names those screens call. Each flag pair is
 * (whether Back cancels it, whether icon and text stand side by side); the listener hears Back.
 */
public class BindPhoneService extends M3GWaitingProgressDialog {

	public BindPhoneService(Context context) {
		super(context);
	}

	/** Shows the box with the default text. */
	public void setCancelable(boolean cancel, boolean horizontal) {
		show(cancel, horizontal);
	}

	/** Shows the box with the default text. */
	public void setOptions(boolean cancel, boolean horizontal) {
		show(cancel, horizontal);
	}

	public void showLoading(boolean cancel, boolean horizontal) {
		show(cancel, horizontal);
	}

	public void showDefaultLoading(boolean cancel, boolean horizontal) {
		show(cancel, horizontal);
	}

	public void showLoading(String text, boolean cancel, boolean horizontal) {
		show(text, cancel, horizontal);
	}

	public void setListener(DialogInterface.OnCancelListener listener) {
		setOnCancelListener(listener);
	}

	public void setCallback(DialogInterface.OnCancelListener listener) {
		setOnCancelListener(listener);
	}

	public void hideLoading() {
		dismiss();
	}

	public void close() {
		dismiss();
	}
}
