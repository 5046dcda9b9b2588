package com.dh.m3g.tjl.store.utils;

import android.content.Context;

import com.dh.m3g.tjl.util.PhoneUtil;

/** Network checks of the store screens. */
public class IntentUtil {

    /** Whether the phone has a connected network. */
    public static boolean isConnect(Context context) {
        return PhoneUtil.getInstance(context.getApplicationContext()).isConnected();
    }
}
