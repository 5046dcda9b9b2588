package com.dh.pushsdk.Listening;

import com.dh.pushsdk.entities.AppPushMessage;

/**
 * Listener of push messages: OnSuccess gets each message; OnFailure gets an error number and message. Both do nothing until overridden.
 */
public class ConnectTcpPushMsgListener {
    public void OnSuccess(AppPushMessage result) {
    }

    public void OnFailure(int errorNo, String errorMsg) {
    }
}
