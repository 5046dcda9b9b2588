/*
 * Parses a pushed message from a received frame, reading fields in order after the 6-byte header.
 * These are a size int, a one-byte type, and push ID, version and account ints, then the content
 * text and URL as variable-length strings read by a Util helper.
 */
package com.dh.m3g.tjl.net.tcp.request;

import com.dh.logsdk.log.Log;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppPushMessage {

    public static SeAppPushMessage FromBytes(byte[] data) {

        // Copying into a new buffer leaves the caller's array untouched; after put the position
        // sits at the end, so it is moved back to 6.
        ByteBuffer buffer = ByteBuffer.allocate(data.length);
        buffer.put(data);

        buffer.position(6);
        int iSize = Util.ByteOrderInt(buffer.getInt());
        byte mAppPushType = buffer.get();
        // The one-byte type at offset 10 puts the push ID at 11, version at 15 and account at 19,
        // so the strings start at offset 23.
        int mPushId = Util.ByteOrderInt(buffer.getInt());
        int mVersion = Util.ByteOrderInt(buffer.getInt());
        int mAccount = Util.ByteOrderInt(buffer.getInt());
        // The URL read begins wherever the content-text read leaves the position, so the order of
        // these two reads follows the frame layout.
        String mContextText = Util.getStringFromIoBuffer_UTF8(buffer);
        String mURL = Util.getStringFromIoBuffer_UTF8(buffer);

        return new SeAppPushMessage(iSize, mAppPushType, mPushId, mVersion,
                mAccount, mContextText, mURL);
    }

    private SeAppPushMessage(int iSize, byte mAppPushType, int mPushId,
                             int mVersion, int mAccount, String mContextText, String mURL) {
        this.iSize = iSize;
        this.mAppPushType = mAppPushType;
        this.mPushId = mPushId;
        this.mVersion = mVersion;
        this.mAccount = mAccount;
        this.mContextText = mContextText;
        this.mURL = mURL;
    }

    public byte getmAppPushType() {
        return mAppPushType;
    }

    public String getmContextText() {
        return mContextText;
    }

    public int getiSize() {
        return iSize;
    }

    public int getmPushId() {
        return mPushId;
    }

    public int getmVersion() {
        return mVersion;
    }

    public int getmAccount() {
        return mAccount;
    }

    public String getmURL() {
        return mURL;
    }

    public void print() {

        Log.e("-            iSize:" + iSize);
        Log.e("-            mAppPushType:" + mAppPushType);
        Log.e("-            mPushId:" + mPushId);
        Log.e("-            mVersion:" + mVersion);
        Log.e("-            mAccount:" + mAccount);
        Log.e("-            mContextText:" + mContextText);
        Log.e("-            mURL:" + mURL);
    }

    private int iSize = 0;
    private byte mAppPushType;// 1 字节 消息类型
    private int mPushId = -1;// 4 字节 消息推送ID
    private int mVersion = -1;// 4 字节 消息版本
    private int mAccount = -1;// 4 字节
    private String mContextText = null;// 变长字段 消息內容
    private String mURL = null;// 变长字段 消息URL
}
