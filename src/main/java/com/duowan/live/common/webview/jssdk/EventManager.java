/*
 * Routes JS bridge messages to native code. initCallMap fills a lookup from each handler's
 * function name to a fresh handler instance. handlerEvent then sends a parsed "call" message to
 * that handler, or passes an "on" message to ListenerFactory, which turns it into a "register"
 * message carrying a listener object. The single instance is shared by the whole process, so
 * initCallMap must run before any call can find its handler, and running it again replaces every
 * handler.
 */
package com.duowan.live.common.webview.jssdk;

import android.content.Context;

import com.duowan.auk.util.L;
import com.duowan.live.common.webview.jssdk.callhandler.base.HandlerBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有事件map管理
 */

public class EventManager {
    /**
     * Keyed by getFuncName(); if two handler classes report the same name, only the later one
     * stays.
     */
    private Map<String, HandlerBase> mCallMap = new HashMap<>();

    private EventManager() {
    }


    public static EventManager instance() {
        return EventManagerHolder.INSTANCE;
    }

    public void initCallMap(Class[] handlers) {
        // Clearing first means the map holds only this batch. A class that fails to instantiate or
        // cast to HandlerBase ends the loop, so classes after it in the array are not registered,
        // while earlier ones stay.
        mCallMap.clear();
        try {
            for (Class handler : handlers) {
                HandlerBase handlerBase = (HandlerBase) handler.newInstance();
                mCallMap.put(handlerBase.getFuncName(), handlerBase);
            }
        } catch (Exception e) {
            L.error(this, e);
        }
    }

    @Deprecated
    EventModel.Event handlerEvent(EventModel.Event event, Context context) {
        if (event == null) {
            return null;
        }
        if (EventModel.Event.CALL.equals(event.__msg_type)) {
            HandlerBase handlerBase = mCallMap.get(event.func);
            if (handlerBase == null) {
                return null;
            } else {
                return handlerBase.handlerCall(event, context);
            }
        } else if (EventModel.Event.ON.equals(event.__msg_type)) {
            try {
                event.params = ListenerFactory.createListener(event.__event_id, event.params, context);
                event.__msg_type = EventModel.Event.REGISTER;
            } catch (Exception e) {
                L.error(this, e);
                return null;
            }
            return event;
        }
        return null;
    }

    /**
     * Returns the handler's reply for a call, and the same event rewritten in place for an on.
     * Returns null for a null event, an unknown func, a failed listener creation or any other
     * message type. For an on, params becomes the listener, which is null for an unmapped event
     * id, and __msg_type becomes register, which JsSdkManage uses to tell it apart from replies.
     */
    EventModel.Event handlerEvent(EventModel.Event event, IWebView webView) {
        if (event == null) {
            return null;
        }
        if (EventModel.Event.CALL.equals(event.__msg_type)) {
            HandlerBase handlerBase = mCallMap.get(event.func);
            if (handlerBase == null) {
                return null;
            } else {
                return handlerBase.handlerCall(event, webView);
            }
        } else if (EventModel.Event.ON.equals(event.__msg_type)) {
            try {
                event.params = ListenerFactory.createListener(event.__event_id, event.params, webView.getContext());
                event.__msg_type = EventModel.Event.REGISTER;
            } catch (Exception e) {
                L.error(this, e);
                return null;
            }
            return event;
        }
        return null;
    }

    /**
     * The holder class is loaded only on the first instance() call, and the JVM's class
     * initialisation creates INSTANCE exactly once, even across threads.
     */
    private static class EventManagerHolder {
        static EventManager INSTANCE = new EventManager();
    }
}
