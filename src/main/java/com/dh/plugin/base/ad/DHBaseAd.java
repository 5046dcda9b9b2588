/*
 * Abstract ad base whose playAd does nothing, so subclasses override only what they support.
 */
package com.dh.plugin.base.ad;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.common.BasePlugin;

public abstract class DHBaseAd extends BasePlugin implements IDHAd
{
    @Override
    public void playAd(Activity activity, String adTag, int delay, final IDHSDKCallback callback)
    {

    }
}
