/*
 * Default client handler that overrides every adapter callback: session and message events are
 * ignored, and exceptions are logged.
 */
package com.dh.pushsdk.net.tcp.client.handler;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.net.tcp.client.DhTcpClient;

public class DefaultClientHandler extends ClientHandlerAdapter {
    private static final String TAG5 = "IoHandlerAdapter";

    @Override
    public void sessionOpened(DhTcpClient session) {
    }

    @Override
    public void sessionClosed(DhTcpClient session) {
    }

    @Override
    public void sessionIdle(DhTcpClient session) {
    }

    @Override
    public void messageReceived(DhTcpClient session, Object message) {
    }

    @Override
    public void messageSent(DhTcpClient session, Object message) {
    }

    @Override
    public void exceptionCaught(DhTcpClient session, Throwable cause) {
        // Same output as the base class, under the same tag text; the stack trace is not recorded.
        Log.e(TAG5, "exceptionCaught -->> connect exception :" + cause.toString());


    }
}
