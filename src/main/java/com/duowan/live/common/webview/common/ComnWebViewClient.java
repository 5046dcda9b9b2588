package com.duowan.live.common.webview.common;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.duowan.auk.util.L;
import com.duowan.live.common.webview.BaseWebViewClient;
import com.duowan.live.common.webview.jssdk.JsCodeHolder;
import com.duowan.live.common.webview.jssdk.JsSdkManage;
import com.dallevex.mtp.utils.StringUtils;

import java.lang.ref.WeakReference;

/**
 * 一些公共的逻辑.
 */
public class ComnWebViewClient extends BaseWebViewClient {
    private static final String TAG = "ComnWebViewClient";
    protected WeakReference<JsSdkManage> mJsSdkManage;

    public ComnWebViewClient(JsSdkManage jsSdkManage) {
        mJsSdkManage = new WeakReference<>(jsSdkManage);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        L.info(TAG, "shouldOverrideUrlLoading:" + url);
        // Any URL starting with "http", https included, returns false so the WebView loads it
        // itself.
        if (url.startsWith("http") || url.startsWith("https")) {
            return false;
        }
        // Returning true marks the URL as handled, so the WebView does not navigate to it.
        if (url.startsWith("kiwi://") && mJsSdkManage != null && mJsSdkManage.get() != null) {
            mJsSdkManage.get().handlerRequest(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The match is by substring, so a relative "_kiwi_init_sdk.js" resolved against any page's
        // base URL is caught. Returning null lets the WebView load every other URL normally.
        if (url.contains("_kiwi_init_sdk.js") || url.contains("kwbridge://dallevex.com/load_KwBridge.js")) {
            return new WebResourceResponse("text/javascript", "UTF-8", JsCodeHolder.getJsCode());
        }
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // When the request and its URL are present, the result is the local script or null,
            // and null means default loading. super is reached only when either is missing or
            // below API 21.
            if (request != null && request.getUrl() != null) {
                String url = request.getUrl().toString();
                WebResourceResponse response = null;

                if (!StringUtils.isNullOrEmpty(url) && (url.contains("_kiwi_init_sdk.js") || url.contains("kwbridge://dallevex.com/load_KwBridge.js"))) {
                    L.info(TAG, "shouldInterceptRequest2:" + url);
                    response = new WebResourceResponse("text/javascript", "UTF-8", JsCodeHolder.getJsCode());
                }

                return response;
            }

            return super.shouldInterceptRequest(view, request);
        }

        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        L.info(TAG, "onPageFinished, " + url);

        // A javascript: URL runs in the current page, and void(0) keeps the page from being
        // replaced by the expression's result. It runs after every finished load, so each page
        // gets its own script tag.
        view.loadUrl("javascript:" +
            "var myScript= document.createElement(\"script\");" +
            "myScript.type = \"text/javascript\";" +
            "myScript.src=\"_kiwi_init_sdk.js\";" +
            "document.body.appendChild(myScript);" +
            "void(0);");

    }
}
