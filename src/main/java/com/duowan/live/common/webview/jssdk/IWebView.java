/*
 * The web view surface the bridge needs: running a javascript: URL, a Context for listeners, and
 * posting work to the view's thread.
 */
package com.duowan.live.common.webview.jssdk;

import android.content.Context;

public interface IWebView {
    void loadUrl(String url);

    Context getContext();

    boolean post(Runnable runnable);
}
