/*
 * Sends a result back to page script by loading a javascript: URL that calls
 * JS_Native_Bridge.resultForCallback(flag, 'result') in the given web view, which must be
 * non-null.
 */
package com.dh.m3g.js;

import com.dh.m3g.tencent.x5utils.X5WebView;
import com.dh.m3g.util.M3GLOG;

public class JSCallbackResult {

    /**
     * @param callback 回调方法名
     * @param flag 方法调用的结果标识符
     */

    private static String getJSCallback(String callback, int flag, String result) {
        // 转义后再放入单引号字符串字面量，避免脚本注入
        String escaped = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are doubled first and quotes escaped after. For example, flag 1 with result
        // a'b gives javascript:JS_Native_Bridge.resultForCallback(1,'a\'b'), and a null result
        // arrives as the string 'null'.
        return "javascript:" + callback + "(" + flag + ",'" + escaped + "')";
    }

    private static String getJSDefaultCallback(int flag, String result) {
        return getJSCallback("JS_Native_Bridge.resultForCallback", flag, result);
    }

    public static void sendCallbackResult(X5WebView webView, int flag, String result) {
        final String jsurl = getJSDefaultCallback(flag, result);
        M3GLOG.logI("JSCallbackResult", "jsurl=" + jsurl);
        webView.loadUrl(jsurl);
    }

}
