/*
 * Reads a value from a JSONObject as a String, int or long. If the first lookup fails it tries the
 * other form, and if both fail it returns a default (null or 0), printing each failure's stack
 * trace.
 */
package com.dh.m3g.util;

import org.json.JSONException;
import org.json.JSONObject;

public class M3GJSONUtil {
	public static String getJSONStringValue(JSONObject jsonObj, String key){
		String value;
		try {
			value = jsonObj.getString(key);
			return value;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Reached only if getString threw; a missing key fails here too and falls through to
			// null.
			value = jsonObj.getInt(key)+"";
			return value;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static int getJSONIntValue(JSONObject jsonObj, String key){
		int value;
		try {
			value = jsonObj.getInt(key);
			return value;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			// Parses the string form, so "42" gives 42; a non-numeric string throws
			// NumberFormatException, caught by the wider Exception clause, giving 0.
			value = Integer.valueOf(jsonObj.getString(key));
			return value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A returned 0 cannot be told apart from a stored zero.
		return 0;
	}
	
	public static long getJSONLongValue(JSONObject jsonObj, String key){
		long value;
		try {
			value = jsonObj.getLong(key);
			return value;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			value = Long.valueOf(jsonObj.getString(key));
			return value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
