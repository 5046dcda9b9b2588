package com.dh.paysdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The parts of an address that the pay pages navigate to.
 */
public class UrlUtils {

    /** The address without its query and fragment. */
    public static String getBaseUrl(String url) {
        if (url == null) {
            return "";
        }
        int end = url.indexOf('?');
        int hash = url.indexOf('#');
        if (hash >= 0 && (end < 0 || hash < end)) {
            end = hash;
        }
        return end < 0 ? url : url.substring(0, end);
    }

    /** The query's names and values, as they stand in the address (not decoded). */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return params;
    }
}
