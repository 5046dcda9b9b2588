/*
 * Wraps one WebViewDialog: Open sets the URL and then shows it, and Close dismisses it and drops
 * the reference, after which Open and both setHeaderText calls do nothing because they check for
 * null.
 */
package com.dh.m3g.tjl.dialog;

import android.content.Context;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.web.WebViewDialog;
import com.dh.mengsanguoolex.R;

/**
 * 领取礼包页面
 *
 */
public class DialogGetGift {

	private Context context;
	private WebViewDialog mWebViewDialog;

	public static DialogGetGift newInstance(Context context) {
		return new DialogGetGift(context);
	}

	private DialogGetGift(Context context) {
		super();
		this.context = context;
		this.mWebViewDialog = new WebViewDialog(context, null, R.style.WebViewAnimTheme2, true);
	}
	
	/**
	 * 返回 WebViewDialog
	 * @return
	 */
	public WebViewDialog getWebViewDialog() {
		return this.mWebViewDialog;
	}

	/**
	 *  打开webview页面
	 */
	public void Open(String url) {
		try {
			if (mWebViewDialog != null) {
				mWebViewDialog.setWebUrl(url);
				mWebViewDialog.showDialog();
			}
		} catch (Exception ex) {
			// Any exception from setting the URL or showing the dialog is logged and not rethrown.
			Log.e(ex.toString());
		}
	}

	/**
	 * 关闭页面
	 */
	public void Close() {
		if (mWebViewDialog != null) {
			mWebViewDialog.closeDialog();
			// After Close this instance cannot show pages again; a new one must come from
			// newInstance.
			mWebViewDialog = null;
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param textId
	 */
	public void setHeaderText(int textId) {
		if (mWebViewDialog != null) {
			mWebViewDialog.setHeaderText(textId);
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param text
	 */
	public void setHeaderText(String text) {
		if (mWebViewDialog != null) {
			mWebViewDialog.setHeaderText(text);
		}
	}
}
