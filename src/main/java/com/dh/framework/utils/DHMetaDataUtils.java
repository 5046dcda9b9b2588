/*
 * Caches the application's manifest meta-data in one static Bundle and offers typed reads and
 * in-memory writes on it. getMetaData fills the cache on first use, and every put and get method
 * goes through it. Values written with the put methods are therefore seen by later reads in the
 * same process, but the manifest itself is never changed. Reads of a missing key return a fixed
 * default: false, "" or -1.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.dh.framework.exception.DHException;

public final class DHMetaDataUtils {

    /**
     * Shared by all callers; it starts empty and is never replaced, so getMetaData never returns
     * null.
     */
    private static Bundle bundle = new Bundle();

    /**
     * Loads only while the cache is empty, making up to 4 attempts and stopping once the bundle
     * has entries. If the manifest has no meta-data the bundle stays empty, and every later call
     * repeats the lookups. A NameNotFoundException ends the attempts at once and is logged through
     * DHException.
     */
    public static Bundle getMetaData(Context context) {
        if(bundle.isEmpty()) {
            int numberTryInitMetaData = 0;
            try {
                while (bundle.isEmpty() && numberTryInitMetaData < 4) {
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if(appInfo.metaData != null) {
                        bundle.putAll(appInfo.metaData);
                    }
                    numberTryInitMetaData++;
                }
            } catch (PackageManager.NameNotFoundException e) {
                new DHException(e).log();
            }
            Log.d("DHUnion", "initMetaData: " + bundle.toString());
        }

        return bundle;
    }

    public static void putString(Context context, String key, String value) {
        getMetaData(context).putString(key, value);
    }

    public static void putFloat(Context context, String key, float value) {
        if(getMetaData(context) != null) {
            getMetaData(context).putFloat(key, value);
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if(getMetaData(context) != null) {
            getMetaData(context).putBoolean(key, value);
        }
    }

    public static void putInt(Context context, String key, int value) {
        if(getMetaData(context) != null) {
            getMetaData(context).putInt(key, value);
        }

    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(getMetaData(context), key);
    }

    public static boolean getBoolean(Bundle bundle, String key) {
        if(null == bundle || !bundle.containsKey(key)) {
            return false;
        }
        return bundle.getBoolean(key);
    }

    public static String getString(Context context, String key) {
        return getString(getMetaData(context), key);
    }

    /**
     * Accepts any stored type through toString, so an int 5 yields "5". Missing keys, null values
     * and a null bundle all give "".
     */
    public static String getString(Bundle bundle, String key) {
        String value = "";
        if(bundle == null) {
            return value;
        }
        Object result = bundle.get(key);
        if(result != null) {
            value = result.toString();
        }
        return value;
    }

    public static int getInt(Context context, String key) {
        return getInt(getMetaData(context), key);
    }

    public static int getInt(Bundle bundle, String key) {
        if(null == bundle || !bundle.containsKey(key)) {
            return -1;
        }
        return bundle.getInt(key);
    }
}
