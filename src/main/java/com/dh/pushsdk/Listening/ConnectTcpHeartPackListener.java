package com.dh.pushsdk.Listening;

import com.dh.pushsdk.entities.AppHeartPack;

/**
 * Listener of heartbeats: OnSuccess gets the server time of each; OnFailure gets an error number and message. Both do nothing until overridden.
 */
public class ConnectTcpHeartPackListener {
    public void OnSuccess(AppHeartPack result) {
    }

    public void OnFailure(int errorNo, String errorMsg) {
    }
}
