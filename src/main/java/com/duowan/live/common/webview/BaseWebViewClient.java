/*
 * Logs WebView SSL and resource-load errors; on any SSL error with a handler it shows the
 * "ssl_error" string resource as a toast and cancels the load rather than proceeding.
 */
package com.duowan.live.common.webview;

import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.duowan.auk.ui.widget.ArkToast;
import com.duowan.auk.util.L;
import com.duowan.live.common.webview.common.WebViewHelper;

public class BaseWebViewClient extends WebViewClient {

    private static final String TAG = "BaseWebViewClient";

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
        if (error != null) {
            L.error(TAG, "ssl error->%s , error=%d", error.getUrl(), error.getPrimaryError());
        }
        // With a null handler the toast is skipped too; with a handler, cancel() stops the page
        // instead of loading it over the failed certificate.
        if (handler != null) {
            L.error(TAG, "continue proceed with ssl error");
            ArkToast.show(WebViewHelper.getStringResIDByName("ssl_error"));
            handler.cancel();
        }

    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // WebResourceError getters need API 23 (M), so older devices log the error object's
        // toString() instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            L.info(TAG, "onReceivedError:%d, %s", error.getErrorCode(), error.getDescription());
        } else {
            L.info(TAG, "onReceivedError:%s", error);
        }

    }
}
