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
     * Each chain started by Builder() gets its own instance and its own map.
     */
    private final ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();

    // 链式构建Map
    public static DHHttpParam Builder() {
        // A new instance is returned, so maps returned earlier by builder() are left untouched.
        return new DHHttpParam();
    }

    public DHHttpParam put(String key, String value) {
        // ConcurrentHashMap rejects null keys and values with a NullPointerException.
        map.put(key, value);
        return this;
    }

    public DHHttpParam put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public DHHttpParam put(String key, long value) {
        map.put(key, value);
        return this;
    }

    public DHHttpParam put(String key, float value) {
        map.put(key, value);
        return this;
    }

    public DHHttpParam put(String key, int value) {
        map.put(key, value);
        return this;
    }

    public DHHttpParam put(String key, boolean value) {
        map.put(key, value);
        return this;
    }

    public ConcurrentHashMap<String, Object> builder() {
        return map;
    }

}
