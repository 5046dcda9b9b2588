/*
 * Builds the 28-byte request for the switch settings. The header goes in at construction.
 * getRequestBytes adds the ID at 6 and the session bytes at 10 when they are set, then returns the
 * buffer's backing array.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 系统开关配置获取请求
 */
public class SeAppGetBitSwitchInfoCommand implements ITCPRequestBytes {
    private static final int ID_POSITION = 6;
    private static final int APP_SESSION_POSITION = 10;

    /**
     * -1 means unset; getRequestBytes skips any ID not greater than 0.
     */
    private int mID = -1;
    private byte[] mSession = null;
    /**
     * 6 header + 4 ID + 18 session = 28; a session longer than 18 bytes makes put throw
     * BufferOverflowException.
     */
    private ByteBuffer byteBuffer = ByteBuffer.allocate(28);

    public SeAppGetBitSwitchInfoCommand() {
        // 28 - 2 = 26 = 0x1A, the buffer size minus 2; 61 is the command code.
        byteBuffer.putShort((short) 0x1A);//命令字节长度
        byteBuffer.putShort(Util.ByteOrderShort((short) 61));//命令命卡
        byteBuffer.putShort(Util.ByteOrderShort((short) 0));//命令模块
    }

    @Override
    public byte[] getRequestBytes() {
        if (mID > 0) {
            byteBuffer.position(ID_POSITION);
            byteBuffer.putInt(Util.ByteOrderInt(mID));
        }
        if (mSession != null) {
            byteBuffer.position(APP_SESSION_POSITION);
            byteBuffer.put(mSession);
        }
        return byteBuffer.array();
    }

    public byte[] getSession() {
        return mSession;
    }

    public void setSession(byte[] mSession) {
        // Stores the caller's array itself, so later changes to it show up in the next request.
        this.mSession = mSession;
    }

    public void setId(int ID) {
        mID = ID;
    }

    public int getId() {
        return mID;
    }

    @Override
    public String toString() {
        return "SeAppGetBitSwitchInfoCommand{" +
                "mID=" + mID +
                ", mSession=" + Arrays.toString(mSession) +
                '}';
    }
}
