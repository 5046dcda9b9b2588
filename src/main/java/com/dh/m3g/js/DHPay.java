/*
 * Exposes payment to page script in a WebView. quickPayment moves to the UI thread, sets logging
 * and test mode from manifest metadata, and starts the pay SDK. For an SDK response code of 2, it
 * loads a javascript: URL that passes the response to the page's onDHSDKResult. toString returns
 * the bridge name from DHPayHelper.
 */
package com.dh.m3g.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.m3g.util.M3GLOG;
import com.dh.paysdk.DHPaySDKHelper;
import com.dhplugin.js.plugin.base.IDHJS;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class DHPay implements IDHJS {

    private Activity mActivity;
    private WebView mWebView;

    public DHPay(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    /**
     * Does nothing when no web view was given, and shows a toast instead of loading when offline.
     * A result that arrives offline is therefore dropped, not queued, and any exception is logged
     * and swallowed.
     */
    public void webViewLoad(final String url) {
        try {
            if (mWebView != null) {
                if (DHDeviceUtils.isNetConnected(mActivity)) {
                    mWebView.loadUrl(url);
                } else {
                    DHUIHelper.ShowToast(mActivity, "当前状态为无网络状态，请检查网络设置");
                }
            }
        } catch (Exception e) {
            new DHException(e).log();
        }
    }

    // 获取javascript回调函数
    private String getJSCallback(String functionName, String value) {
        // 转义后再放入单引号字符串字面量，避免脚本注入
        String escaped = value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are doubled before quotes are escaped, so each added escape stays single.
        // For example, the value it's gives javascript:f('it\'s'), and a null value becomes the
        // text null, as in f('null').
        return "javascript:" + functionName + "('" + escaped + "')";
    }

    // 默认回调
    private String getJSDefaultCallback(String jsonStr) {
        return getJSCallback("onDHSDKResult", jsonStr);
    }

    @Override
    @JavascriptInterface
    public void quickPayment(final String payInfo) {
        M3GLOG.logI("DHPay", "payInfo:" + payInfo);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both flags are reread before every payment, so the metadata values apply per
                // call.
                boolean isEng = DHMetaDataUtils.getBoolean(mActivity, "dh_eng");
                boolean isPrint = DHMetaDataUtils.getBoolean(mActivity, "dh_log");
                Log.setPrint(isPrint);
                DHPaySDKHelper.getInstance().setSDKTest(isEng);
                DHPaySDKHelper.getInstance().pay(mActivity, payInfo, new IDHSDKCallback() {

                    @Override
                    public void onDHSDKResult(int rsp, int errorCode, String response) {
                        try {
                            M3GLOG.logI("DHPay", "resultData0:" + response);
                            // Only response code 2 is forwarded to the page; other results are
                            // just logged. Any exception is printed, so the SDK callback never
                            // throws.
                            if (rsp == 2) {
                                webViewLoad(getJSDefaultCallback(response));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        });
    }

    /**
     * Returns true only for JSON whose integer Result is 0 or 1. Null, unparsable text or a
     * missing Result all return false, and {"Result":2} gives false.
     */
    private static boolean isPayResultJson(String result) {
        if (result == null) return false;
        try {
            JSONObject json = new JSONObject(result);
            return ((json.getInt("Result") == 1) || (json.getInt("Result") == 0));
        } catch (Exception e) {
            System.out.println("bad json: " + result);
            return false;
        }
    }

    @Override
    @JavascriptInterface
    public String toString() {
        return DHPayHelper.JS_NAME;
    }

}
