/*
 * Base session-event handler for the TCP client. Every callback is an empty no-op except
 * exceptionCaught, which logs the cause, so subclasses override only the events they care about.
 */
package com.dh.pushsdk.net.tcp.client.handler;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.net.tcp.client.DhTcpClient;

/**
 * 消息处理器中转适配器
 */
public class ClientHandlerAdapter {

    private static final String TAG = "IoHandlerAdapter";

    public void sessionOpened(DhTcpClient session) {

    }

    public void sessionClosed(DhTcpClient session) {

    }

    public void sessionIdle(DhTcpClient session) {

    }

    public void messageReceived(DhTcpClient session, Object message) {

    }

    public void messageSent(DhTcpClient session, Object message) {

    }

    public void exceptionCaught(DhTcpClient session, Throwable cause) {
        // Only cause.toString() is logged, so the class and message appear but not the stack
        // trace.
        Log.e(TAG, "exceptionCaught -->> connect exception :" + cause.toString());
    }

}
