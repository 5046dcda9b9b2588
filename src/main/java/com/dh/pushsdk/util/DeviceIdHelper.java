/*
 * Picks the device id in two steps: the system ANDROID_ID when it is non-empty, otherwise an id
 * read from PreferenceStore under KEY. That stored id is made and saved on the first such call, so
 * later calls return the same value.
 */
package com.dh.pushsdk.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.dh.pushsdk.storage.PreferenceStore;

import java.util.UUID;

/**
 * Device id sent with the push login: ANDROID_ID, or a random id made once and kept.
 */
public final class DeviceIdHelper {
    private static final String KEY = "DH_SDK_DEVICE_ID";

    private DeviceIdHelper() {
    }

    public static String getDeviceId2(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        PreferenceStore store = PreferenceStore.getInstance(context);
        id = store.getString2(KEY);
        if (TextUtils.isEmpty(id)) {
            // A random UUID with its dashes removed, 32 hex characters long.
            id = UUID.randomUUID().toString().replace("-", "");
            store.putString2(KEY, id);
        }
        return id;
    }
}
