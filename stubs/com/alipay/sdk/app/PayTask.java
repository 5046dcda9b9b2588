// Stand-in for com.alipay.sdk.app.PayTask of the Alipay SDK (payment through the Alipay app): only
// what the tree calls. Nothing is paid here: every payment answers "cancelled by the user"
// (resultStatus 6001), never the 9000 of a payment made.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={stand-in: not paid};result={}";
    }

    public String getVersion() {
        return "stand-in";
    }
}
