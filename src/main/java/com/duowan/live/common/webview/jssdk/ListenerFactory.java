/*
 * Turns an event id sent by the page into a listener object. The static map names the listener
 * class for each supported id, and createListener instantiates it and uses reflection to fill
 * ListenerBase's mEventId, mParam and mContext. setOnchangeListener sets mListener the same way,
 * which ListenerManager uses to route a listener's changes back to the page. Both depend on those
 * exact field names in ListenerBase.
 */
package com.duowan.live.common.webview.jssdk;

import android.content.Context;

import com.duowan.auk.util.L;
import com.duowan.live.common.webview.jssdk.listener.AudioRecordEnd;
import com.duowan.live.common.webview.jssdk.listener.KickOff;
import com.duowan.live.common.webview.jssdk.listener.ListenerBase;
import com.duowan.live.common.webview.jssdk.listener.LoginFail;
import com.duowan.live.common.webview.jssdk.listener.LoginSuccess;
import com.duowan.live.common.webview.jssdk.listener.NetworkChange;
import com.duowan.live.common.webview.jssdk.listener.ViewAppear;
import com.duowan.live.common.webview.jssdk.listener.ViewDisappear;
import com.duowan.live.common.webview.jssdk.listener.WupTransmit;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

class ListenerFactory {

    /**
     * Eight ids are mapped; CHANNEL and INSTALL_APK_EVENT_CHANGED in EventId have no entry, so
     * createListener returns null for them.
     */
    private static Map<String, Class> mListenerMap = new HashMap();

    static {
        mListenerMap.put(EventId.KICK_OFF, KickOff.class);
        mListenerMap.put(EventId.LOGIN_FAILED, LoginFail.class);
        mListenerMap.put(EventId.LOGIN_SUCCESS, LoginSuccess.class);
        mListenerMap.put(EventId.VIEW_APPEAR, ViewAppear.class);
        mListenerMap.put(EventId.VIEW_DISAPPEAR, ViewDisappear.class);
        mListenerMap.put(EventId.NETWORK_CHANGED, NetworkChange.class);
        mListenerMap.put(EventId.TRANSMIT_WUP, WupTransmit.class);
        mListenerMap.put(EventId.AUDIO_RECORD_END, AudioRecordEnd.class);
    }

    /**
     * Returns null for a null or unmapped id, for a mapped class that is not a ListenerBase, and
     * for any reflection failure such as no usable no-arg constructor; the caller then registers
     * nothing.
     */
    static Object createListener(String eventId, Object param, Context context) {
        if (eventId == null) {
            return null;
        }
        Class clazz = mListenerMap.get(eventId);
        if (clazz == null) {
            return null;
        }
        if (!ListenerBase.class.isAssignableFrom(clazz)) {
            return null;
        }
        try {
            Object object = clazz.newInstance();
            // getDeclaredField looks only at ListenerBase itself, so these fields must be declared
            // there, not in a subclass; setAccessible lets them be written whatever their access
            // level.
            Field f_mEventId = ListenerBase.class.getDeclaredField("mEventId");
            Field f_mParam = ListenerBase.class.getDeclaredField("mParam");
            Field f_mContext = ListenerBase.class.getDeclaredField("mContext");

            f_mEventId.setAccessible(true);
            f_mParam.setAccessible(true);
            f_mContext.setAccessible(true);

            f_mEventId.set(object, eventId);
            f_mParam.set(object, param);
            f_mContext.set(object, context);
            return object;
        } catch (Exception e) {
            L.error("createListener", e);
        }
        return null;
    }


    /**
     * Does nothing on null input; a reflection error is logged and leaves mListener as it was.
     */
    static void setOnchangeListener(ListenerBase listenerBase, ListenerBase.OnChange onChange) {
        if (listenerBase == null || onChange == null || !ListenerBase.class.isAssignableFrom(listenerBase.getClass())) {
            return;
        }
        try {
            Field f_mListener = ListenerBase.class.getDeclaredField("mListener");
            f_mListener.setAccessible(true);
            f_mListener.set(listenerBase, onChange);
        } catch (NoSuchFieldException e) {
            L.error("setOnchangeListener", e);
        } catch (IllegalAccessException e) {
            L.error("setOnchangeListener", e);
        }
    }


    /**
     * Ids must match the __event_id strings the page sends. The fields are not final, but the
     * map's keys were read once at class load, so reassigning a field later leaves the map
     * unchanged.
     */
    public static final class EventId {
        public static String CHANNEL = "channelEvent";
        public static String LOGIN_SUCCESS = "loginSuccess";
        public static String LOGIN_FAILED = "loginFailed";
        public static String KICK_OFF = "kickOff";

        public static String VIEW_APPEAR = "VIEW_APPEAR";
        public static String VIEW_DISAPPEAR = "VIEW_DISAPPEAR";
        public static String NETWORK_CHANGED = "NETWORK_CHANGED";

        public static String INSTALL_APK_EVENT_CHANGED = "INSTALL_APK_EVENT_CHANGED";
        public static String TRANSMIT_WUP = "transmitWup";
        public static String AUDIO_RECORD_END = "AUDIO_RECORD_END";
    }
}
