package com.dh.plugin.base.ad;

import android.app.Activity;
import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.IDHPlugin;

/**
 * Ad plugin: what the SDK asks of it besides init and exit.
 */
public interface IDHAd extends IDHPlugin {
    void playAd(Activity activity, String adTag, int delay, IDHSDKCallback callback);
}
