/*
 * Builds a fixed 34-byte request with command 59 that carries a connect session id and a verify
 * code. The session id is zero-padded into an 18-byte field starting at 6. The verify code is
 * copied unpadded at 24. getRequestBytes returns the shared backing array.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SureModifyBindPhoneCommand implements ITCPRequestBytes {

    private ByteBuffer mByteBuffer = null;
    private static final int ConnectSessionId_POSITION = 6;
    private byte[] mConnectSessionId = null;

    /**
     * 6 + 18 = 24; the verify code has the 10 bytes from 24 to 34.
     */
    private static final int VERIFYCODE_POSITION = ConnectSessionId_POSITION+18;
    private String mVerifyCode = null;
    public SureModifyBindPhoneCommand() {
        mByteBuffer = ByteBuffer.allocate(34);
        // 32 is the 34-byte total minus this length field.
        mByteBuffer.putShort((short) 32);
        mByteBuffer.putShort(Util.ByteOrderShort((short) 59));
        mByteBuffer.putShort(Util.ByteOrderShort((short) 0));
    }

    public byte[] getRequestBytes() {
        if (mConnectSessionId != null) {
            mByteBuffer.position(ConnectSessionId_POSITION);
            // A session id longer than 18 bytes throws BufferOverflowException here.
            ByteBuffer buffer = ByteBuffer.allocate(18);
            buffer.put(mConnectSessionId);
            mByteBuffer.put(buffer.array());
        }
        if (mVerifyCode != null) {
            mByteBuffer.position(VERIFYCODE_POSITION);
            // A code longer than 10 bytes overflows the buffer. A shorter code leaves the earlier
            // bytes past its end on a reused instance.
            mByteBuffer.put(mVerifyCode.getBytes());
        }


        return mByteBuffer.array();
    }

    public void setmConnectSessionId(byte[] mConnectSessionId) {
        this.mConnectSessionId = mConnectSessionId;
    }

    public void setmVerifyCode(String mVerifyCode) {
        this.mVerifyCode = mVerifyCode;
    }

    public void print(){
        Log.e("-            mConnectSessionId:" + mConnectSessionId);
        Log.e("-            mVerifyCode:" + mVerifyCode);
    }
}
