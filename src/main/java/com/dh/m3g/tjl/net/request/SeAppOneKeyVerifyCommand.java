/*
 * Builds the 32-byte request for command 53, carrying a token, a ret value and a raw session. The
 * header is written once in the constructor. Each call to getRequestBytes writes token and ret,
 * writes the session only when set, and returns the buffer's backing array. The offsets chain from
 * TOKEN_POSITION: token at 6, ret at 10, session at 14.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppOneKeyVerifyCommand implements ITCPRequestBytes {

    private ByteBuffer byteBuffer;
    private static final int TOKEN_POSITION = 6;
    private static final int RET_POSITION = TOKEN_POSITION + 4;
    private static final int SESSION_POSITION = RET_POSITION + 4;
    /**
     * token
     */
    private int mToken;
    /**
     * 返回值
     */
    private int mRet;
    /**
     * 当前session
     */
    private byte[] mSession = null;

    public SeAppOneKeyVerifyCommand() {
        // Thirty bytes follow the length word, so the array is 2 + 30 = 32 bytes.
        short sizeNumber = 30;
        short commandId = 53;
        short ret = 0;
        byteBuffer = ByteBuffer.allocate(sizeNumber + 2);
        byteBuffer.putShort(sizeNumber);
        byteBuffer.putShort(Util.ByteOrderShort(commandId));
        byteBuffer.putShort(Util.ByteOrderShort(ret));
    }

    @Override
    public byte[] getRequestBytes() {
        byteBuffer.position(TOKEN_POSITION);
        byteBuffer.putInt(Util.ByteOrderInt(mToken));
        byteBuffer.position(RET_POSITION);
        byteBuffer.putInt(Util.ByteOrderInt(mRet));

        // The session fills bytes 14 to 31, the last 18 bytes. One longer than 18 bytes throws
        // BufferOverflowException, and a shorter one leaves the rest of the slot as it was.
        if (mSession != null) {
            byteBuffer.position(SESSION_POSITION);
            byteBuffer.put(mSession);
        }
        return byteBuffer.array();
    }

    public int getRet() {
        return mRet;
    }

    public void setRet(int mRet) {
        this.mRet = mRet;
    }

    public int getToken() {
        return mToken;
    }

    public void setToken(int mToken) {
        this.mToken = mToken;
    }

    public byte[] getSession() {
        return mSession;
    }

    public void setSession(byte[] mSession) {
        this.mSession = mSession;
    }
}
