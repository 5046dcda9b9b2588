/*
 * Base for JS bridge handlers: each one names the function it answers through getFuncName and does
 * its work in call. Both handlerCall overloads run call on the event's params. A non-null result
 * turns the same event into a callback carrying that result. A null event or a null result yields
 * null, and no callback is sent.
 */
package com.duowan.live.common.webview.jssdk.callhandler.base;

import android.content.Context;

import com.duowan.live.common.webview.jssdk.EventModel;
import com.duowan.live.common.webview.jssdk.IWebView;

public abstract class HandlerBase {


    public abstract String getFuncName();

    public abstract Object call(Object paramsObject, Context context);

    @Deprecated
    public EventModel.Event handlerCall(EventModel.Event event, Context context) {
        if (event == null) {
            return null;
        }
        Object response = call(event.params, context);
        if (response == null) {
            return null;
        }
        // The incoming event is changed in place and returned, not copied.
        event.__msg_type = "callback";
        event.__params = response;
        return event;
    }

    /**
     * Works like the deprecated overload but takes the Context from the web view, so webView must
     * be non-null.
     */
    public EventModel.Event handlerCall(EventModel.Event event, IWebView webView) {
        if (event == null) {
            return null;
        }
        Object response = call(event.params, webView.getContext());
        if (response == null) {
            return null;
        }
        event.__msg_type = "callback";
        event.__params = response;
        return event;
    }
}
