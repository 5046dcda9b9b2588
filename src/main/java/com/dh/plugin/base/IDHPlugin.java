package com.dh.plugin.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.ad.IDHAd;
import com.dh.plugin.base.analysis.IDHAnalysis;
import com.dh.plugin.base.faq.IDHFaq;
import com.dh.plugin.base.push.IDHPush;
import com.dh.plugin.base.share.IDHShare;
import com.dh.plugin.base.voice.IDHVoice;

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

    /** The plugins that this one holds (the plugin manager holds one of each kind); a plain plugin holds none. */
    default IDHAnalysis getAnalysis() {
        return null;
    }

    default IDHShare getShare() {
        return null;
    }

    default IDHAd getAd() {
        return null;
    }

    default IDHFaq getFaq() {
        return null;
    }

    default IDHPush getPush() {
        return null;
    }

    default IDHVoice getVoice() {
        return null;
    }

    /** The activity and callback of the last call, where the plugin keeps them. */
    default Activity getActivity() {
        return null;
    }

    default IDHSDKCallback getDHSDKCallback() {
        return null;
    }
}
