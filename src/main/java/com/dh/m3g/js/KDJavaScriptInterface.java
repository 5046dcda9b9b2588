package com.dh.m3g.js;

import android.webkit.JavascriptInterface;

/**
 * What an authorised web page may ask of the app through its JavaScript bridge: the user's
 * token (for a script), token scheme, uid, avatar, user name and name; reset drops the
 * authorisation.
 */
public interface KDJavaScriptInterface {
	@JavascriptInterface
	String getKDToken(String script);

	@JavascriptInterface
	String getKDTokenSecheme();

	@JavascriptInterface
	String getKDUid();

	@JavascriptInterface
	String getKDAvatar();

	@JavascriptInterface
	String getKDUserName();

	@JavascriptInterface
	String getKDName();

	@JavascriptInterface
	void reset();
}
