package com.dh.plugin.base.push;

import android.app.Activity;
import android.content.Context;
import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.IDHPlugin;
import java.util.ArrayList;

/**
 * Push plugin: what the SDK asks of it besides init and exit.
 */
public interface IDHPush extends IDHPlugin {
    void startPush(Context context);

    void closePush(Context context);

    void setAlias(Context context, String alias, IDHSDKCallback callback);

    void delAlias(Context context, String tag);

    void setTags(Context context, ArrayList<String> tags, IDHSDKCallback callback);

    void delTags(Context context, ArrayList<String> tags);
}
