/*
 * Supplies the encoder and decoder that a client uses, each chosen for the given client session.
 */
package com.dh.m3g.tjl.net.tcp.client.codec;

import com.dh.m3g.tjl.net.tcp.client.DhTcpClient;

public interface ProtocolCodecFactory {
    public ProtocolEncoder getEncoder(DhTcpClient session) throws Exception;
    public ProtocolDecoder getDecoder(DhTcpClient session) throws Exception;
}
