/*
 * Fallback FAQ singleton, created at class load; init and exit report tag 5 through
 * notifyPluginEmpty, and every showFaqs call does nothing.
 */
package com.dh.plugin.base.faq;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.DHPlugins;

public class DefaultFaq extends DHBaseFaq
{
    private static DefaultFaq instance = new DefaultFaq();

    public static DefaultFaq getInstance()
    {
        return instance;
    }

    private DefaultFaq()
    {

    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback)
    {
        // Init passes method 0 and which 1, while exit passes method 3 and which 0.
        DHPlugins.notifyPluginEmpty(5, 0, 1, "", callback);
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback callback)
    {
        DHPlugins.notifyPluginEmpty(5, 3, 0, "exit anyway", callback);
    }
}
