/*
 * Builds the 138-byte request that registers automatic login. The constructor writes the header
 * once, and the setters store the account ID and four strings. getRequestBytes writes each one
 * that is set into its fixed offset of the shared buffer and returns the buffer's backing array.
 * After the header the layout is account ID 6 to 9, token 10 to 43, serial 44 to 61, seed 62 to 73
 * and IMEI 74 to 137.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

/**
 * 注册设置自动登录套接字请求命令类
 */

public class RegisterAutoLoginCmd implements ITCPRequestBytes {

    private static final int ACCOUNT_POSITION = 6;
    private static final int TOKEN_POSITION = 10;
    private static final int SERIALNUMBER_POSITION = 44;
    private static final int SEED_POSITION = 62;
    private static final int IMEI_POSITION = 74;

    private int mAccountID = 0;//登录后台账户ID
    private String mToke = null;//本地保存的TOKE
    private String mSerialNumber = null;//本地保存的序列号
    private String mSeed = null;//本地保存的Seed
    private String mImei = null;//手机IMEI码
    private ByteBuffer mByteBuffer = ByteBuffer.allocate(138);

    public RegisterAutoLoginCmd() {
        // 消息头
        mByteBuffer.putShort((short) 0x88);//命令字节长度
        mByteBuffer.putShort(Util.ByteOrderShort((short) 69));//命令命卡
        mByteBuffer.putShort(Util.ByteOrderShort((short) 0));//命令模块
    }


    @Override
    public byte[] getRequestBytes() {
        // Only a positive ID is written; 0 or a negative ID leaves the four bytes as they were,
        // which is zero on a fresh object.
        if (mAccountID > 0) {
            mByteBuffer.position(ACCOUNT_POSITION);
            mByteBuffer.putInt(Util.ByteOrderInt(mAccountID));
        }

        // Strings go in unpadded, so each must fit its slot (34 bytes for the token) to keep clear
        // of the next field, and an IMEI longer than 64 bytes throws BufferOverflowException.
        if (mToke != null) {
            mByteBuffer.position(TOKEN_POSITION);
            mByteBuffer.put(mToke.getBytes());
        }

        if (mSerialNumber != null) {
            mByteBuffer.position(SERIALNUMBER_POSITION);
            mByteBuffer.put(mSerialNumber.getBytes());
        }
        if (mSeed != null) {
            mByteBuffer.position(SEED_POSITION);
            mByteBuffer.put(mSeed.getBytes());
        }
        if (mImei != null) {
            mByteBuffer.position(IMEI_POSITION);
            mByteBuffer.put(mImei.getBytes());
        }
        return mByteBuffer.array();
    }

    public int getAccountID() {
        return mAccountID;
    }

    public void setAccountID(int accountID) {
        mAccountID = accountID;
    }

    public String getToke() {
        return mToke;
    }

    public void setToke(String toke) {
        mToke = toke;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    public String getSeed() {
        return mSeed;
    }

    public void setSeed(String seed) {
        mSeed = seed;
    }

    public void setImei(String imei) {
        mImei = imei;
    }

    @Override
    public String toString() {
        // The string carries the token, serial and seed in plain text.
        return "RegisterAutoLoginCmd{" +
                "mAccountID=" + mAccountID +
                ", mToke='" + mToke + '\'' +
                ", mSerialNumber='" + mSerialNumber + '\'' +
                ", mSeed='" + mSeed + '\'' +
                ", mImei='" + mImei + '\'' +
                '}';
    }
}
