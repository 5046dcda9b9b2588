/*
 * A WebView set up at construction for loading without cache, JavaScript that can open windows,
 * DOM storage, an app cache path in the application cache directory, and, on Lollipop and later,
 * mixed content always allowed.
 */
package com.duowan.live.common.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.duowan.auk.ArkValue;

import java.io.File;

public class TbsWebView extends WebView {
    public TbsWebView(Context context) {
        super(context);
        init();
    }

    public TbsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TbsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Skips setup in the layout editor preview.
        if(isInEditMode()) {
            return;
        }

        //设置WebView不使用缓存加载
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置是否支持javascript打开新窗口
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否运行javascript
        getSettings().setJavaScriptEnabled(true);
        //设置dom缓存
        getSettings().setDomStorageEnabled(true);
        // Uses the global application context, not the view's context. The path is set only when a
        // cache directory is returned.
        File appRootDir = ArkValue.gContext.getCacheDir();

        if(appRootDir != null) {
            String appCachePath = appRootDir.getAbsolutePath();
            this.getSettings().setAppCachePath(appCachePath);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets secure pages load insecure resources without restriction.
            this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }
}
