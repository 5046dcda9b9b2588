/*
 * Builds String-to-String maps fluently through one shared instance: Builder swaps in a new
 * HashMap, put adds to it and toMap returns it.
 */
package com.dh.framework.utils;

import java.util.HashMap;
import java.util.Map;

public class DHPluginMapParam {
    private static DHPluginMapParam param = new DHPluginMapParam();

    Map<String, String> object = null;
    private DHPluginMapParam(){
    }

    public Map<String, String> toMap(){
        return this.object;
    }

    /**
     * Must run before put, because object starts null.
     */
    public static DHPluginMapParam Builder(){
        if (param != null){
            param.object = new HashMap<String, String>();
        }
        return param;
    }
    public DHPluginMapParam put(String key, String value) {
        this.object.put(key, value);
        return this;
    }
}
