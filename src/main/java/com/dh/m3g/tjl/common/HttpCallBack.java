package com.dh.m3g.tjl.common;

import android.content.Context;

import com.dh.logsdk.log.Log;

import net.tsz.afinal.http.AjaxCallBack;

/** The answer of an HTTP request of the token module, as text; a failure is logged. */
public class HttpCallBack extends AjaxCallBack<String> {
    protected final Context mContext;

    public HttpCallBack(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        Log.e("HttpCallBack onFailure " + errorNo + " " + strMsg);
    }
}
