/*
 * Turns an HTTP response body into the callback's declared result type: when that type is String
 * the raw text is returned, and any other class goes through the supplied serializer.
 */
package com.dh.m3g.net;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

public abstract class GenericsCallback<T> extends Callback<T> {

	IGenericsSerializator mGenericsSerializator;

	public GenericsCallback(IGenericsSerializator mGenericsSerializator) {
		this.mGenericsSerializator  = mGenericsSerializator;
	}

	@Override
	public T parseNetworkResponse(Response response, int id) throws IOException {
		String str = response.body().string();
		// Reads T from the direct generic superclass, so T must be a plain class fixed by a
		// subclass, as in an anonymous GenericsCallback<User>; List<User> is not a Class and fails
		// this cast.
		Class<T> entityClass = (Class<T>)((ParameterizedType)getClass().getGenericSuperclass())
		.getActualTypeArguments()[0];
		if (entityClass == String.class) {
			return (T) str;
		}
		T bean = mGenericsSerializator.transform(str, entityClass);
		return bean;
	}
}
