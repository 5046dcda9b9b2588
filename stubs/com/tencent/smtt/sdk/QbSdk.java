// Stand-in for com.tencent.smtt.sdk.QbSdk of the Tencent X5 web view SDK (which downloads its
// native core on a phone): only what the tree calls. There is no X5 core here: the web views hand
// on to Android's WebView, and initX5Environment reports that the core is not loaded.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.Map;

public class QbSdk {
    public enum WebviewInitType {
        FIRSTUSE_AND_PRELOAD, FIRSTUSE_ONLY
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static void initX5Environment(Context context, WebviewInitType type, PreInitCallback callback) {
        initX5Environment(context, callback);
    }

    public static void initTbsSettings(Map<String, Object> settings) {
    }

    public static void setDownloadWithoutWifi(boolean download) {
    }

    public static boolean isTbsCoreInited() {
        return false;
    }
}
