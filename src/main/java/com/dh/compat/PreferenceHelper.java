/*
 * A lazily created singleton that reads and writes typed values in the private SharedPreferences
 * file "dh_sdk_setting". Each accessor looks the file up again through the stored Context. Each
 * write uses its own editor and commit, which blocks until the value is stored and returns whether
 * it succeeded.
 */
package com.dh.compat;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceHelper {
    private static final String PREFS_NAME = "dh_sdk_setting";

    private static PreferenceHelper sInstance;

    private Context mContext;

    public static PreferenceHelper getInstance(Context context) {
        // Only the first Context is kept; later calls return the same instance and ignore their
        // argument.
        if (sInstance == null) {
            sInstance = new PreferenceHelper();
            sInstance.mContext = context;
        }
        return sInstance;
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public final boolean setString(String key, String value) {
        return getSharedPreferences().edit().putString(key, value).commit();
    }

    /**
     * defValue is returned when the key is absent; a non-String value stored under the key raises
     * ClassCastException instead.
     */
    public final String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    private boolean setInt(String key, int value) {
        return getSharedPreferences().edit().putInt(key, value).commit();
    }

    private int getInt(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    private boolean setLong(String key, long value) {
        return getSharedPreferences().edit().putLong(key, value).commit();
    }

    private long getLong(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    private boolean setBool(String key, boolean value) {
        return getSharedPreferences().edit().putBoolean(key, value).commit();
    }

    private boolean getBool(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }
}
