/*
 * Builds the status envelope that handlers hand back to the page. wrap puts status, err_msg,
 * err_detail and err_code into the caller's map, creating a new map when it is null, and returns
 * that same map. Wrap mirrors these four fields as a class with the same empty and zero defaults.
 */
package com.duowan.live.common.webview.jssdk.callhandler.base;

import com.duowan.auk.NoProguard;

import java.util.HashMap;
import java.util.Map;

public class WrapUtils {

    public static final String KEY_SUC = "ok";
    public static final String KEY_FAIL = "fail";
    public static final String KEY_CANCLE = "cancel";

    public static class Wrap implements NoProguard {
        public String status;
        public String err_msg = "";
        public String err_detail = "";
        public int err_code = 0;
    }

    public static Object wrap(Map<String, Object> map, String status) {
        return realWrap(map, status, "", "", 0);
    }

    /**
     * The given map is changed and returned rather than copied, and any existing entries under
     * these four keys are overwritten.
     */
    private static Object realWrap(Map<String, Object> map, String status, String err_msg, String err_detail, int err_code) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("status", status);
        map.put("err_msg", err_msg);
        map.put("err_detail", err_detail);
        map.put("err_code", err_code);
        return map;
    }

}
