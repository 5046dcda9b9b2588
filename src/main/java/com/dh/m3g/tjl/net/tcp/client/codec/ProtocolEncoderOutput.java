package com.dh.m3g.tjl.net.tcp.client.codec;

/**
 * Encoded data will be passed through this interface.
 */
public interface ProtocolEncoderOutput {

    /**
     * Callback for {@link com.dh.m3g.tjl.net.tcp.client.codec.ProtocolEncoder} to send encoded buffers. 即将消息刷到对端去
     */
    public void write(Object buf);

}
