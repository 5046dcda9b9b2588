package com.dh.m3g.tjl.signIn.http.utils;

import android.content.Context;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/** POSTs to the sign-in service: the given form fields, in key, value order. */
public class HttpSignUtil extends HttpUtil {

    public static void request(Context context, String url, AjaxCallBack<String> callBack, String... keyValues) {
        AjaxParams params = new AjaxParams();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        post(context, url, params, callBack);
    }
}
