/*
 * Single eager fallback instance used when no ad plugin is found; its init and exit only report
 * tag 4 through the callback.
 */
package com.dh.plugin.base.ad;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.DHPlugins;

public class DefaultAd extends DHBaseAd
{
    /**
     * Created at class load, so getInstance never returns null.
     */
    private static DefaultAd instance = new DefaultAd();

    public static DefaultAd getInstance()
    {
        return instance;
    }

    private DefaultAd()
    {

    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback)
    {
        DHPlugins.notifyPluginEmpty(4, 0, 1, "", callback);
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback callback)
    {
        DHPlugins.notifyPluginEmpty(4, 3, 0, "exit anyway", callback);
    }
}
