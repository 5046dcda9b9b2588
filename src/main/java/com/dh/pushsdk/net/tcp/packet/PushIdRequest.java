/*
 * Builds the 18-byte receipt packet that carries a push message's type, id and read flag.
 * PacketHelper.sendPushIdRet fills it and enqueues it on SendMessageThread2. The constructor
 * writes the 6-byte header, and getRequestBytes writes the three ints and returns the backing
 * array.
 */
package com.dh.pushsdk.net.tcp.packet;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.Listening.ITCPRequestBytes;
import com.dh.pushsdk.util.ByteUtil;

import java.nio.ByteBuffer;

/**
 * 回执请求
 */

public final class PushIdRequest implements ITCPRequestBytes {

    private static final String TAG = "SeAppPushIDRet";

    /**
     * PUSH消息类型
     */
    private int pushType = 0;

    /**
     * PUSH消息编号
     */
    private int pushId = 0;

    /**
     * 是否已读
     */
    private int readFlag = 0;

    /**
     * 数据包字节长度
     */
    private ByteBuffer buffer = ByteBuffer.allocate(18);

    /**
     * 构造方法
     */
    public PushIdRequest() {
        // The length prefix 16 is 18 minus the 2 prefix bytes, which matches RequestDecoder's size
        // + 2 framing.
        buffer.putShort((short) 16);
        buffer.putShort(ByteUtil.swapShortEndian((short) 26));
        buffer.putShort(ByteUtil.swapShortEndian((short) 0));
    }

    /**
     * 获取 PUSH消息编号
     */
    private int getPushId() {
        return pushId;
    }

    /**
     * 设置 PUSH消息编号
     */
    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    /**
     * 获取 是否已读
     */
    private int getReadFlag() {
        return readFlag;
    }

    /**
     * 设置 是否已读
     */
    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    /**
     * 获取 PUSH消息类型
     */
    private int getPushType() {
        return pushType;
    }

    /**
     * 设置 PUSH消息类型
     */
    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    @Override
    public final byte[] getRequestBytes() {
        // The ints sit at offsets 6, 10 and 14 and fill bytes 6 through 17. Positions are set
        // absolutely, so repeated calls rewrite the same slots with the current values.
        buffer.position(6);
        buffer.putInt(ByteUtil.swapIntEndian(this.pushType));
        buffer.position(10);
        buffer.putInt(ByteUtil.swapIntEndian(this.pushId));
        buffer.position(14);
        buffer.putInt(ByteUtil.swapIntEndian(this.readFlag));
        return buffer.array();
    }

    private void logFields() {
        Log.d(TAG, "mPushType  --->>>    " + this.pushType);
        Log.d(TAG, "pushid  --->>>    " + this.pushId);
        Log.d(TAG, "mRead  --->>>    " + this.readFlag);
    }
}
