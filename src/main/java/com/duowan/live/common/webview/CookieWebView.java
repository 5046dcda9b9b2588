/*
 * A WebView that opens a login-jump URL built from a target page and watches for the browser to
 * reach that target, then marks the cookie as set through SubWebviewApi. cookieUrl starts the
 * load; the client installed in init compares each finished page URL against the remembered target
 * and fires the optional LoadCompleted listener once. The listener should be registered before the
 * target page finishes, because it is only invoked from onPageFinished and is dropped after firing
 * or on destroy.
 */
package com.duowan.live.common.webview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.duowan.auk.ArkValue;
import com.duowan.auk.util.L;
import com.duowan.live.common.CookieHelper;
import com.dallevex.live.webview.api.SubWebviewApi;

public class CookieWebView extends WebView {

    private final String TAG = "CookieWebView";
    /**
     * Target page set by cookieUrl, matched as a substring of every finished URL in
     * onPageFinished.
     */
    private String mBaseUrl;

    public CookieWebView(Context context) {
        super(context);
        init();
    }

    public CookieWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CookieWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void cookieUrl(String baseUrl) {
        this.mBaseUrl = baseUrl;
        // The page loaded is the redirect URL from CookieHelper, not baseUrl itself, so completion
        // is seen only when redirects land on a URL containing baseUrl.
        String mLoadUrl = CookieHelper.getLgnJumpUrl(baseUrl);
        L.info(TAG, "mLoadUrl:%s", mLoadUrl);
        loadUrl(mLoadUrl);
    }

    private void init() {
        // Layout-editor previews skip settings and client setup.
        if (isInEditMode()) {
            return;
        }
        WebSettings webSettings = getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        setWebViewClient(new BaseWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //如果返回的URL是指定的页面，则标记cookie已设置并通知加载完成
                if (!TextUtils.isEmpty(url) && url.contains(mBaseUrl)) {
                    SubWebviewApi.setCookieIsSet(true);
                    if (loadCompleted != null) {
                        loadCompleted.loadCompleted();
                        // Cleared after firing, so reloads or later finishes of the target page
                        // mark the cookie again but notify the listener only once.
                        loadCompleted = null;
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow every redirect itself, which the login
                // jump needs to reach a URL containing mBaseUrl.
                return false;
            }
        });

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String appCacheDir = ArkValue.gContext.getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCacheDir);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets HTTP subresources load inside HTTPS pages in compatibility mode;
            // setMixedContentMode exists only from Lollipop.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void destroy() {
        // Dropped before destroying so a late page finish cannot call back into the listener.
        loadCompleted = null;
        super.destroy();
        L.info(TAG, "destroy:...");
    }

    private LoadCompleted loadCompleted;

    public void setLoadCompleted(LoadCompleted loadCompleted) {
        this.loadCompleted = loadCompleted;
    }

    /**
     * 启动一次
     */
    public interface LoadCompleted {
        void loadCompleted();
    }
}
