/*
 * Supplies the TCP client's codec pair: RequestDecoder splits inbound bytes into length-prefixed
 * frames, and ResponseEncoder passes outbound byte arrays through unchanged. Each factory creates
 * one of each in its constructor and returns those same instances on every call.
 */
package com.dh.pushsdk.net.tcp.codec;

import com.dh.pushsdk.net.tcp.client.codec.HandlerRegistry;
import com.dh.pushsdk.net.tcp.client.codec.ProtocolEncoder2;
import com.dh.pushsdk.net.tcp.client.codec.RequestFilter;

public final class CodecFactory extends HandlerRegistry {
    private RequestDecoder decoder;
    private ResponseEncoder encoder;

    public CodecFactory() {
        decoder = new RequestDecoder();
        encoder = new ResponseEncoder();
    }

    @Override
    public final RequestFilter getInbound(){
        return decoder;
    };

    @Override
    public final ProtocolEncoder2 getOutbound(){
        return encoder;
    };

}
