package com.dh.paysdk.support.http;

import android.content.Context;

import com.dh.logsdk.log.Log;
import com.dh.paysdk.dialog.WaitingDialog2;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * The answer of a pay server call, with a waiting dialog while it runs. The answer's text reaches
 * onSuccess, then onResult, then onResponse: a caller overrides the one it handles.
 */
public class PayBaseCallback extends AjaxCallBack<String> {
    private WaitingDialog2 waitingDialog;

    public PayBaseCallback(Context context) {
        if (context != null) {
            waitingDialog = new WaitingDialog2(context);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (waitingDialog != null) {
            waitingDialog.showWaiting();
        }
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        hideWaiting();
        onResult(response);
    }

    public void onResult(String response) {
        onResponse(response);
    }

    public void onResponse(String response) {
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        hideWaiting();
        Log.e("pay request failed, errorNo: " + errorNo + ", strMsg: " + strMsg);
    }

    private void hideWaiting() {
        if (waitingDialog != null) {
            waitingDialog.hideWaiting();
        }
    }
}
