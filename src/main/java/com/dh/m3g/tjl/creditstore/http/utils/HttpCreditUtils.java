package com.dh.m3g.tjl.creditstore.http.utils;

import android.content.Context;

import com.dh.m3g.tjl.net.http.utils.HttpUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/** POSTs to the credit store: the given form fields, in key, value order. */
public class HttpCreditUtils extends HttpUtils {

    public static void request(Context context, String url, AjaxCallBack<String> callBack, String... keyValues) {
        AjaxParams params = new AjaxParams();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        post(context, url, params, callBack);
    }
}
