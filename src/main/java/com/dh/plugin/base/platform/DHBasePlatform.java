/*
 * Abstract platform base whose login, logout, pay, showFloat and hideFloat are empty. Login,
 * logout and pay never call their callback, so a real platform must override them.
 */
package com.dh.plugin.base.platform;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.common.BasePlugin;

public abstract class DHBasePlatform extends BasePlugin implements IDHPlatform
{
    @Override
    public void login(Activity activity, IDHSDKCallback callback)
    {

    }

    @Override
    public void logout(Activity activity, IDHSDKCallback callback)
    {

    }

    @Override
    public void pay(Activity activity, String payInfo, IDHSDKCallback callback)
    {

    }

    @Override
    public void showFloat(Activity activity)
    {

    }

    @Override
    public void hideFloat(Activity activity)
    {

    }
}
