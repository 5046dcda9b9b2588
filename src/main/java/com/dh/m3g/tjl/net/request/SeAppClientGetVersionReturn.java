/*
 * Parses the version-check reply, whose shape depends on the 4-byte status after the 6-byte
 * header. Status 0 yields an object carrying only that status. Status 1 reads a length, the latest
 * version and two strings. Any other status makes FromBytes return null, so callers must check for
 * null.
 */
package com.dh.m3g.tjl.net.request;

import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppClientGetVersionReturn {
    // 返回消息结构
    // 6byte消息头
    // 4byte 返回状态码	0:不需要更新； 1:需要更新
    // 4byte 消息字节数组大小
    // 4byte 最新版本
    // 最新版本更新说明
    // 最新版本文件地址

    private int iReturn = -1;
    private int iLen = 0;
    private int mVersion = 0;
    private String mText = null;
    private String mUrl = null;


    private SeAppClientGetVersionReturn(int iReturn) {
        this.iReturn = iReturn;
    }

    private SeAppClientGetVersionReturn(int iReturn, int iLen, int mVersion, String mText, String mUrl) {
        this.iReturn = iReturn;
        this.iLen = iLen;
        this.mVersion = mVersion;
        this.mText = mText;
        this.mUrl = mUrl;
    }

    public static SeAppClientGetVersionReturn FromBytes(byte[] data) {
        ByteBuffer dataBuf = ByteBuffer.allocate(data.length);
        dataBuf.put(data);

        //偏移消息头
        dataBuf.position(6);

        int iReturn = Util.ByteOrderInt(dataBuf.getInt());
        if (iReturn == 0) {// iReturn == 0 不需要更新
            // The other fields keep their defaults: iLen and mVersion 0, text and URL null.
            return new SeAppClientGetVersionReturn(iReturn);
        } else if (iReturn == 1) {
            int iLen = Util.ByteOrderInt(dataBuf.getInt());
            // Read in ByteBuffer's default big-endian order, without Util.ByteOrderInt, unlike the
            // two ints before it.
            int mVersion = dataBuf.getInt();
            // The text is read first, starting right after the version, through the UTF-8 reader;
            // the URL then comes from the same buffer through the plain reader.
            String mText = Util.getStringFromIoBuffer_UTF8(dataBuf);
            String mUrl = Util.getStringFromIoBuffer(dataBuf);

            return new SeAppClientGetVersionReturn(iReturn, iLen, mVersion, mText, mUrl);
        }
        return null;
    }

    public int getiReturn() {
        return iReturn;
    }

    public int getiLen() {
        return iLen;
    }

    public int getmVersion() {
        return mVersion;
    }

    public String getmText() {
        return mText;
    }

    public String getmUrl() {
        return mUrl;
    }
}
