/*
 * Share fallback singleton, created eagerly. Init reports tag 3 with method 0 and which 1, exit
 * reports it with method 3 and which 0, and sharing calls do nothing.
 */
package com.dh.plugin.base.share;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.DHPlugins;

public class DefaultShare extends DHBaseShare
{
    private static DefaultShare instance = new DefaultShare();

    public static DefaultShare getInstance()
    {
        return instance;
    }

    private DefaultShare()
    {

    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback)
    {
        DHPlugins.notifyPluginEmpty(3, 0, 1, "", callback);
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback callback)
    {
        DHPlugins.notifyPluginEmpty(3, 3, 0, "exit anyway", callback);
    }
}
