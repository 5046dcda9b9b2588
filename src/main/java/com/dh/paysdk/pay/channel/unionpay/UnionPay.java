/*
 * Starts a bank-card payment. pay parses the JSON payment parameters into a PayInfo and shows
 * BankListDialog, then maps the dialog's type 2 results to notifySuccess or notifyFailure. A
 * single shared instance keeps the last activity and callback passed to pay, so a second call
 * replaces both. Both notify methods post the report to that activity's UI thread.
 */
package com.dh.paysdk.pay.channel.unionpay;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.logsdk.log.Log;
import com.dh.paysdk.pay.channel.unionpay.entities.PayInfo;

public final class UnionPay {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static UnionPay instance = new UnionPay();
    private Activity activity;
    private IDHSDKCallback callback;

    private UnionPay() {
    }

    public static UnionPay getInstance() {
        return instance;
    }

    public void pay(Activity activity, final String mPayInfo, IDHSDKCallback cb) {
        this.activity = activity;
        this.callback = cb;
        // 获取支付参数
        PayInfo payInfo = DHJsonUtils.fromJson(mPayInfo, PayInfo.class);
        Log.d("union payinfo: " + payInfo);
        // A null parse result skips the dialog and reports failure right away.
        if (payInfo != null) {
            BankListDialog dialog = BankListDialog.newInstance(payInfo);
            // Translates the dialog's results: code 0 becomes success and any other code failure.
            // Results of any other type are ignored.
            dialog.setCallback(new IDHSDKCallback() {
                @Override
                public void onDHSDKResult(int dhsdk, int code, String result) {
                    if (dhsdk == 2) {// pay
                        if (code == 0) {// ok
                            notifySuccess(result);
                        } else {
                            notifyFailure(result);
                        }
                    }
                }
            });
            dialog.show(this.activity.getFragmentManager(), "banklist_frag");
        } else {
            notifyFailure("dh invalid unionpay params");
        }
    }

    public void notifySuccess(final String msg) {
        // With no stored activity, nothing is posted and the result is lost. The callback field is
        // read on the UI thread when the runnable runs, not when it is posted.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onDHSDKResult(2, 0, msg);
                    }
                }
            });

        }
    }

    public void notifyFailure(final String msg) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onDHSDKResult(2, 1, msg);
                    }
                }
            });
        }
    }
}
