/*
 * Abstract analysis base whose setUid, sendDeepLink and trackEvent ignore their arguments, so a
 * subclass overrides only the calls its backend supports.
 */
package com.dh.plugin.base.analysis;

import android.app.Activity;

import com.dh.plugin.base.common.BasePlugin;

import java.util.Map;

public abstract class DHBaseAnalysis extends BasePlugin implements IDHAnalysis
{
    @Override
    public void setUid(Activity activity, String uid)
    {

    }

    @Override
    public void sendDeepLink(Activity activity)
    {

    }

    @Override
    public void trackEvent(Activity activity, String eventId, Map<String, Object> properties)
    {

    }
}
