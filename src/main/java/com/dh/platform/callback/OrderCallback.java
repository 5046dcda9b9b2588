package com.dh.platform.callback;

import com.dh.platform.entities.ValroRiaOrderResult;

/**
 * The server's answer to an order request or upload.
 */
public interface OrderCallback {
   void onResult(ValroRiaOrderResult result);

   void onFailed(int errorNo, String errorMsg);
}
