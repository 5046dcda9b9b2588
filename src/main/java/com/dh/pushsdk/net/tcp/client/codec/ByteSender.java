package com.dh.pushsdk.net.tcp.client.codec;

import com.dh.pushsdk.net.tcp.client.DhTcpClient;

/**
 * provides a message sending service for outer system.
 */
public final class ByteSender implements ProtocolOutput {
    private ByteSender() {
    }

    /**
     * singleton instance
     **/
    private static ByteSender instance = null;

    //缓存tcp客户端对象
    private static DhTcpClient client = null;

    /**
     * get the instance of the class and cache the given client
     **/
    public static ByteSender getInstance(DhTcpClient scoket) {
        if (instance == null) {
            instance = new ByteSender();
        }
        // Each call overwrites the shared client, so every holder of the instance writes to the
        // latest one.
        client = scoket;
        return instance;
    }

    @Override
    public final void dispatch(Object data) {

        // data must be a byte[]; any other type throws ClassCastException.
        client.write((byte[]) data);
    }

}
