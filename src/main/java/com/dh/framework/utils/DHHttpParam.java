package com.dh.framework.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * Description:通用的参数封装
 */
public final class DHHttpParam {


    private DHHttpParam() {
    }

    /**
     * One shared instance and one static map, so every chain in the process writes to the same
     * map.
     */
    private static final DHHttpParam param = new DHHttpParam();
    private static final ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();

    // 链式构建Map
    public static DHHttpParam Builder() {
        // Clearing also empties any map returned earlier by builder(), since the same object is
        // returned.
        map.clear();
        return param;
    }

    public DHHttpParam put(String key, String value) {
        // ConcurrentHashMap rejects null keys and values with a NullPointerException.
        map.put(key, value);
        return param;
    }

    public DHHttpParam put(String key, Object value) {
        map.put(key, value);
        return param;
    }

    public DHHttpParam put(String key, long value) {
        map.put(key, value);
        return param;
    }

    public DHHttpParam put(String key, float value) {
        map.put(key, value);
        return param;
    }

    public DHHttpParam put(String key, int value) {
        map.put(key, value);
        return param;
    }

    public DHHttpParam put(String key, boolean value) {
        map.put(key, value);
        return param;
    }

    public ConcurrentHashMap<String, Object> builder() {
        return map;
    }

}
