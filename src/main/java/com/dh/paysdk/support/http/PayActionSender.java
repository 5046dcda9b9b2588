package com.dh.paysdk.support.http;

import android.content.Context;

import com.dh.compat.HttpUtils2;
import com.dh.paysdk.listening.PayStringListening;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * The pay SDK's calls to the pay server.
 */
public class PayActionSender extends HttpUtils2 {

    /** GETs the address; the answer's text goes to the listening, a failure with its number. */
    public static void request(Context context, String url, final PayStringListening listening) {
        get(context, url, null, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                listening.OnSuccess(response);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                listening.OnFailure(errorNo, strMsg);
            }
        });
    }

    /** POSTs the JSON text of an order. */
    public static void post(Context context, String url, String json, PayBaseCallback callback) {
        postJson(context, url, json, callback);
    }
}
