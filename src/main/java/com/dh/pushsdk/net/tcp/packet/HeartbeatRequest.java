/*
 * Builds the fixed 6-byte heartbeat packet once in the constructor: a length prefix of 4 (the
 * bytes after the prefix), then the shorts 38 and 0 passed through ByteUtil.swapShortEndian.
 */
package com.dh.pushsdk.net.tcp.packet;

import com.dh.pushsdk.Listening.ITCPRequestBytes;
import com.dh.pushsdk.util.ByteUtil;

import java.nio.ByteBuffer;

/**
 * 心跳请求
 */
public final class HeartbeatRequest implements ITCPRequestBytes {

    /**
     * 数据包字节长度
     */
    private ByteBuffer buffer = ByteBuffer.allocate(6);

    private String tag;

    /**
     * 构造方法
     */
    public HeartbeatRequest() {
        buffer.putShort((short) 4);
        buffer.putShort(ByteUtil.swapShortEndian((short) 38));
        buffer.putShort(ByteUtil.swapShortEndian((short) 0));
    }

    private static void noOp() {}

    @Override
    public final byte[] getRequestBytes() {
        return buffer.array();
    }
}
