/*
 * Voice fallback singleton, created at class load, that reports tag 7 on init and exit through
 * notifyPluginEmpty; all voice calls fall through to stubs that do nothing or return -1.
 */
package com.dh.plugin.base.voice;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.DHPlugins;

public class DefaultVoice extends DHBaseVoice
{
    private static DefaultVoice instance = new DefaultVoice();

    public static DefaultVoice getInstance()
    {
        return instance;
    }

    private DefaultVoice()
    {

    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback)
    {
        DHPlugins.notifyPluginEmpty(7, 0, 1, "", callback);
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback callback)
    {
        DHPlugins.notifyPluginEmpty(7, 3, 0, "exit anyway", callback);
    }
}
