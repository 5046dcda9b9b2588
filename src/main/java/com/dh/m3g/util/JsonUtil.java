/*
 * Both methods share one Gson built with default settings, so toJson leaves out null fields.
 */
package com.dh.m3g.util;

import com.google.gson.Gson;

/**
 * 对象与 json 字符串互转（Gson）。
 */
public class JsonUtil {
	private static final Gson GSON = new Gson();

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}

	public static <T> T fromJson(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}
}
