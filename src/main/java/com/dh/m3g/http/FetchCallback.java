package com.dh.m3g.http;

/**
 * Told the outcome of a UrlFetchThread: a negative code and a message on a failure, else the
 * HTTP result and the body.
 */
public interface FetchCallback {
	void onResult(int code, String msg);
}
