package com.dh.server;

import android.content.Context;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.server.entities.DHAppCfg;
import com.dh.server.entities.DHPortAddress;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Sets up the platform's server addresses (DHUrl reads them): the saved or default addresses at
 * once, then those that the reload address of the configured server answers (a JSON object with
 * DHPortAddress's and DHAppCfg's field names), which are saved for the next start.
 */
public class DHServer {
    private static final DHServer instance = new DHServer();

    private DHServer() {
    }

    public static DHServer getInstance() {
        return instance;
    }

    public void initPortAddress(final Context context) {
        final String reloadUrl = new DHPortAddress().restorePortAddress(context);
        DHHttpUtils.get(context, reloadUrl, new ConcurrentHashMap<String, String>(), new DHHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                DHPortAddress address = DHJsonUtils.fromJson(result, DHPortAddress.class);
                if (address != null) {
                    address.savePortAddress(context);
                }
            }
        });
    }

    public void initCommonCfg(final Context context) {
        final String reloadUrl = new DHPortAddress().restorePortAddress(context);
        DHHttpUtils.get(context, reloadUrl, new ConcurrentHashMap<String, String>(), new DHHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                DHAppCfg cfg = DHJsonUtils.fromJson(result, DHAppCfg.class);
                if (cfg != null) {
                    cfg.saveInitInfo(context);
                }
            }
        });
    }
}
