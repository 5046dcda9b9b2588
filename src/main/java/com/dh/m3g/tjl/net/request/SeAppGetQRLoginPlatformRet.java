/*
 * Decodes the platform reply: a return flag at offset 6, passed through Util.ByteOrderInt, then a
 * raw 128-byte platform name kept as bytes with no charset decoding. FromBytes is the only way to
 * build one.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.m3g.util.M3GLOG;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppGetQRLoginPlatformRet {
    /**
     * 返回值
     */
    private int mReturnFlag = -1;
    /**
     * 平台名称
     */
    private byte[] mPlatformName = null;

    private SeAppGetQRLoginPlatformRet(int mReturn, byte[] mPlatformName) {

        this.mReturnFlag = mReturn;
        this.mPlatformName = mPlatformName;
    }

    public static SeAppGetQRLoginPlatformRet FromBytes(byte[] bytes) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length);
        byteBuffer.put(bytes);
        int index = 6;
        byteBuffer.position(index);
        // This is a fixed 128-byte read, so input shorter than 138 bytes (6 + 4 + 128) throws
        // BufferUnderflowException.
        byte[] platformName = new byte[128];
        int flag = byteBuffer.getInt();
        byteBuffer.get(platformName);
        return new SeAppGetQRLoginPlatformRet(Util.ByteOrderInt(flag), platformName);
    }


    public int getReturnFlag() {
        return mReturnFlag;
    }

    /**
     * Returns the internal array itself, so changes made by the caller show through this object.
     */
    public byte[] getPlatformName() {
        return mPlatformName;
    }

    public void print() {
        M3GLOG.logI("SeAppGetQRLoginPlatformRet", "mReturn:" + mReturnFlag);
        M3GLOG.logI("SeAppGetQRLoginPlatformRet", "mPlatformName:" + mPlatformName);
    }
}
