package com.dh.paysdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dh.paysdk.pay.channel.wechat.WeChatPay;

import org.json.JSONObject;

/**
 * The screen of a WeChat wap payment (WeChatPay starts it): it opens the pay address in WeChat,
 * asks the order's state when the user comes back, and reports it to WeChatPay.
 */
public class WXPayDialog extends Activity {
    public static final int REQUEST_CODE = 0x3201;

    /** What WeChatPay tells this screen while the payment runs. */
    public interface WXPayCallback {
        void startWxPay();

        void onError(String msg);

        void onPayResult(String result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatPay.getInstance().start(this, new WXPayCallback() {
            @Override
            public void startWxPay() {
                WeChatPay.getInstance().openPayUrl(WXPayDialog.this);
            }

            @Override
            public void onError(String msg) {
                WeChatPay.getInstance().notifyFailure(msg);
                finish();
            }

            @Override
            public void onPayResult(String result) {
                // The query answers the order's state; "1" is a paid order.
                JSONObject state = WeChatPay.parseXmlResult(result);
                if ("1".equals(state.optString("state"))) {
                    WeChatPay.getInstance().notifySuccess(result);
                } else {
                    WeChatPay.getInstance().notifyFailure(result);
                }
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            WeChatPay.getInstance().queryOrder();
        }
    }
}
