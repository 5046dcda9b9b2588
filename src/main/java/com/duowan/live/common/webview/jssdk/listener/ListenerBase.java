/*
 * Base for JS listeners: subclasses start and stop their own event sources and report each event
 * through onChange. onChange forwards the data, together with this listener's event id, to the
 * OnChange callback.
 */
package com.duowan.live.common.webview.jssdk.listener;

import android.content.Context;

import com.duowan.auk.NoProguard;

/**
 * js监听器基类
 */
public abstract class ListenerBase implements NoProguard {
    private OnChange mListener = null;
    private String mEventId = null;
    private Object mParam = null;
    private Context mContext;

    public interface OnChange {
        public void onChange(Object reason, String eventId);
    }

    /**
     * 启动js监听器
     */
    abstract public void onStart();

    /**
     * 停止js监听器
     */
    abstract public void onStop();

    public Object getParam() {
        return mParam;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 事件变化
     * @param param 事件变化时回传的事件数据
     */
    protected void onChange(Object param) {
        // Nothing is sent when no callback is set or param is null, which is why subclasses pass
        // "" for events that carry no data.
        if (mListener != null && param != null) {
            mListener.onChange(param, mEventId);
        }
    }
}
