/*
 * Builds the 18-byte version-check request. The constructor writes the header, and getRequestBytes
 * writes three int fields into the shared buffer and returns its backing array: client app type at
 * 6, phone type at 10 and client version at 14. The first two default to 1 and 2, so a caller
 * normally sets only the version.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppClientGetVersionCommand implements ITCPRequestBytes {

    /**
     * 12 bytes of body for the three ints plus the 6-byte header.
     */
    private ByteBuffer mByteBuffer = ByteBuffer.allocate(12 + 6);

    //请求字节数据位置
    // size 字节长度 编排命令字
    // 6      4
    private final static int APP_CLIENT_TYPE_POSITION = 6;
    // 10     4
    private final static int APP_PHONE_TYPE_POSITION = 10;
    // 14     4
    private final static int APP_CLIENT_VERSION_POSITION = 14;


    private int mClientAppType = 1;// 固定为1
    private int mPhoneType = 2;// 固定为2
    private int mClientVersion = 0;//APP版本号


    public SeAppClientGetVersionCommand() {
        // 18 - 2 = 16 = 0x10, the buffer size minus 2; 40 is the command code.
        mByteBuffer.putShort((short) 0x10);//命令字节长度
        mByteBuffer.putShort(Util.ByteOrderShort((short) 40));//命令命卡
        mByteBuffer.putShort(Util.ByteOrderShort((short) 0));//命令模块
    }

    @Override
    public byte[] getRequestBytes() {
        // Each field is written only when it is not negative. A negative value leaves the slot as
        // it was: zero on a fresh object, or the last value written on a reused one.
        if (mClientAppType >= 0) {
            mByteBuffer.position(APP_CLIENT_TYPE_POSITION);
            mByteBuffer.putInt(Util.ByteOrderInt(mClientAppType));
        }

        if (mPhoneType >= 0) {
            mByteBuffer.position(APP_PHONE_TYPE_POSITION);
            mByteBuffer.putInt(Util.ByteOrderInt(mPhoneType));
        }

        if (mClientVersion >= 0) {
            mByteBuffer.position(APP_CLIENT_VERSION_POSITION);
            mByteBuffer.putInt(Util.ByteOrderInt(mClientVersion));
        }

        // The returned array is the buffer's own, so it changes if this object is reused.
        return mByteBuffer.array();
    }

    public int getmClientAppType() {
        return mClientAppType;
    }

    public void setmClientAppType(int mClientAppType) {
        this.mClientAppType = mClientAppType;
    }

    public int getmPhoneType() {
        return mPhoneType;
    }

    public void setmPhoneType(int mPhoneType) {
        this.mPhoneType = mPhoneType;
    }

    public int getmClientVersion() {
        return mClientVersion;
    }

    public void setmClientVersion(int mClientVersion) {
        this.mClientVersion = mClientVersion;
    }

    public void print() {
        Log.e("-            mClientAppType:" + mClientAppType);
        Log.e("-            mPhoneType:" + mPhoneType);
        Log.e("-            mClientVersion:" + mClientVersion);
    }
}
