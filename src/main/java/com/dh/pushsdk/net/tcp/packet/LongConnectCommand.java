/*
 * Builds the 108-byte login packet that PacketHelper.sendLogin fills and queues on
 * SendMessageThread2. The constructor writes the 6-byte header, and the setters only store values.
 * getRequestBytes writes each field at a fixed offset, passing ints through
 * ByteUtil.swapIntEndian, and returns the backing array. Offsets chain from 6: magic word 6-9,
 * serial number 10-27, IMEI 28-91, phone type 92-95, app push id 96-99, client version 100-103 and
 * network type 104-107, ending exactly at the buffer size.
 */
package com.dh.pushsdk.net.tcp.packet;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.Listening.ITCPRequestBytes;
import com.dh.pushsdk.util.ByteUtil;

import java.nio.ByteBuffer;

/**
 * 建立长连接
 */
public final class LongConnectCommand implements ITCPRequestBytes {

    /**
     * 数据包字节长度
     */
    private ByteBuffer buffer = ByteBuffer.allocate(108);

    /**
     * 魔术字
     */
    private int magicWord = -1;

    /**
     * 设备序列号
     */
    private String serialNumber = null;

    /**
     * 设备IMEI
     */
    private String imei = null;

    /**
     * 手机类型
     */
    private int phoneType = 2;

    /**
     * 应用PUSH消息编号
     */
    private int appPushId = 0;

    /**
     * 用户端应用软件的版本号
     */
    private int clientVersion = 0;

    /**
     * 应用程序连接服务器时采用的网络类型
     */
    private int netType = 0;

    /**
     * 数据包名称
     */
    private String tag = "SeAppLongConnectCommand";

    /**
     * 魔术字的字节偏移量
     */
    private static final int MAGIC_WORD_OFFSET = 6;

    /**
     * 序列号的字节偏移量
     */
    private static final int SERIAL_NUMBER_OFFSET = MAGIC_WORD_OFFSET + 4;

    /**
     * IMEI的字节偏移量
     */
    private static final int IMEI_OFFSET = SERIAL_NUMBER_OFFSET
            + 18;

    /**
     * 手机类型的字节偏移量
     */
    private static final int PHONE_TYPE_OFFSET = IMEI_OFFSET + 64;

    /**
     * 应用PUSH消息编号的字节偏移量
     */
    private static final int APP_PUSH_ID_OFFSET = PHONE_TYPE_OFFSET + 4;

    /**
     * 客户端版本号的字节偏移
     */
    private static final int CLIENT_VERSION_OFFSET = APP_PUSH_ID_OFFSET + 4;

    /**
     * 网络类型的字节偏移量
     */
    private static final int NET_TYPE_OFFSET = CLIENT_VERSION_OFFSET + 4;

    /**
     * 构造方法
     */
    public LongConnectCommand() {
        // The length prefix 106 is 108 minus the 2 prefix bytes, which matches RequestDecoder's
        // size + 2 framing.
        buffer.putShort((short) 106);
        buffer.putShort(ByteUtil.swapShortEndian((short) 36));
        buffer.putShort(ByteUtil.swapShortEndian((short) 0));
    }

    /**
     * 获取 魔术字
     */
    private int getMagicWord() {
        return this.magicWord;
    }

    /**
     * 存储 魔术字
     */
    public void setMagicWord(int magicWord) {
        this.magicWord = magicWord;
    }

    /**
     * 获取 设备序列号
     */
    private String getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * 存储 序列号信息
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * 获取 设备IMEI
     */
    private String getImei() {
        return imei;
    }

    /**
     * 存储 设备IMEI
     */
    public void setImei(String mImei) {
        this.imei = mImei;
    }

    /**
     * 获取 手机类型
     */
    private int getPhoneType() {
        return phoneType;
    }

    /**
     * 设置 手机类型，默认为2 (暂时无用)
     */
    private void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }

    /**
     * 获取 应用PUSH消息编号
     */
    private int getAppPushId() {
        return appPushId;
    }

    /**
     * 存取 应用PUSH消息编号
     */
    public void setAppPushId(int appPushId) {
        this.appPushId = appPushId;
    }

    /**
     * 获取 客户端版本号
     */
    private int getClientVersion() {
        return clientVersion;
    }

    /**
     * 储存 客户端版本号
     */
    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    /**
     * 获取 网络类型
     */
    private int getNetType() {
        return netType;
    }

    /**
     * 储存 网络类型
     */
    public void setNetType(int netType) {
        this.netType = netType;
    }

    @Override
    public final byte[] getRequestBytes() {
        // A negative int field is skipped, and its slot keeps the zero bytes that
        // ByteBuffer.allocate starts with. magicWord starts at -1, so it goes out as zero until
        // setMagicWord stores 0 or more.
        if (this.magicWord >= 0) {
            buffer.position(MAGIC_WORD_OFFSET);
            buffer.putInt(ByteUtil.swapIntEndian(this.magicWord));
        }
        // Strings are written as raw getBytes in the platform charset, with no length or
        // terminator, and unused bytes stay zero. The serial number must fit in 18 bytes, because
        // the IMEI slot begins right after it.
        if (this.serialNumber != null) {
            buffer.position(SERIAL_NUMBER_OFFSET);
            buffer.put(this.serialNumber.getBytes());
        }
        if (this.imei != null) {
            // The IMEI slot spans 64 bytes, from 28 through 91.
            buffer.position(IMEI_OFFSET);
            buffer.put(this.imei.getBytes());
        }
        // phoneType defaults to 2 and has a private setter, so this slot normally carries 2;
        // appPushId, clientVersion and netType default to 0 and go out as 0 when unset.
        if (this.phoneType >= 0) {
            buffer.position(PHONE_TYPE_OFFSET);
            buffer.putInt(ByteUtil.swapIntEndian(this.phoneType));
        }
        if (this.appPushId >= 0) {
            buffer.position(APP_PUSH_ID_OFFSET);
            buffer.putInt(ByteUtil.swapIntEndian(this.appPushId));
        }
        if (this.clientVersion >= 0) {
            buffer.position(CLIENT_VERSION_OFFSET);
            buffer.putInt(ByteUtil.swapIntEndian(this.clientVersion));
        }
        if (this.netType >= 0) {
            buffer.position(NET_TYPE_OFFSET);
            buffer.putInt(ByteUtil.swapIntEndian(this.netType));
        }

        // array() returns the buffer's backing storage, so each call returns the same 108 bytes
        // with every field written so far.
        return buffer.array();
    }

    private void logFields() {
        Log.e("-            " + this.tag, "mMagicWord:" + this.magicWord);
        Log.e("-            " + this.tag,
                "mSerialNumber:" + this.serialNumber);
        Log.e("-            " + this.tag, "mIEMI:" + this.imei);
        Log.e("-            " + this.tag, "mPhoneType:"
                + this.phoneType);
        Log.e("-            " + this.tag, "mAppPushID:"
                + this.appPushId);
        Log.e("-            " + this.tag, "mClientVersion:"
                + this.clientVersion);
        Log.e("-            " + this.tag, "mNetType:" + this.netType);
    }
}
