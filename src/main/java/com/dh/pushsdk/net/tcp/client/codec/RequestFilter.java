package com.dh.pushsdk.net.tcp.client.codec;

import com.dh.pushsdk.net.tcp.client.DhTcpClient;
import com.dh.pushsdk.net.tcp.client.buffer.IoBuffer2;

/**
 * Filters incoming frames received by the TCP client.
 */
public interface RequestFilter {
    /**
     * 过滤器过滤请求
     *
     * @param scoket 客户端
     * @param frame  请求帧对象
     * @param output 协议消息输出接口
     * @return true 成功 , false 丢弃
     */
    public boolean filter(DhTcpClient scoket, IoBuffer2 frame, ProtocolOutput output);
}
