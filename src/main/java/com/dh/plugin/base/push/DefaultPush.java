/*
 * Push fallback singleton, built once at class load, whose init and exit only report tag 6 through
 * notifyPluginEmpty; push operations stay empty.
 */
package com.dh.plugin.base.push;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.DHPlugins;

public class DefaultPush extends DHBasePush
{
    private static DefaultPush instance = new DefaultPush();

    public static DefaultPush getInstance()
    {
        return instance;
    }

    private DefaultPush()
    {

    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback)
    {
        DHPlugins.notifyPluginEmpty(6, 0, 1, "", callback);
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback callback)
    {
        // The "exit anyway" text is appended to the message, giving "No.6 plugin empty exit
        // anyway".
        DHPlugins.notifyPluginEmpty(6, 3, 0, "exit anyway", callback);
    }
}
