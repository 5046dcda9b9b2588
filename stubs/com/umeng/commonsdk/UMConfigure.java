// Stand-in for com.umeng.commonsdk.UMConfigure of the Umeng analytics SDK, which no registry
// serves: only what the tree calls. Nothing is initialised or sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setProcessEvent(boolean enabled) {
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
    }
}
