/*
 * Builds a fixed 128-byte request in one buffer: a 6-byte header from the constructor, then four
 * fields at fixed offsets, each zero-padded to its width: account 56 bytes at 6, password 36 at
 * 62, phone number 12 at 98 and short session 18 at 110, which ends at 128. getRequestBytes writes
 * only the non-null fields and returns the buffer's backing array.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class VerifyPasswordCommand implements ITCPRequestBytes {

    private final static int ACCOUNT_POSITION = 6;
    private final static int PASSWORD_POSITION = 62;
    private final static int PHONE_NUMBER_POSITION = 98;
    private final static int SESSION_POSITION = 110;

    private ByteBuffer mByteBuffer;
    private String mAccount;
    private String mPassword;
    private String mPhoneNumber;
    private byte[] mShortSession;

    public VerifyPasswordCommand()
    {
        mAccount = null;
        mPassword = null;
        mPhoneNumber = null;
        mShortSession = null;

        //写入Ti包头
        mByteBuffer = ByteBuffer.allocate(128);
        // 126 is two less than the 128-byte size.
        mByteBuffer.putShort((short)126);
        mByteBuffer.putShort(Util.ByteOrderShort((short)55));
        mByteBuffer.putShort(Util.ByteOrderShort((short)0));
    }

    @Override
    public byte[] getRequestBytes() {
        //写入Account
        if (mAccount != null)
        {
            // Each field is padded by copying into a zeroed buffer of its width; longer input
            // throws BufferOverflowException, e.g. an account of 57 default-charset bytes.
            ByteBuffer accountBuffer = ByteBuffer.allocate(56);
            accountBuffer.put(mAccount.getBytes());
            // Setting the absolute position for each field lets null fields be skipped and lets
            // repeated calls rewrite the same slots; a skipped field keeps its earlier bytes.
            mByteBuffer.position(ACCOUNT_POSITION);
            mByteBuffer.put(accountBuffer.array());
        }

        //写入Password
        if (mPassword != null) {
            ByteBuffer buff = ByteBuffer.allocate(36);
            buff.put(mPassword.getBytes());
            mByteBuffer.position(PASSWORD_POSITION);
            mByteBuffer.put(buff.array());
        }

        //写入PhoneNumber
        if (mPhoneNumber != null) {
            mByteBuffer.position(PHONE_NUMBER_POSITION);
            ByteBuffer byteBuffer = ByteBuffer.allocate(12);
            byteBuffer.put(mPhoneNumber.getBytes());
            mByteBuffer.put(byteBuffer.array());
        }

        //写入短会话
        if (mShortSession != null) {
            mByteBuffer.position(SESSION_POSITION);
            ByteBuffer byteBuffer = ByteBuffer.allocate(18);
            byteBuffer.put(mShortSession);
            mByteBuffer.put(byteBuffer.array());
        }

        return mByteBuffer.array();
    }


    public void setmAccount(String mAccount) {
        this.mAccount = mAccount;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public void setmPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public void setmShortSession(byte[] mShortSession) {
        this.mShortSession = mShortSession;
    }

    public void print(){
        Log.e("-            mAccount:" +mAccount);
        Log.e("-            mPassword:" +(mPassword != null ? "******" : null));
        Log.e("-            mPhoneNumber:" +mPhoneNumber);
        Log.e("-            mShortSession:" +mShortSession);
    }

}
