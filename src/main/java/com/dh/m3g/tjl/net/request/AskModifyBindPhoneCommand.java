/*
 * Builds a fixed 64-byte request in one ByteBuffer. The constructor writes a six-byte header:
 * length 62, then 55 and 0 through Util.ByteOrderShort. Setters only store values. getRequestBytes
 * writes each set field at its offset and returns the buffer's backing array, the same array on
 * every call.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class AskModifyBindPhoneCommand implements ITCPRequestBytes {

    /**
     * The account int fills bytes 6–9, the password 10–45 (36 bytes) and the session 46–63 (18
     * bytes), ending exactly at 64.
     */
    private static final int ACCOUNT_POSITION = 6;
    private static final int PASSWORD_POSITION = 10;
    private static final int SESSION_POSITION = 46;

    private ByteBuffer mByteBuffer = null;
    private int mAccount = 0;
    private String mPassword = null;
    private byte[] mShortSession = null;


    public AskModifyBindPhoneCommand() {

        mByteBuffer = ByteBuffer.allocate(64);
        mByteBuffer.putShort((short) 62);
        mByteBuffer.putShort(Util.ByteOrderShort((short) 55));
        mByteBuffer.putShort(Util.ByteOrderShort((short) 0));
    }


    @Override
    public byte[] getRequestBytes() {

        //accout
        if (mAccount != 0) {
            mByteBuffer.position(ACCOUNT_POSITION);
            mByteBuffer.putInt(Util.ByteOrderInt(mAccount));
        }
        //password
        if (mPassword != null) {
            // A zero-filled 36-byte buffer pads a short password with zeros; more than 36 encoded
            // bytes makes temp.put throw BufferOverflowException. The session is padded to 18
            // bytes the same way.
            ByteBuffer temp = ByteBuffer.allocate(36);
            temp.put(mPassword.getBytes());
            mByteBuffer.position(PASSWORD_POSITION);
            mByteBuffer.put(temp.array());
        }
        // short session
        if (mShortSession != null) {
            mByteBuffer.position(SESSION_POSITION);
            ByteBuffer temp = ByteBuffer.allocate(18);
            temp.put(mShortSession);
            mByteBuffer.put(temp.array());
        }
        return mByteBuffer.array();
    }

    public void setAccount(int accout) {
        mAccount = accout;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setShortSession(byte[] session) {
        mShortSession = session;
    }

    public void print() {
        Log.e("-            mAccount:" + mAccount);
        Log.e("-            mPassword:" + (mPassword != null ? "******" : null));
        Log.e("-            mShortSession:" + mShortSession);
    }
}
