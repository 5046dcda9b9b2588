package com.dh.m3g.tjl.net.tcp.client.codec;

import com.dh.m3g.tjl.net.tcp.client.DhTcpClient;

/**
 * Encodes higher-level message objects into binary or protocol-specific data 将传入的 message 进行编码
 */
public interface ProtocolEncoder {
    /**
     * @param message
     *            需要编码的消息
     * @param out
     *            你 write 进去即表示编码完成
     */
    public void encode(DhTcpClient session, Object message, ProtocolEncoderOutput out) throws Exception;
}
