/*
 * Thin wrappers that send the two safe-center requests through the inherited get and post helpers
 * with no parameters. The banner request uses GET and the module request uses POST, and both
 * deliver the raw string to the callback.
 */
package com.dh.m3g.tjl.main.safe.http.utils;

import android.content.Context;

import com.dh.m3g.tjl.main.safe.http.api.HttpApi;
import com.dh.m3g.tjl.net.http.utils.HttpUtils;

import net.tsz.afinal.http.AjaxCallBack;

public class HttpSafeUtils extends HttpUtils {
    public static void getSafeBanner(Context context, AjaxCallBack<String> ajaxCallBack) {
        get(context, HttpApi.SAFE_BANNER_URL, null, ajaxCallBack);
    }

    public static void getSafeModule(Context context, AjaxCallBack<String> ajaxCallBack) {
        post(context, HttpApi.SAFE_MODULE_URL, null, ajaxCallBack);
    }
}
