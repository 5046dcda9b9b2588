package com.dh.platform;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.entities.ValroRiaPayInfo;
import com.dh.plugin.base.common.BasePlugin;

/**
 * A sign-in/payment channel of the platform (com.dh.platform.channel.X.ValroRia2X, loaded by
 * ChannelUtils): ValroRia hands each call on to the channel that the config names. Results go to
 * the callback as (action, result, message): action 0 init, 1 login, 2 pay, 3 exit, 4 logout;
 * result 0 success, 1 failure.
 */
public abstract class IDHPlatformUnion extends BasePlugin {

    public abstract void init(Activity activity, IDHSDKCallback callback);

    public abstract void login(Activity activity, IDHSDKCallback callback);

    public abstract void pay(Activity activity, ValroRiaPayInfo payInfo, IDHSDKCallback callback);

    public abstract void exit(Activity activity, IDHSDKCallback callback);

    /** A channel without a logout of its own reports success. */
    public void logout(Activity activity, IDHSDKCallback callback) {
        if (callback != null) {
            callback.onDHSDKResult(4, 0, "logout");
        }
    }

    public void showFloat(Activity activity) {
    }

    public void hideFloat(Activity activity) {
    }

    /** The activity of the channel's last call, where the channel keeps one. */
    public Activity getActivity() {
        return null;
    }

    /** The callback of the channel's last call, where the channel keeps one. */
    public IDHSDKCallback getDHSDKCallback() {
        return null;
    }
}
