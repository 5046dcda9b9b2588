/*
 * Builds a fixed 124-byte request: a 6-byte header, user ID at offsets 6-9, client time at 10-13,
 * system type from 14, a 64-byte IMEI slot at 26-89 and a sign from 90, all written into one
 * reused buffer by getRequestBytes.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.dh.m3g.util.M3GLOG;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class KDPreBindCommand implements ITCPRequestBytes {
    /**
     * 124 bytes: the sign slot runs from 90 to 123, leaving 34 bytes for it.
     */
    private ByteBuffer byteBuffer = ByteBuffer.allocate( 124 );
    private static final int USERID_POSITION = 6;
    private static final int CLIENTTIME_POSITON = 10;
    private static final int SYSTEMTYPE_POSITION = 14;
    private static final int IMEI_POSITION = 26;
    private static final int SIGN_POSITION = 90;

    private int mUserId = 0;
    private int mClientTime = 0;
    private String mSystemType = "andr";
    private String mImei = null;
    private String mSign = null;

    public KDPreBindCommand() {
        // 122 is the 124-byte size minus the 2-byte length field.
        byteBuffer.putShort((short) ((122)));
        byteBuffer.putShort(Util.ByteOrderShort((short) 81));
        byteBuffer.putShort(Util.ByteOrderShort((short) 0));

    }

    @Override
    public byte[] getRequestBytes() {
        // Unlike the other requests, user ID and client time are always written, even when zero.
        byteBuffer.position(USERID_POSITION);
        byteBuffer.putInt(Util.ByteOrderInt(mUserId));

        byteBuffer.position(CLIENTTIME_POSITON);
        byteBuffer.putInt(Util.ByteOrderInt(mClientTime));

        // Written with no padding: "andr" fills offsets 14-17 and the rest of the slot up to 25
        // keeps its earlier content.
        if (mSystemType != null) {
            byteBuffer.position(SYSTEMTYPE_POSITION);
            byteBuffer.put(mSystemType.getBytes());
        }

        if (mImei != null) {
            // The IMEI is zero-padded to 64 bytes; more than 64 throws BufferOverflowException.
            ByteBuffer systemTypeBuffer = ByteBuffer.allocate(64);
            systemTypeBuffer.put(mImei.getBytes());
            byteBuffer.position(IMEI_POSITION);
            byteBuffer.put(systemTypeBuffer.array());
        }

        // The sign is written unpadded; more than 34 bytes throws BufferOverflowException.
        if (mSign != null) {
            byteBuffer.position(SIGN_POSITION);
            byteBuffer.put(mSign.getBytes());
        }

        return byteBuffer.array();
    }

    public void setmSystemType(String mSystemType) {
        this.mSystemType = mSystemType;
    }

    public void setUserId(int mUserId) {
        this.mUserId = mUserId;
    }

    public void setClientTime(int mClientTime) {
        this.mClientTime = mClientTime;
    }

    public void setSign(String mSign) {
        this.mSign = mSign;
    }

    public void setImei(String mImei) {
        this.mImei = mImei;
    }

    public void print() {
        M3GLOG.logI("KDPreBindCommand", "mUserId:" + mUserId);
        M3GLOG.logI("KDPreBindCommand", "mClientTime:" + mClientTime);
        M3GLOG.logI("KDPreBindCommand", "mSystemType:" + mSystemType);
        M3GLOG.logI("KDPreBindCommand", "mImei:" + mImei);
        M3GLOG.logI("KDPreBindCommand", "mSign:" + mSign);
    }

}
