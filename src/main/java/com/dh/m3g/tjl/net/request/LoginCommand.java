/*
 * Builds the fixed 196-byte login request. The constructor writes the 6-byte header once, the
 * setters only store values, and getRequestBytes copies each stored value into its fixed slot of
 * that same buffer and hands back the backing array. The buffer lives as long as the object, so
 * each call rewrites the slots in place. The account and password slots are zero-padded to their
 * full width, while serial, seed and IMEI are written only as long as their own bytes.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class LoginCommand implements ITCPRequestBytes {
    // 6byte消息头
    // 6byte客户登录账号   56byte
    // 62byte客户登录密码   36byte
    // 98byte客户序列号      18byte
    // 116byte客户种子    12byte
    // 128byte版本号
    // 132byte手机串号
    private final static int ACCOUNT_POSITION = 6;
    private final static int PASSWORD_POSITION = 62;
    private final static int VERSION_POSITION = 128;
    private final static int IMEI_POSITION = 132;
    private final static int SERIAL_POSITION = 98;
    private final static int SEED_POSITION = 116;


    /**
     * 196 = 6 header + 56 account + 36 password + 18 serial + 12 seed + 4 version + 64 IMEI; the
     * IMEI slot runs from 132 to the end.
     */
    private ByteBuffer byteBuffer = ByteBuffer.allocate(196) ;

    private String mAccount = null;
    private String mPassword = null;
    private String mSerial = null;
    private String mSeed = null;
    private int mVersion = 0;
    private String mImei = null;

    public LoginCommand() {
        // 消息头
        byteBuffer.putShort((short) 0xC2);
        byteBuffer.putShort(Util.ByteOrderShort((short) 71));
        byteBuffer.putShort(Util.ByteOrderShort((short) 0));
    }


    /**
     * 封装请求字节数组
     */
    @Override
    public byte[] getRequestBytes() {

        if (mAccount != null) {
            // Copying through a zeroed 56-byte buffer clears the whole slot, so a shorter account
            // replaces any longer earlier one; an account whose default-charset bytes exceed 56
            // makes this put throw BufferOverflowException.
            ByteBuffer tempByte = ByteBuffer.allocate(56);
            tempByte.put(mAccount.getBytes());

            byteBuffer.position(ACCOUNT_POSITION);
            byteBuffer.put(tempByte.array()); //动态添加值
        }
        if (mPassword != null) {
            ByteBuffer tempByte = ByteBuffer.allocate(36);
            tempByte.put(mPassword.getBytes());
            byteBuffer.position(PASSWORD_POSITION);
            byteBuffer.put(tempByte.array());
        }
        if (mSerial != null) {
            // Written unpadded, so the serial must stay within 18 bytes to keep out of the seed
            // slot at 116, and bytes left by an earlier, longer value stay in place.
            byteBuffer.position(SERIAL_POSITION);
            byteBuffer.put(mSerial.getBytes());
        }
        if (mSeed != null) {
            byteBuffer.position(SEED_POSITION);
            byteBuffer.put(mSeed.getBytes());
        }
        // The version is written on every call, so an unset version goes out as 0.
        byteBuffer.position(VERSION_POSITION);
        byteBuffer.putInt(Util.ByteOrderInt(mVersion));

        if (mImei != null) {
            byteBuffer.position(IMEI_POSITION);
            byteBuffer.put(mImei.getBytes());
        }

        // array() returns the buffer's own backing array, not a copy, so later calls on this
        // object change bytes already handed out.
        return byteBuffer.array();
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public int getVersion() {
        return mVersion;
    }

    public LoginCommand setSeed(String seed) {
        mSeed = seed;
        return this;
    }


    public LoginCommand setSerial(String serial) {
        mSerial = serial;
        return this;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public void setImei(String imei) {
        mImei = imei;
    }

    public void print() {
        Log.e("-            mAccount:" + mAccount);
        Log.e("-            mPassword:" + (mPassword == null ? null : "******"));
        Log.e("-            mVersion:" + mVersion);
        Log.e("-            mImei:" + mImei);
    }
}
