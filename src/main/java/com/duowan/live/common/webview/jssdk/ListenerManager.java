/*
 * Tracks, for each web view, the listeners its page has registered, and turns each listener change
 * into an event message pushed to that page. JsSdkManage registers its weak reference on
 * construction, adds listeners as the page subscribes, and unregisters on release, which stops and
 * drops them all.
 */
package com.duowan.live.common.webview.jssdk;

import com.duowan.live.common.webview.jssdk.listener.ListenerBase;
import com.dallevex.mtp.utils.json.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有监听map管理
 */

class ListenerManager {

    private static ListenerManager msEventManager;

    public static ListenerManager instance() {
        if (msEventManager == null) {
            synchronized (ListenerManager.class) {
                if (msEventManager == null) {
                    msEventManager = new ListenerManager();
                }
            }
        }
        return msEventManager;
    }

    private ListenerManager() {
    }

    /**
     * Keys are the WeakReference objects themselves, compared by identity, so callers must pass
     * the same instance to register, addListener and unRegister.
     */
    private static Map<WeakReference<IWebView>, List<ListenerBase>> mData = new HashMap();

    public void register(WeakReference<IWebView> webViewWeakReference) {
        // Registering a reference that is already present keeps its existing list.
        if (webViewWeakReference != null && !mData.containsKey(webViewWeakReference)) {
            List<ListenerBase> list = new ArrayList<>();
            mData.put(webViewWeakReference, list);
        }
    }

    public void unRegister(WeakReference<IWebView> webViewWeakReference) {
        if (webViewWeakReference != null && mData.containsKey(webViewWeakReference)) {
            List<ListenerBase> list = mData.get(webViewWeakReference);
            // Each listener gets onStop before the list is emptied and the key removed; an unknown
            // key is ignored.
            for (ListenerBase l : list) {
                l.onStop();
            }
            list.clear();
            mData.remove(webViewWeakReference);
        }
    }

    public void addListener(final WeakReference<IWebView> webView, ListenerBase listenerBase) {
        // Ignored unless register ran for this exact reference and unRegister has not run since.
        if (webView == null || !mData.containsKey(webView) || listenerBase == null) {
            return;
        }
        ListenerFactory.setOnchangeListener(listenerBase, new ListenerBase.OnChange() {
            @Override
            public void onChange(Object params, String eventId) {
                // The view is looked up on each change, so once it has been collected the event is
                // simply dropped.
                IWebView iWebView = webView.get();
                if (iWebView == null) {
                    return;
                }
                // func and __callback_id are set to empty strings rather than left null; the
                // payload goes in __params, while params stays null.
                EventModel.Event event = new EventModel.Event();
                event.__msg_type = EventModel.Event.EVENT;
                event.__params = params;
                event.func = "";
                event.__callback_id = "";
                event.__event_id = eventId;
                JsSdkInvokeHelper.handleMessageFromKiwi(iWebView, JsonUtils.toJson(event));
            }
        });
        // onStart runs after mListener is set, so the listener can report changes straight away,
        // and before the listener is stored for unRegister to stop.
        listenerBase.onStart();
        mData.get(webView).add(listenerBase);
    }
}
