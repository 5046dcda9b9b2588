package com.dh.server;

import android.content.Context;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHSPUtils;
import com.dh.server.entities.DHAppCfg;
import com.dh.server.entities.DHPortAddress;

/**
 * The platform's server addresses, as DHServer restored and saved them for the configured server
 * (dh_serverId) and mode (dh_eng).
 */
public class DHUrl {

    /** The login check of the platform account. */
    public static String loginCheckUrl(Context context) {
        return DHPortAddress.getLoginUrlByServerId(context);
    }

    /** Where an order is requested. */
    public static String getRequestOrderUrl(Context context) {
        return DHPortAddress.getPayUrlByServerId(context);
    }

    /** Where a paid order is reported; the request address where the server gives none. */
    public static String getOrderUrl(Context context) {
        String url = DHPortAddress.getOrderUrl(DHSPUtils.getInstance(context)
                .getSharedPreferences(DHPortAddress.CONFIG_NAME));
        return url.length() > 0 ? url : getRequestOrderUrl(context);
    }

    /** The user center (passport) pages. */
    public static String passportUrl(Context context) {
        String url = DHAppCfg.getCenterUrl(context);
        if (url.length() > 0) {
            return url;
        }
        boolean isDebug = DHFramework.getInstance().getConf(context).DATA.getBoolean("dh_eng");
        DHPortAddress address = new DHPortAddress();
        address.restorePortAddress(context);
        return isDebug ? address.test_pageurl : address.pageurl;
    }
}
