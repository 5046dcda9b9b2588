// Stand-in for com.tencent.smtt.sdk.WebViewClient of the Tencent X5 web view SDK (which downloads
// its native core on a phone): only what the tree calls. The X5 WebView stand-in calls it from
// Android's WebViewClient.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
