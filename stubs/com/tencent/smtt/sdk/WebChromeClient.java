// Stand-in for com.tencent.smtt.sdk.WebChromeClient of the Tencent X5 web view SDK (which
// downloads its native core on a phone): only what the tree calls. The X5 WebView stand-in calls
// it from Android's WebChromeClient.
package com.tencent.smtt.sdk;

import android.os.Message;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }
}
