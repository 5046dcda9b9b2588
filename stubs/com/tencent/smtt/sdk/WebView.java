// Stand-in for com.tencent.smtt.sdk.WebView of the Tencent X5 web view SDK (which downloads its
// native core on a phone): only what the tree calls. Like X5's, it is a FrameLayout; it holds an
// Android WebView and hands everything on to it, calling the X5 clients from Android's.
package com.tencent.smtt.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

import java.util.Map;

/**
 * Only the listed client callbacks reach the X5 clients, each handed this FrameLayout in place of
 * the inner view; other Android callbacks keep their defaults, and most public calls pass straight
 * to the inner WebView.
 */
public class WebView extends FrameLayout {
    public static class HitTestResult {
        public static final int UNKNOWN_TYPE = 0;
        public static final int PHONE_TYPE = 2;
        public static final int GEO_TYPE = 3;
        public static final int EMAIL_TYPE = 4;
        public static final int IMAGE_TYPE = 5;
        public static final int IMAGE_ANCHOR_TYPE = 6;
        public static final int SRC_ANCHOR_TYPE = 7;
        public static final int SRC_IMAGE_ANCHOR_TYPE = 8;
        public static final int EDIT_TEXT_TYPE = 9;

        private final int type;
        private final String extra;

        HitTestResult(int type, String extra) {
            this.type = type;
            this.extra = extra;
        }

        public int getType() {
            return type;
        }

        public String getExtra() {
            return extra;
        }
    }

    public class WebViewTransport {
        private WebView webView;

        public synchronized void setWebView(WebView webView) {
            this.webView = webView;
        }

        public synchronized WebView getWebView() {
            return webView;
        }
    }

    private final android.webkit.WebView web;
    private final WebSettings settings;
    private WebViewClient client = new WebViewClient();
    private WebChromeClient chrome = new WebChromeClient();

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        web = new android.webkit.WebView(context);
        addView(web, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(web.getSettings());
        web.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        });
        web.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                chrome.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                chrome.onReceivedTitle(WebView.this, title);
            }

            @Override
            public void onShowCustomView(View view, final CustomViewCallback callback) {
                // A method reference adapts Android's callback to the X5 interface, so the X5
                // client's onCustomViewHidden ends Android's custom view.
                chrome.onShowCustomView(view, callback::onCustomViewHidden);
            }

            @Override
            public void onHideCustomView() {
                chrome.onHideCustomView();
            }

            @Override
            public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture,
                    Message resultMsg) {
                // The X5 client gets a Message carrying this transport and must set its WebView
                // there before returning true; only then is that view's inner Android WebView
                // handed through Android's transport and resultMsg sent.
                WebViewTransport transport = new WebViewTransport();
                Message ours = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
                boolean created = chrome.onCreateWindow(WebView.this, isDialog, isUserGesture, ours);
                if (created && transport.getWebView() != null) {
                    ((android.webkit.WebView.WebViewTransport) resultMsg.obj).setWebView(transport.getWebView().web);
                    resultMsg.sendToTarget();
                }
                return created;
            }
        });
    }

    /** The Android WebView that does the work. */
    public android.webkit.WebView getView() {
        return web;
    }

    /** No X5 core here, so no extension. */
    public com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public WebSettings getSettings() {
        return settings;
    }

    /**
     * Null becomes a do-nothing client, so the forwarding callbacks never call through null.
     */
    public void setWebViewClient(WebViewClient client) {
        this.client = client != null ? client : new WebViewClient();
    }

    public void setWebChromeClient(WebChromeClient chrome) {
        this.chrome = chrome != null ? chrome : new WebChromeClient();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        web.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        web.removeJavascriptInterface(name);
    }

    public void loadUrl(String url) {
        web.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        web.loadUrl(url, headers);
    }

    public void loadData(String data, String mimeType, String encoding) {
        web.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        web.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
        web.evaluateJavascript(script, callback);
    }

    public String getUrl() {
        return web.getUrl();
    }

    public String getTitle() {
        return web.getTitle();
    }

    public boolean canGoBack() {
        return web.canGoBack();
    }

    public void goBack() {
        web.goBack();
    }

    public boolean canGoForward() {
        return web.canGoForward();
    }

    public void goForward() {
        web.goForward();
    }

    public void reload() {
        web.reload();
    }

    public void stopLoading() {
        web.stopLoading();
    }

    public void clearCache(boolean includeDiskFiles) {
        web.clearCache(includeDiskFiles);
    }

    public void clearFormData() {
        web.clearFormData();
    }

    public void setInitialScale(int scaleInPercent) {
        web.setInitialScale(scaleInPercent);
    }

    public void clearHistory() {
        web.clearHistory();
    }

    public void onPause() {
        web.onPause();
    }

    public void onResume() {
        web.onResume();
    }

    public void destroy() {
        removeView(web);
        web.destroy();
    }

    public int getContentHeight() {
        return web.getContentHeight();
    }

    /**
     * Type numbers match Android's, so the Android type passes through unchanged; a null Android
     * result stays null.
     */
    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult r = web.getHitTestResult();
        return r == null ? null : new HitTestResult(r.getType(), r.getExtra());
    }

    public void setDownloadListener(android.webkit.DownloadListener listener) {
        web.setDownloadListener(listener);
    }
}
