/*
 * Contract for turning response text into an instance of a given class.
 */
package com.dh.m3g.net;

public interface IGenericsSerializator {

    <T> T transform(String response, Class<T> classOfT);
}
