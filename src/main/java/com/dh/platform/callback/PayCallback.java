package com.dh.platform.callback;

import com.dh.platform.entities.DHTransData;

/**
 * The answer to a platform order request: the order that was created and stored, or the failure.
 */
public interface PayCallback {
   void onOrderCreated(DHTransData order);
   void onFailed(int errorNo, String errorMsg);
}
