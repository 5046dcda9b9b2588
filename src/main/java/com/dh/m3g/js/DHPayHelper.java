/*
 * Builds the script bridge. After checking that both the activity and the web view are non-null,
 * it creates a new DHPay on every call, replacing the previously stored instance.
 */
package com.dh.m3g.js;

import android.app.Activity;

import com.dhplugin.js.plugin.base.IDHJS;
import com.tencent.smtt.sdk.WebView;

public class DHPayHelper {

    private static IDHJS instance;
    public static final String JS_NAME = "CDLAndroid";
    public static final float VERSION = 1.0f;
    private static final Object lock = new Object();

    public static IDHJS getInstance(Activity act, WebView wv) {
        if (act == null || wv==null){
            throw new RuntimeException("js load failed, no activity or webview loaded");
        }
        instance = new DHPay(act, wv);
        return instance;
    }

}
