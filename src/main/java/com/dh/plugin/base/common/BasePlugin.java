/*
 * Abstract adapter for IDHPlugin: it fills in every hook except init and exit, which each concrete
 * plugin must still write, together with its kind's own methods.
 */
package com.dh.plugin.base.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.dh.plugin.base.IDHPlugin;

/**
 * Base of the plugins: every lifecycle hook does nothing until a plugin overrides it; versions
 * are "0" / 0 for a plugin that gives none.
 */
public abstract class BasePlugin implements IDHPlugin {
    @Override
    public void initApplication(Application application) {
    }

    @Override
    public String sdkVersion() {
        return "0";
    }

    @Override
    public float pluginVersion() {
        return 0;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * Results of activities a plugin starts are dropped here until the plugin overrides this hook.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Unlike the other hooks this one gets no Activity, so a plugin that needs one must keep it
     * from an earlier call.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
