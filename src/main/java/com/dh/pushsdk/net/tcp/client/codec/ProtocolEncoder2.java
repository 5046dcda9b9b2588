package com.dh.pushsdk.net.tcp.client.codec;

/**
 * Turns an outgoing message into the bytes given to the output.
 */
public interface ProtocolEncoder2 {
    void encode(Object message, ProtocolOutput output);
}
