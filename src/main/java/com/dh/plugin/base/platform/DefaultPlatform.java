/*
 * Fallback platform used when the platform class lookup returns null. This eager singleton reports
 * tag 1 on init and exit and otherwise inherits the empty login and payment methods.
 */
package com.dh.plugin.base.platform;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.DHPlugins;

public class DefaultPlatform extends DHBasePlatform
{
    private static DefaultPlatform instance = new DefaultPlatform();

    public static DefaultPlatform getInstance()
    {
        return instance;
    }

    private DefaultPlatform()
    {

    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback)
    {
        DHPlugins.notifyPluginEmpty(1, 0, 1, "", callback);
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback callback)
    {
        DHPlugins.notifyPluginEmpty(1, 3, 0, "exit anyway", callback);
    }
}
