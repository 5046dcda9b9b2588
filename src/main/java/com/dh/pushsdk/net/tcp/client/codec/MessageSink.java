package com.dh.pushsdk.net.tcp.client.codec;

/**
 * The output interface that dispatch message to outer world.
 */
public interface MessageSink {
    /**
     * 发送消息
     **/
    public void accept(Object message);
}
