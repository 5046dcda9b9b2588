/*
 * Builds the fixed 6-byte heartbeat frame once: a length of 4, opcode 38 and a zero field. The
 * last two go through Util.ByteOrderShort, while the length is put in the buffer's default
 * big-endian order.
 */
package com.dh.m3g.tjl.net.tcp.request;

import com.dh.m3g.tjl.net.tcp.queue.ResendMessage;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

/**
 * 心跳包，操作码为 38 //2 字节（0x0004）//字节长度 //2 字节（0x0026）//操作码 //2
 * 字节（0x0000）//心跳包，不需要魔法字，也不需要会话
 *
 */
public class SeAppClientHeartPackageCommand extends ResendMessage
{

    private ByteBuffer mByteBuffer;

    public SeAppClientHeartPackageCommand()
    {
        mByteBuffer = ByteBuffer.allocate(6);
        mByteBuffer.putShort((short) 4);
        mByteBuffer.putShort(Util.ByteOrderShort((short) 38));
        mByteBuffer.putShort(Util.ByteOrderShort((short) 0));
    }

    @Override
    public byte[] getRequestBytes()
    {
        return mByteBuffer.array();
    }

    public void print()
    {

    }

}
