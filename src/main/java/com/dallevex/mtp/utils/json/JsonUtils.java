package com.dallevex.mtp.utils.json;

import com.google.gson.Gson;

/**
 * JSON to objects and back, with Gson.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T parseJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
