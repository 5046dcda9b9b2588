package com.dh.m3g.tjl.net.tcp.client.codec;

import com.dh.m3g.tjl.net.tcp.client.DhTcpClient;
import com.dh.m3g.tjl.net.tcp.client.buffer.IoBuffer;

/**
 * Decodes the binary or protocol-specific data into message objects. 这里解析的字节是一条完整的消息
 */
public interface ProtocolDecoder {
    /**
     * @param in
     *            需要解码的内容
     * @param out
     *            代表解析出来的一个消息
     */
    public boolean doDecode(DhTcpClient session, IoBuffer in, ProtocolDecoderOutput out) throws Exception;

}
