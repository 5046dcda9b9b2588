/*
 * Converts between JSON text and maps, typed objects or JSONObject, using org.json and Gson.
 * Failures are swallowed, so each method returns an empty string or null instead of throwing.
 */
package com.dh.log.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DHJsonUtils {

	/**
	 * to Json
	 */
	public static String toJson(HashMap<String, String> requestMap)  {
		JSONObject jsonObj = null;
		// Any exception leaves jsonObj null, which yields "" rather than "{}".
		try {
			jsonObj = new JSONObject(requestMap);
		} catch (Exception e) {
		}

		return jsonObj != null ? jsonObj.toString() : "";
	}
	/**
	 * to Obj
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		T t = null;
		Gson gson = new Gson();
		// Malformed text yields null; only JsonSyntaxException is caught.
		try {
			t = gson.fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
		}
		return t;
	}
	/**
	 * to Json
	 */
	public static String toJson(Object obj) {
		String json = "";
		Gson gson = new Gson();
		try {
			json = gson.toJson(obj);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * to JSONObject, or null if the text is not valid JSON
	 */
	public static JSONObject fromJson(String json)  {
		JSONObject jsonObj = null;
		try {
			jsonObj =  new JSONObject(json);
		} catch (JSONException e) {
			jsonObj = null;
		}
		 return jsonObj;
	}

}
