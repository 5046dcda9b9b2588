package com.dh.platform.callback;

import com.dh.platform.entities.ValroRiaLoginResult;

/**
 * The server's answer to a login check.
 */
public interface LoginCallback {
   void onResult(ValroRiaLoginResult result);

   void onFailed(int code, String msg);
}
