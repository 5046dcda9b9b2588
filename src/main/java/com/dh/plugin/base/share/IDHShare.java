/*
 * Each method takes its content as a map and reports to the callback; sharePhoto's map holds
 * Object values rather than strings.
 */
package com.dh.plugin.base.share;

import android.app.Activity;
import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.IDHPlugin;
import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * Share plugin: what the SDK asks of it besides init and exit.
 */
public interface IDHShare extends IDHPlugin {
    void shareLinks(Activity activity, HashMap<String, String> map, IDHSDKCallback callback);

    void sharePhoto(Activity activity, HashMap<String, Object> map, IDHSDKCallback callback);

    void shareVideo(Activity activity, HashMap<String, String> map, IDHSDKCallback callback);

    /**
     * An IdentityHashMap compares keys by reference, so two distinct String objects with equal
     * text can both be kept.
     */
    void shareMultiMedia(Activity activity, IdentityHashMap<String, String> map, IDHSDKCallback callback);

    void like(Object type, String param, int position, IDHSDKCallback callback);
}
