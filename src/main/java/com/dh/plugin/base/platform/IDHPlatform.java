package com.dh.plugin.base.platform;

import android.app.Activity;
import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.IDHPlugin;

/**
 * Platform (account) plugin: what the SDK asks of it besides init and exit.
 */
public interface IDHPlatform extends IDHPlugin {
    void login(Activity activity, IDHSDKCallback callback);

    void logout(Activity activity, IDHSDKCallback callback);

    void pay(Activity activity, String payInfo, IDHSDKCallback callback);

    void showFloat(Activity activity);

    void hideFloat(Activity activity);
}
