/*
 * Eagerly created fallback singleton for analysis: init and exit report tag 2 through
 * notifyPluginEmpty, and tracking calls inherit the empty bodies.
 */
package com.dh.plugin.base.analysis;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.DHPlugins;

public class DefaultAnalysis extends DHBaseAnalysis
{
    private static DefaultAnalysis instance = new DefaultAnalysis();

    public static DefaultAnalysis getInstance()
    {
        return instance;
    }

    private DefaultAnalysis()
    {

    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback)
    {
        DHPlugins.notifyPluginEmpty(2, 0, 1, "", callback);
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback callback)
    {
        DHPlugins.notifyPluginEmpty(2, 3, 0, "exit anyway", callback);
    }

    @Override
    public String sdkVersion()
    {
        // Reports a fixed "0" rather than any backend version, since no backend sits behind this
        // object.
        return "0";
    }
}
