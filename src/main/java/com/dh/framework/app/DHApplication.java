/*
 * Application base class that loads the framework config as soon as the base context is attached.
 * It installs MultiDex when the "dh_multidex" meta-data flag is true, then hands the context to
 * ConfigManager.initApp.
 */
package com.dh.framework.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.dh.framework.DHFramework;
import com.dh.framework.constant.DHConst;
import com.dh.framework.manager.ConfigManager;

public class DHApplication extends Application
{
    @Override
    public void attachBaseContext(Context context)
    {
        super.attachBaseContext(context);

        // getConf fills DATA before it is read here; Bundle.getBoolean returns false when the key
        // is absent, so MultiDex is skipped by default.
        if (DHFramework.getInstance().getConf(context).DATA.getBoolean("dh_multidex"))
        {//multi dex
            MultiDex.install(context);
            Log.i(DHConst.LOG_TAG, "install multidex");
        }

        ConfigManager.initApp(context);
    }
}
