package com.dh.plugin.base.analysis;

import android.app.Activity;
import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.IDHPlugin;
import java.util.Map;

/**
 * Analysis plugin: what the SDK asks of it besides init and exit.
 */
public interface IDHAnalysis extends IDHPlugin {
    void setUid(Activity activity, String uid);

    void sendDeepLink(Activity activity);

    void trackEvent(Activity activity, String eventId, Map<String, Object> properties);
}
