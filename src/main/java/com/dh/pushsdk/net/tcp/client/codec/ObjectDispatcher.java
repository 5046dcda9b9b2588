package com.dh.pushsdk.net.tcp.client.codec;

import com.dh.pushsdk.net.tcp.client.DhTcpClient;

/**
 * Hands decoded objects to the cached TCP client as received messages.
 */
public final class ObjectDispatcher implements ProtocolOutput {
    private ObjectDispatcher() {
    }

    /**
     * singleton instance
     **/
    private static ObjectDispatcher instance = null;


    //缓存tcp客户端对象
    private static DhTcpClient client = null;

    /**
     * get the instance of the class and cache the given client
     **/
    public static ObjectDispatcher getInstance(DhTcpClient scoket) {
        // Not synchronized. The single instance is shared, and every call replaces the cached
        // client.
        if (instance == null) {
            instance = new ObjectDispatcher();
        }
        client = scoket;
        return instance;
    }

    @Override
    public final void dispatch(Object data) {
        // Goes to the client from the latest getInstance call; getInstance must have been called
        // first or client is null.
        client.notifyMessageReceived(data);
    }

}
