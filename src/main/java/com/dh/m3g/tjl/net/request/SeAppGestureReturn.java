/*
 * Parses the gesture reply, which carries only a 4-byte return value after the 6-byte header;
 * input shorter than 10 bytes makes getInt throw BufferUnderflowException.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppGestureReturn {
    // 返回消息结构
    // 6byte消息头
    // 4byte返回值

    private int mReturnFlag = -1;


    private SeAppGestureReturn(int flag) {
        mReturnFlag = flag;
    }

    public static SeAppGestureReturn FromBytes(byte[] data) {
        ByteBuffer dataBuf = ByteBuffer.allocate(data.length);
        dataBuf.put(data);
        dataBuf.position(6);
        int flag = Util.ByteOrderInt(dataBuf.getInt());

        return new SeAppGestureReturn(flag);
    }


    public int getReturnFlag() {
        return mReturnFlag;
    }

    public void print() {
        Log.e("-            mReturn:" + mReturnFlag);
    }
}
