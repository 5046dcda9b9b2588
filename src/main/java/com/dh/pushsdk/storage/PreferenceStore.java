/*
 * Each read or write goes to one preferences file for the whole app. The first getInstance call
 * makes the store and every later call reuses it, so all callers see the same values.
 */
package com.dh.pushsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the push SDK (test server flag, unlock start, last push id), kept in the shared
 * preferences "dh_push_sdk".
 */
public final class PreferenceStore {
    private static PreferenceStore instance;
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        // The application context is taken so the held store does not keep the caller's Activity
        // or Service alive.
        preferences = context.getApplicationContext().getSharedPreferences("dh_push_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two first calls at once cannot make two stores; the context passed in later
     * calls is ignored.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public boolean getBoolean2(String key) {
        // A key never written reads as false here, 0 in getInt2 and null in getString2.
        return preferences.getBoolean(key, false);
    }

    public void putBoolean2(String key, boolean value) {
        // apply makes the value visible to later reads at once but writes it to disk in the
        // background.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt2(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt2(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString2(String key) {
        return preferences.getString(key, null);
    }

    public void putString2(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
