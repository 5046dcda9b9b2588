package com.dh.plugin.base.faq;

import android.app.Activity;
import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.IDHPlugin;
import java.util.HashMap;

/**
 * FAQ plugin: what the SDK asks of it besides init and exit.
 */
public interface IDHFaq extends IDHPlugin {
    void showFaqs(Activity activity);

    void showFaqs(Activity activity, HashMap<String, Object> args);

    void showFaqs(Activity activity, HashMap<String, Object> args, String[] tags);
}
