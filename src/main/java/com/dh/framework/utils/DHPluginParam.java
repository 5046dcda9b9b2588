/*
 * Builds a JSONObject fluently through one shared static instance. Builder replaces the object
 * with an empty one, the put overloads add fields and toString serializes the result. Builder must
 * be called first, because object starts null.
 */
package com.dh.framework.utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class DHPluginParam {
    private static DHPluginParam param = new DHPluginParam();

    JSONObject object = null;

    private DHPluginParam(){
    }

    public String toString(){
        return this.object.toString();
    }

    public static DHPluginParam Builder(){
        if (param != null){
            param.object = new JSONObject();
        }
		return param;
    }

    /**
     * Each put prints and swallows a JSONException, leaving that field unset, and returns this so
     * that calls can be chained.
     */
    public DHPluginParam put(String key, String value){
        try {
            this.object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }


    public DHPluginParam put(String key, Object value){
        try {
            this.object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public DHPluginParam put(String key, boolean val) {
        try {
            this.object.put(key, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public DHPluginParam put(String key, int val) {
        try {
            this.object.put(key, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }


    /**
     * The float widens to double, and org.json rejects NaN and infinite values with JSONException,
     * so such values are dropped with only a printed stack trace.
     */
    public DHPluginParam put(String key, float val) {
        try {
            this.object.put(key, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public DHPluginParam put(String key, JSONObject val) {
        try {
            this.object.put(key, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;

    }
}
