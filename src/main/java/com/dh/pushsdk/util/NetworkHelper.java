/*
 * Turns Android's active network into the protocol's type codes. PushSession.getNetworkType reads
 * it, and NetWorkBroadcast compares the value against the type saved at connect time. One instance
 * is made on the first call and then shared, holding the application context.
 */
package com.dh.pushsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network as the push protocol sends it: 0 none, 1 Wi-Fi, 2 mobile, 3 other.
 */
public final class NetworkHelper {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_OTHER = 3;

    private static NetworkHelper instance;
    private final Context context;

    private NetworkHelper(Context context) {
        this.context = context;
    }

    public static synchronized NetworkHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the single instance never holds an Activity.
            instance = new NetworkHelper(context.getApplicationContext());
        }
        return instance;
    }

    public int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected yet counts as none, the same as no active
        // network or no ConnectivityManager.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            // Any other ConnectivityManager type, for example TYPE_ETHERNET, becomes 3.
            default:
                return TYPE_OTHER;
        }
    }
}
