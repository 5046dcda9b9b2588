/*
 * Builds the 134-byte QR bind request. The constructor writes the header, the setters store
 * strings, and getRequestBytes writes each non-null string unpadded at its fixed offset in the one
 * shared buffer, then returns that buffer's backing array. The slots are code 6 to 39, serial 40
 * to 57, seed 58 to 69 and IMEI 70 to 133.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class QRBindCommand implements ITCPRequestBytes {
    // 6byte消息头
    // CODE_POSITION客户校验码
    // SERIALNUMBER_POSITION客户序列号  18byte
    // SEED_POSITION客户种子  12byte
    // IMEI_POSITION手机串号

    private final static int CODE_POSITION = 6;
    private final static int SERIALNUMBER_POSITION = 40;
    private final static int SEED_POSITION = 58;
    private final static int IMEI_POSITION = 70;

    private ByteBuffer mByteBuffer = ByteBuffer.allocate(128 + 6);
    private String mCode = null;
    private String mSerialNumber = null;
    private String mSeed = null;
    private String mImei = null;

    public QRBindCommand() {
        // 134 - 2 = 132 = 0x84, the buffer size minus 2; 75 is the command code.
        mByteBuffer.putShort((short) 0x84);//命令字节长度
        mByteBuffer.putShort(Util.ByteOrderShort((short) 75));//命令命卡
        mByteBuffer.putShort(Util.ByteOrderShort((short) 0));//命令模块
    }

    @Override
    public byte[] getRequestBytes() {

        // Nothing pads or clears a slot, so each value must fit its width (34 bytes for the code)
        // to stay out of the next slot. A shorter value leaves the tail of an earlier, longer one
        // in place, and an IMEI past 64 bytes throws BufferOverflowException.
        if (mCode != null) {
            mByteBuffer.position(CODE_POSITION);
            mByteBuffer.put(mCode.getBytes());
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
        // The same backing array is returned on every call, so bytes from a previous call stay
        // unless overwritten.
        return mByteBuffer.array();
    }

    public void setSerialNumber(String serialNumber) {
        mSerialNumber = serialNumber;
    }


    public void setSeed(String seed) {
        mSeed = seed;
    }


    public void setCode(String code) {
        mCode = code;
    }

    public void setImei(String imei) {
        mImei = imei;
    }

    public void print() {
        Log.e("-            mSerialNumber:" + mSerialNumber);
        Log.e("-            mSeed:" + mSeed);
        Log.e("-            mCode:" + mCode);
        Log.e("-            mImei:" + mImei);
    }
}
