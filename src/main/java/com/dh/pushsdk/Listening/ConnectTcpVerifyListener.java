package com.dh.pushsdk.Listening;

import com.dh.pushsdk.entities.AppConnectVerify;

/**
 * Listener of the login check of the connection: OnSuccess gets the session token; OnFailure gets an error number and message. Both do nothing until overridden.
 */
public class ConnectTcpVerifyListener {
    public void OnSuccess(AppConnectVerify result) {
    }

    public void OnFailure(int errorNo, String errorMsg) {
    }
}
