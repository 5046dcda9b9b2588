package com.dh.m3g.p;

import org.json.JSONObject;

/**
 * Reads single values out of the server's JSON answers.
 */
public class JsonUtils {

	/** The key's value as a string, or null when the object has no such key. */
	public static String getString(JSONObject json, String key) {
		if (json == null || !json.has(key)) {
			return null;
		}
		return json.optString(key);
	}
}
