/*
 * Keeps a static, process-wide map from string keys to Android Handlers so that separate
 * components can reach one another by key. A later addHandler with the same key replaces the
 * earlier Handler. getHandler returns null for any key that was never registered or has been
 * removed.
 */
package com.dh.m3g.handler;

import android.os.Handler;

import java.util.HashMap;

/**
 * 按key统一管理的Handler集合
 */
public class ManageHandler {
    private static HashMap<String, Handler> handlers = new HashMap<String, Handler>();
    public static void addHandler(String key, Handler handler){
        handlers.put(key, handler);
    }
    public static Handler getHandler(String key){
        return handlers.get(key);
    }
    public static void removeHandler(String key){
        handlers.remove(key);
    }

    /**
     * 是否已设置该key对应的handler
     */
    public static boolean hasHandler(String key){
        // Tests the key, not the value, so after addHandler(key, null) this returns true while
        // getHandler still returns null.
        if (handlers.containsKey(key)){
            return true;
        }
        return false;
    }
}
