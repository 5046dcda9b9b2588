/*
 * Builds calls into the page's KiwiJSBridge object and runs them as javascript: URLs. The call
 * runs at once on the main thread and is posted to the view from any other thread. Each public
 * method wraps one bridge member, and handleMessageFromKiwi is the only one that passes an
 * argument.
 */
package com.duowan.live.common.webview.jssdk;

import android.os.Looper;

import com.dallevex.mtp.utils.StringUtils;

public class JsSdkInvokeHelper {

    private static final String INTERFACE = "KiwiJSBridge";
    private static final String JS_TAG = "javascript";

    private static final String HANDLEMESSAGEFROMKIWI = "_handleMessageFromKiwi";
    private static final String FETCHQUEUE = "_fetchQueue";
    private static final String CONTINUESETRESULT = "_continueSetResult";
    private static final String HASINIT = "_hasInit";


    public static void fetchQueue(IWebView JsExecuter) {
        invoke(JsExecuter, createFunc(FETCHQUEUE));
    }

    public static void initFinish(IWebView jsExecuter) {
        // Assigns a property on the bridge object instead of calling a function, giving the URL
        // javascript:KiwiJSBridge._hasInit= true.
        invoke(jsExecuter, "_hasInit= true");

    }

    public static void handleMessageFromKiwi(IWebView JsExecuter, String data) {
        // data is inserted verbatim between the parentheses, so it must already be a valid JS
        // expression; JsSdkManage and ListenerManager pass JSON text, which reads as an object
        // literal.
        invoke(JsExecuter, createFunc(HANDLEMESSAGEFROMKIWI, data));
    }

    public static void continueSetResult(IWebView JsExecuter) {
        invoke(JsExecuter, createFunc(CONTINUESETRESULT));
    }

    /**
     * Joins the params with commas inside parentheses: createFunc("f", "a", "b") gives "f(a,b)"
     * and createFunc("f") gives "f()". An empty or null func yields "", which invoke then ignores.
     */
    private static String createFunc(String func, String... param) {
        if (StringUtils.isNullOrEmpty(func)) {
            return "";
        }
        String p = "";
        if (param != null) {
            for (String s : param) {
                p += s + ",";
            }
            // Drops the trailing comma; the length check stops substring(0, -1) when no params
            // were given.
            if (p.length() != 0) {
                p = p.substring(0, p.length() - 1);
            }
        }
        return String.format("%s(%s)", func, p);
    }

    private static void invoke(final IWebView JsExecuter, final String func) {
        if (JsExecuter == null || StringUtils.isNullOrEmpty(func)) {
            return;
        }
        // Main-thread callers load at once; others, such as handlerQueue on a pool thread, go
        // through post so loadUrl runs on the view's thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            JsExecuter.loadUrl(String.format("%s:%s.%s", JS_TAG, INTERFACE, func));
        } else {
            JsExecuter.post(new Runnable() {
                @Override
                public void run() {
                    JsExecuter.loadUrl(String.format("%s:%s.%s", JS_TAG, INTERFACE, func));
                }
            });
        }
    }
}
