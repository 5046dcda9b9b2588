/*
 * Converts between JSON text and objects, using org.json for maps and raw JSON objects and Gson
 * for typed classes. Every method logs and swallows its errors: toJson then returns "" and
 * fromJson returns null.
 */
package com.dh.framework.utils;

import com.dh.logsdk.log.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DHJsonUtils {

    public static String toJson(HashMap<String, String> map) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(map);
        } catch (Exception e) {
            Log.v(e.getLocalizedMessage());
        }

        return obj != null ? obj.toString(): "";
    }

    /**
     * Only JsonSyntaxException is caught; Gson returns null for null input.
     */
    public static <T> T fromJson(String json, Class<T> classMap) {
        T result = null;
        Gson gson = new Gson();
        try {
            result = gson.fromJson(json, classMap);
        } catch (JsonSyntaxException e) {
            Log.v(e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * A null object yields Gson's "null" text rather than the empty string.
     */
    public static String toJson(Object object) {
        Gson gson = new Gson();
        String json = "";
        try {
            json = gson.toJson(object);
        } catch (Exception e) {
            Log.v(e.getLocalizedMessage());
        }
        return json;
    }

    public static JSONObject fromJson(String jsonStr) {
        try {
            return new JSONObject(jsonStr);
        } catch (JSONException e) {
            Log.v(e.getLocalizedMessage());
        }
        return null;
    }
}
