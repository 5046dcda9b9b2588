/*
 * Sets up a WebView with a JavaScript bridge for web pages. Each constructor creates a JsSdkManage
 * bound to this view before init runs, because init installs a ComnWebViewClient that holds that
 * manager. init turns on JavaScript, DOM storage, the database, zoom and file access. It turns off
 * reuse of cached responses and exposes this object to page scripts under the name "kiwi", so
 * pages can call login and recharge. Downloads are handed to another app through a VIEW intent,
 * and the host must call onDestroy to release the manager.
 */
package com.duowan.live.common.webview.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.duowan.auk.ArkValue;
import com.duowan.auk.ui.widget.ArkToast;
import com.duowan.auk.util.L;
import com.duowan.live.common.SamsungUtils;
import com.duowan.live.common.utils.LoginUtils;
import com.duowan.live.common.webview.jssdk.IWebView;
import com.duowan.live.common.webview.jssdk.JsSdkManage;
import com.dallevex.component.login.api.LoginApi;
import com.dallevex.live.webview.impl.WebviewProperties;

public class BaseWebView extends WebView implements IWebView, DownloadListener {

    private static final String TAG = "BaseWebView";

    /**
     * Each constructor sets this before init, so the client built in init gets a live manager.
     * onDestroy sets it to null, after which getJsSdkManage returns null and a client built later
     * would wrap null.
     */
    private JsSdkManage mJsSdkManage;

    public BaseWebView(Context context) {
        super(context);
        mJsSdkManage = new JsSdkManage(this);
        this.init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mJsSdkManage = new JsSdkManage(this);
        this.init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mJsSdkManage = new JsSdkManage(this);
        this.init();
    }

    public JsSdkManage getJsSdkManage() {
        return mJsSdkManage;
    }

    private void init() {
        // The layout editor preview has no working WebView runtime, so all setup is skipped there.
        if(this.isInEditMode()) {
            return;
        }

        L.info(TAG, "BaseWebView init !!!!");

        SamsungUtils.closedHardwareRenderIfNeed(this);
        this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page scripts reach this instance's @JavascriptInterface methods as window.kiwi, for
        // example kiwi.login().
        this.addJavascriptInterface(this, "kiwi");

        // A failure in any setting below is logged instead of aborting construction, and the cache
        // path, mixed-content and client steps after the catch still run.
        try {
            // setSafeBrowsingEnabled exists only from API 26.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.getSettings().setSafeBrowsingEnabled(false);
            }
            this.getSettings().setJavaScriptEnabled(true);
            this.getSettings().setDefaultTextEncodingName("utf-8");
            this.getSettings().setAllowFileAccess(true);
            this.getSettings().setAppCacheEnabled(true);
            this.getSettings().setDomStorageEnabled(true);
            this.getSettings().setDatabaseEnabled(true);
            this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            this.getSettings().setSupportZoom(true);//需要启用支持缩放
            this.getSettings().setBuiltInZoomControls(true);//需要启用支持缩放
        } catch (Throwable e) {
            L.error(TAG, e);
        }

        // The cache path comes from the app-wide context in ArkValue, not from this view's
        // context.
        String appCachePath = ArkValue.gContext.getCacheDir().getAbsolutePath();
        this.getSettings().setAppCachePath(appCachePath);

        // setMixedContentMode exists only from API 21. The property flag picks between allowing
        // all mixed content and the compatibility mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (WebviewProperties.enableCompatibility.get()) {
                this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            } else {
                this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }

        this.setDownloadListener(this);
        // getWebViewClient is overridden below to build a new ComnWebViewClient on each call, so
        // this installs one that shares mJsSdkManage.
        this.setWebViewClient(this.getWebViewClient());
        this.setBackgroundResource(android.R.color.transparent);
    }

    @JavascriptInterface
    public void login() {
        // Login starts only when the user is logged out. The cast needs the view to have been
        // created with an Activity context, or it throws ClassCastException.
        if (!LoginApi.isLogined()) {
            LoginUtils.login((Activity)this.getContext());
        }
    }

    @JavascriptInterface
    public void recharge() {
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new ComnWebViewClient(mJsSdkManage);
    }

    /**
     * call it in activity onDestroy
     */
    public void onDestroy() {
        if (mJsSdkManage != null) {
            mJsSdkManage.release();
        }
        mJsSdkManage = null;
    }

    @Override
    public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
        L.info(TAG, "onDownloadStart...");
        try {
            // Only the URL is used and the other download parameters are ignored. NEW_TASK is
            // added because getContext() may not be an Activity.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ArkToast.show(WebViewHelper.getStringResIDByName("no_web_browser_found"));
        }
    }

}
