/*
 * Wraps one private SharedPreferences file in a process-wide singleton with typed getters and
 * setters. Each setter writes with commit, so the value is on disk when the call returns. Each
 * getter falls back to a fixed default.
 */
package com.dh.m3g.tjl.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The token module's settings, kept in one preferences file: switches (gesture and fingerprint
 * lock, push), keys and pictures the screens remember. A value never set reads as "", 0 or false.
 */
public class AppConfig {
    private static final String NAME = "tjl_app_config";
    private static AppConfig instance;
    private final Context mContext;

    private AppConfig(Context context) {
        // Holds the application context when there is one, so the singleton does not keep the
        // screen that first asked for it.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The first caller's context is kept, and contexts passed in later calls are ignored.
     */
    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return getSharedPreferences().getString(key, "");
    }

    public void setInt(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).commit();
    }

    public int getInt(String key) {
        return getSharedPreferences().getInt(key, 0);
    }

    public void setBool(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).commit();
    }

    public boolean getBool(String key) {
        return getBool(key, false);
    }

    /**
     * Lets the caller pick the value returned for a key that was never set; getBool(key) uses
     * false.
     */
    public boolean getBool(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }
}
