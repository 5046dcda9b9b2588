/*
 * Builds the request for command 87, which sends a user id, an optional raw session and an
 * optional QR code string. The constructor writes the header once. Each call to getRequestBytes
 * writes the fields at fixed offsets into that same buffer and returns its backing array. The
 * setters only store values, so they must be called before getRequestBytes.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.dh.m3g.util.M3GLOG;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppGetQRLoginPlatformCommand implements ITCPRequestBytes {
    private ByteBuffer byteBuffer;
    private static final int APP_SESSION_POSITION = 10;
    private static final int QR_CODE_POSITION = 28;
    private static final int USER_ID_POSITION = 6;
    /**
     * 用户ID
     */
    private int mUserId;
    /**
     * 二维码
     */
    private String mQRCode;
    /**
     * session
     */
    private byte[] mAppSession;

    /**
     * Command 87. User id at 6, session at 10 and a 34-byte QR code at 28. The header holds 62,
     * the bytes after itself, so the backing array is 64 bytes.
     */
    public SeAppGetQRLoginPlatformCommand() {
        short sizeNumber = 62;
        short commandId = 87;
        short ret = 0;
        byteBuffer = ByteBuffer.allocate(sizeNumber + 2);
        byteBuffer.putShort(sizeNumber);
        byteBuffer.putShort(Util.ByteOrderShort(commandId));
        byteBuffer.putShort(Util.ByteOrderShort(ret));
        mUserId = 0;
        mAppSession = null;
    }

    @Override
    public byte[] getRequestBytes() {
        byteBuffer.position(USER_ID_POSITION);
        byteBuffer.putInt(Util.ByteOrderInt(mUserId));
        // Session bytes are copied unpadded from offset 10, and the slot up to QR_CODE_POSITION is
        // 18 bytes. Anything longer spills into the QR area, which the block below overwrites when
        // a code is set.
        if (mAppSession != null) {
            byteBuffer.position(APP_SESSION_POSITION);
            byteBuffer.put(mAppSession);
        }
        if (mQRCode != null) {
            // A zeroed 34-byte buffer pads the code to fill bytes 28 to 61. A code encoding to
            // more than 34 bytes throws BufferOverflowException. Bytes 62 and 63 are never written
            // and stay zero.
            ByteBuffer ppTypeBuffer = ByteBuffer.allocate(34);
            ppTypeBuffer.put(mQRCode.getBytes());
            byteBuffer.position(QR_CODE_POSITION);
            byteBuffer.put(ppTypeBuffer.array());
        }
        return byteBuffer.array();
    }

    public int getUserId() {
        return mUserId;
    }

    /**
     * Despite the parameter name, this sets the user id written at offset 6.
     */
    public void setUserId(int mToken) {
        this.mUserId = mToken;
    }

    public String getQRCode() {
        return mQRCode;
    }

    public void setQRCode(String pCode) {
        this.mQRCode = pCode;
    }

    public byte[] getAppSession() {
        return mAppSession;
    }

    public void setAppSession(byte[] mAppSession) {
        this.mAppSession = mAppSession;
    }

    public void print() {
        M3GLOG.logI("", "-            mUserId:" + mUserId);
        M3GLOG.logI("", "-            mQRCode:" + mQRCode);
    }
}
