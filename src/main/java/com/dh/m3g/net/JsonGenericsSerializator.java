/*
 * Fulfils that contract with one reused Gson instance that parses the text as JSON into the
 * requested class.
 */
package com.dh.m3g.net;

import com.google.gson.Gson;

public class JsonGenericsSerializator implements IGenericsSerializator {
    Gson mGson = new Gson();
	@Override
	public <T> T transform(String response, Class<T> classOfT) {
		return mGson.fromJson(response, classOfT);
	}

}
