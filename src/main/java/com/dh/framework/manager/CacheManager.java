/*
 * Provides a static key-value store built on the framework's SharedPreferences (through DHSPUtils)
 * and the framework configuration Bundle, and passes observer registration on to InitManager.
 * Writes go only to SharedPreferences, while reads check SharedPreferences first and then let the
 * Bundle override.
 */
package com.dh.framework.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHSPUtils;
import com.dh.logsdk.log.Log;

import java.util.Map;

/**
 * desc   : 缓存管理类，存储了所有配置文件和上下文配置
 */
public final class CacheManager {

    public interface Observer
    {
        void init(Context context);
        int initType();
    }

    public static void registerObserver(Observer observer)
    {
        InitManager.registerObserver(observer);
    }

    /**
     * When the framework has no context yet, nothing is stored and the value is dropped.
     */
    public static void put(String key, String value)
    {
        Context context = DHFramework.getInstance().getContext();
        if (context != null)
            DHSPUtils.getInstance(context).setString(key, value);
    }

    /**
     * @param key 参数名
     * @return 返回参数值，无法取到值返回为空
     */
    public static String getString(String key)
    {
        if (TextUtils.isEmpty(key))
            return "";
        String finalValue = "";

        Map<String, ?> all = DHSPUtils.getInstance(DHFramework.getInstance().getContext()).getSharedPreferences().getAll();
        if (null != all && all.containsKey(key))
        {
            Object obj = all.get(key);
            if (null != obj)
                finalValue = String.valueOf(obj);
        }

        // A key in the configuration Bundle overrides the stored value: a stored "a"="1" with
        // Bundle "a"=2 gives "2". A key missing from both, or mapped to null, returns "".
        Bundle bundle = DHFramework.getInstance().getConf(DHFramework.getInstance().getContext()).DATA;
        if (bundle != null && bundle.containsKey(key)) {
            Object o = bundle.get(key);
            if (o != null)
                finalValue = String.valueOf(o);
        }

        Log.d(key, finalValue);
        return finalValue;
    }

}
