/*
 * Resolves each SDK feature (platform, analysis, FAQ, share, ad, push and voice) to an
 * implementation object. Each getter looks up a singleton by a fixed class name through
 * loadSingleton and casts it to the feature's interface when one is returned. Otherwise it falls
 * back to that feature's built-in Default singleton, whose init and exit only report through
 * notifyPluginEmpty. The getters therefore never return null, but a found object of the wrong type
 * makes the cast throw ClassCastException.
 */
package com.dh.plugin;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHHookUtils;
import com.dh.plugin.base.ad.DefaultAd;
import com.dh.plugin.base.ad.IDHAd;
import com.dh.plugin.base.analysis.DefaultAnalysis;
import com.dh.plugin.base.analysis.IDHAnalysis;
import com.dh.plugin.base.faq.DefaultFaq;
import com.dh.plugin.base.faq.IDHFaq;
import com.dh.plugin.base.platform.DefaultPlatform;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dh.plugin.base.push.DefaultPush;
import com.dh.plugin.base.push.IDHPush;
import com.dh.plugin.base.share.DefaultShare;
import com.dh.plugin.base.share.IDHShare;
import com.dh.plugin.base.voice.DefaultVoice;
import com.dh.plugin.base.voice.IDHVoice;

/**
 *         file description：插件组件
 */
public class DHPlugins
{

    // region 辅助方法
    public static void notifyPluginEmpty(int pluginTag, int method, int which, String operate, IDHSDKCallback callback)
    {
        // The message is built from the tag and operate text: tag 4 with "exit anyway" gives "No.4
        // plugin empty exit anyway", and an empty operate leaves a trailing space. The callback
        // must not be null, or this throws NullPointerException.
        callback.onDHSDKResult(method, which, "No." + pluginTag + " plugin empty " + operate);
    }

    public static Object loadSingleton(String className)
    {
        // A null result is the only case the getters treat as having no plugin; any other object
        // is cast and returned as it is.
        return DHHookUtils.getClassSingleton(className);
    }
    // endregion

    // region 平台插件
    public static IDHPlatform getPlatform()
    {
        // The class name is used exactly as written; if the lookup returns null, this getter hands
        // back DefaultPlatform instead.
        String className = "com.dh.platform.ValroRia";
        Object plugin = loadSingleton(className);
        if (plugin != null)
        {
            return (IDHPlatform) plugin;
        }
        return getDefaultPlatform();
    }

    /**
     * Returns the built-in stub without any lookup, so a caller gets it even when a real platform
     * plugin is present.
     */
    public static IDHPlatform getDefaultPlatform()
    {
        return DefaultPlatform.getInstance();
    }
    // endregion

    // region 统计插件
    public static IDHAnalysis getAnalysis()
    {
        String className = "com.dh.analysis.DHAnalysis";
        Object plugin = loadSingleton(className);
        if (plugin != null)
        {
            return (IDHAnalysis) plugin;
        }
        return getDefaultAnalysis();
    }

    public static IDHAnalysis getDefaultAnalysis()
    {
        return DefaultAnalysis.getInstance();
    }
    // endregion

    // region 帮助插件
    public static IDHFaq getFaq()
    {
        String className = "com.dh.faq.DHFaq";
        Object plugin = loadSingleton(className);
        if (plugin != null)
        {
            return (IDHFaq) plugin;
        }
        return getDefaultFaq();
    }

    public static IDHFaq getDefaultFaq()
    {
        return DefaultFaq.getInstance();
    }
    // endregion

    // region 分享插件
    public static IDHShare getShare()
    {
        String className = "com.dh.share.DHShare";
        Object plugin = loadSingleton(className);
        if (plugin != null)
        {
            return (IDHShare) plugin;
        }
        return getDefaultShare();
    }

    public static IDHShare getDefaultShare()
    {
        return DefaultShare.getInstance();
    }
    // endregion

    // region 广告插件
    public static IDHAd getAd()
    {
        String className = "com.dh.ad.DHAd";
        Object plugin = loadSingleton(className);
        if (plugin != null)
        {
            return (IDHAd) plugin;
        }
        return getDefaultAd();
    }

    public static IDHAd getDefaultAd()
    {
        return DefaultAd.getInstance();
    }
    // endregion

    // region 推送插件
    public static IDHPush getPush()
    {
        String className = "com.dh.push.DHPush";
        Object plugin = loadSingleton(className);
        if (plugin != null)
        {
            return (IDHPush) plugin;
        }
        return getDefaultPush();
    }

    public static IDHPush getDefaultPush()
    {
        return DefaultPush.getInstance();
    }
    // endregion

    // region 语音插件
    public static IDHVoice getVoice()
    {
        String className = "com.dh.voice.DHVoice";
        Object plugin = loadSingleton(className);
        if (plugin != null)
        {
            return (IDHVoice) plugin;
        }
        return getDefaultVoice();
    }

    public static IDHVoice getDefaultVoice()
    {
        return DefaultVoice.getInstance();
    }
    // endregion
}
