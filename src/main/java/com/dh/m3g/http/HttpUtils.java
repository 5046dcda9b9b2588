/*
 * Empty class in the HTTP package that declares no fields or methods.
 */
package com.dh.m3g.http;

public class HttpUtils {
}
