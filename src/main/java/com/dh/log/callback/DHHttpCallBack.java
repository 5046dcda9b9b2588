/*
 * Base callback for HTTP results that, unless logging was turned off, writes each successful
 * result to DHLogger; onFailure does nothing unless overridden.
 */
package com.dh.log.callback;

import android.content.Context;

import com.dh.log.DHLogger;

public abstract class DHHttpCallBack<T> {
    /**
     * Only the three-argument constructor can set this to false.
     */
    private boolean printLog = true;

    public DHHttpCallBack(Context context) {
        this(context, true);
    }

    public DHHttpCallBack(Context context, boolean showDialog) {
    }

    public DHHttpCallBack(Context context, boolean showDialog, boolean printLog) {
        this.printLog = printLog;
    }

    public DHHttpCallBack() {
    }

    public void onSuccess(T sr) {
        if (printLog) {
            DHLogger.d(sr != null ? sr.toString() : "no http result");
        }
    }

    public void onFailure(Throwable e, int errorNo, String strMsg) {
    }
}
