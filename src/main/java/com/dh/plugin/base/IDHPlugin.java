package com.dh.plugin.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.dh.callback.IDHSDKCallback;

/**
 * A plugin of the SDK framework: started and ended through the callback, and told of the host
 * activity's lifecycle.
 */
public interface IDHPlugin {
    void initApplication(Application application);

    void init(Activity activity, IDHSDKCallback callback);

    void exit(Activity activity, IDHSDKCallback callback);

    String sdkVersion();

    float pluginVersion();

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onBackPressed(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);
}
