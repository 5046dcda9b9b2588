package com.dh.callback;

/**
 * Result of an SDK call: the action it answers (0 init, 1 login, 2 pay, 3 exit, 4 logout, ...),
 * the result code (0 success) and the result data or message.
 */
public interface IDHSDKCallback {
	void onDHSDKResult(int requestCode, int resultCode, String resultData);
}
