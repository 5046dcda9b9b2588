package com.dh.m3g.tjl.openapi.javascript;

import android.content.Context;
import android.webkit.WebView;

/** The object the token module's web pages see as "csAndroid", with the page's context and view. */
public class JavaScriptInterface {
    protected final Context mContext;
    protected final WebView mWebView;

    public JavaScriptInterface(Context context) {
        this(context, null);
    }

    public JavaScriptInterface(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
    }
}
