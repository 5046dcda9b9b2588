/*
 * Stores typed settings in the SharedPreferences file dh_sdk_setting through one process-wide
 * instance. Every setter commits synchronously and returns commit's success flag. Every getter
 * returns the given default when the key is missing.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DHSPUtils {
    private static final String ConfigName = "dh_sdk_setting";
    private static DHSPUtils appConfig;
    private Context mContext;

    /**
     * The context is stored only on the first call; later calls return the same instance and
     * ignore their argument.
     */
    public static DHSPUtils getInstance(Context context) {
        if (appConfig == null) {
            appConfig = new DHSPUtils();
            appConfig.mContext = context;
        }
        return appConfig;
    }

    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences(ConfigName);
    }

    /**
     * Opens the file with MODE_MULTI_PROCESS. Any file name can be passed here, but the typed
     * setters and getters always use the default file.
     */
    public SharedPreferences getSharedPreferences(String filename) {
        return mContext.getSharedPreferences(filename, Context.MODE_MULTI_PROCESS);
    }

    public boolean setString(String key, String value) {
        return getSharedPreferences().edit().putString(key, value).commit();
    }

    public String getString(String key, String def) {
        return getSharedPreferences().getString(key, def);
    }

    public boolean setInt(String key, int value) {
        return getSharedPreferences().edit().putInt(key, value).commit();
    }

    public int getInt(String key, int def) {
        return getSharedPreferences().getInt(key, def);
    }

    public boolean setLong(String key, long value) {
        return getSharedPreferences().edit().putLong(key, value).commit();
    }

    public long getLong(String key, long def) {
        return getSharedPreferences().getLong(key, def);
    }

    public boolean setBool(String key, boolean value) {
        return getSharedPreferences().edit().putBoolean(key, value).commit();
    }


    public boolean getBool(String key, boolean def) {
        return getSharedPreferences().getBoolean(key, def);
    }
}
