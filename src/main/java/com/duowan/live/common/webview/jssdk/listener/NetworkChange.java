/*
 * Reports the current network type to the page whenever a networkAvailable property event arrives.
 * The report is a map with a single "status" key. The event's own value is ignored, and the state
 * is read again through NetworkUtil with the app context each time.
 */
package com.duowan.live.common.webview.jssdk.listener;

import com.duowan.auk.ArkUtils;
import com.duowan.auk.ArkValue;
import com.duowan.auk.asignal.notify.PropertySet;
import com.duowan.auk.signal.IASlot;
import com.duowan.live.one.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络状态监听器
 */
public class NetworkChange extends ListenerBase {

    private final String KEY_KEY = "status";
    private final String KEY_2G = "2G";
    private final String KEY_3G = "3G";
    private final String KEY_4G = "4G";
    private final String KEY_NO = "notreachable";
    private final String KEY_WIFI = "wifi";
    private final String KEY_UNKNOWN = "unknown";

    @Override
    public void onStart() {
        ArkUtils.register(this);
    }

    @Override
    public void onStop() {
        ArkUtils.unregister(this);
    }

    /**
     * 网络状态变化
     * @param param 网络是否可用
     */
    @IASlot(mark = "networkAvailable")
    public void onNetworkAvailable(PropertySet<Boolean> param) {
        Map<String, String> map = new HashMap<String, String>();
        // The checks run in a fixed order. No network gives "notreachable", and Wi-Fi wins over
        // any mobile subtype. A subtype of 2G, 3G or 4G is reported as is, and every other value,
        // "unknown" included, is reported as "unknown". For example, with Wi-Fi off and subtype
        // "3G" the map is status=3G.
        if (NetworkUtil.isNetworkAvailable(ArkValue.gContext)) {
            if (NetworkUtil.isWifiActive(ArkValue.gContext)) {
                map.put(KEY_KEY, KEY_WIFI);
            } else {
                // type must be non-null, or the equals call below throws.
                String type = NetworkUtil.getNetWorkSubType(ArkValue.gContext);
                if (type.equals("2G")) {
                    map.put(KEY_KEY, KEY_2G);
                } else if (type.equals(KEY_UNKNOWN)) {
                    map.put(KEY_KEY, KEY_UNKNOWN);
                } else if (type.equals("3G")) {
                    map.put(KEY_KEY, KEY_3G);
                } else if (type.equals("4G")) {
                    map.put(KEY_KEY, KEY_4G);
                } else {
                    map.put(KEY_KEY, KEY_UNKNOWN);
                }
            }
        } else {
            map.put(KEY_KEY, KEY_NO);
        }
        onChange(map);
    }


}
