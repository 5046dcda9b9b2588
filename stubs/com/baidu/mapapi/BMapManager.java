// Stand-in for com.baidu.mapapi.BMapManager of the Baidu map SDK (phone-only, native parts): only what the tree calls. The map engine: there is none here; init answers that it started.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {
    }

    public boolean init(String key, Object generalListener) {
        return true;
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }

    public void destroy() {
    }
}
