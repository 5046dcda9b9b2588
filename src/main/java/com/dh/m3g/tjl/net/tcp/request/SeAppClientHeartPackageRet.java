/*
 * Parses the heartbeat reply into a server time in milliseconds, reading the 4-byte seconds value
 * that follows the 6-byte header.
 */
package com.dh.m3g.tjl.net.tcp.request;

import com.dh.logsdk.log.Log;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

/**
 * 
 * 客户端回应包 //2 字节（0x000A）//字节长度 //2 字节（0x0026）//操作码 //2 字节（0x0000）//标志位 //4
 * 字节 //int //时间戳
 * 
 */

public class SeAppClientHeartPackageRet
{

    private long mAppServerTime = 0;

    private SeAppClientHeartPackageRet(long appServerTime)
    {
        this.mAppServerTime = appServerTime;
    }

    public static SeAppClientHeartPackageRet FromBytes(byte[] data)
    {

        ByteBuffer buffer = ByteBuffer.allocate(data.length);
        buffer.put(data);
        buffer.position(6);

        // The data must hold at least 10 bytes or getInt throws BufferUnderflowException. The
        // multiply runs on a long, so 1,500,000,000 s becomes 1,500,000,000,000 ms without int
        // overflow.
        long time = Util.ByteOrderInt(buffer.getInt());// 时间是单位/秒
        time *= 1000;// 毫秒

        return new SeAppClientHeartPackageRet(time);
    }

    public long getAppServerTime()
    {
        return mAppServerTime;
    }

    public void print()
    {

        Log.e("-            mAppServerTime:" + mAppServerTime);
    }
}
