/*
 * Collects form fields in a map and turns them into one URL-encoded body; put may be called any
 * number of times before getParamString.
 */
package com.dh.m3g.tjl.web;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** The form fields that WebViewDialog.setPostWebUrl posts: "key=value&..." URL-encoded. */
public class WebViewParams {
    /**
     * LinkedHashMap keeps insertion order, so fields come out as they were put; putting a key
     * again replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are encoded separately, so an "&" or "=" inside a value cannot split
            // a pair; a null value becomes empty, e.g. a=1, b=null, c="x y" gives "a=1&b=&c=x+y".
            try {
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                // Java always supports UTF-8, so this branch is not expected to run.
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }
}
