package com.dh.pushsdk.net.tcp.client.codec;

import com.dh.pushsdk.net.tcp.codec.RequestDecoder;
import com.dh.pushsdk.net.tcp.codec.ResponseEncoder;

/**
 * Holds the inbound request filter and the outbound encoder used by the TCP client.
 */
public class HandlerRegistry {
    public RequestFilter getInbound() {
        return inbound;
    }

    public ProtocolEncoder2 getOutbound() {
        return outbound;
    }

    /**
     * These fields are public and mutable; the getters return whatever they currently hold.
     */
    public RequestDecoder inbound = new RequestDecoder();
    public ResponseEncoder outbound = new ResponseEncoder();
}
