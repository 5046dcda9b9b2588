package com.dh.m3g.tjl.net.tcp.client.codec;

/**
 * Parsed messages will be passed through this interface.
 */
public interface ProtocolDecoderOutput {
    /**
     * Callback for {@link com.dh.m3g.tjl.net.tcp.client.codec.ProtocolDecoder} to send decoded messages. 用来返回传入一个完整的 data 消息
     * 
     */
    public void write(Object message);
}
