package com.dh.pushsdk.Listening;

import com.dh.pushsdk.net.tcp.client.DhTcpClient;

/**
 * Listener of the TCP connection: OnSuccess gets the connected client; OnFailure gets an error number and message. Both do nothing until overridden.
 */
public class ConnectTcpSessionListener {
    public void OnSuccess(DhTcpClient result) {
    }

    public void OnFailure(int errorNo, String errorMsg) {
    }
}
