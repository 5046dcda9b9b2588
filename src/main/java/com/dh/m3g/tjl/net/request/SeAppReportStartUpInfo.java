/*
 * Builds the 40-byte startup report, command 49, which carries a serial string and an app version
 * string. The constructor writes the header. getRequestBytes copies each non-null string unpadded
 * at its offset and returns the buffer's backing array.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppReportStartUpInfo implements ITCPRequestBytes {

    private static final int SERAILNUM_POSITION = 6;
    /**
     * The serial slot is bytes 6 to 23 (18 bytes). The version starts at 24 and has 16 bytes to
     * the end of the array.
     */
    private static final int VERSION_POSITION = SERAILNUM_POSITION + 18;

    private ByteBuffer mByteBuffer;
    /**
     * SerailNum
     */
    private String mSerailNum;
    /**
     * Version App版本编号
     */
    private String mVersion;

    public SeAppReportStartUpInfo() {
        mByteBuffer = ByteBuffer.allocate(40);
        short length = 40 - 2;
        mByteBuffer.putShort(length);
        mByteBuffer.putShort(Util.ByteOrderShort((short) 49));
        mByteBuffer.putShort(Util.ByteOrderShort((short) 0));

    }

    @Override
    public byte[] getRequestBytes() {

        if(mSerailNum  != null){
            mByteBuffer.position(SERAILNUM_POSITION);
            // A serial longer than 18 bytes runs into the version slot, where a non-null version
            // overwrites it. Past 34 bytes it throws BufferOverflowException.
            mByteBuffer.put(mSerailNum.getBytes());
        }

        if(mVersion  != null){
            mByteBuffer.position(VERSION_POSITION);
            // A version that encodes to more than 16 bytes throws BufferOverflowException.
            mByteBuffer.put(mVersion.getBytes());
        }

        return mByteBuffer.array();
    }

    public String getmSerailNum() {
        return mSerailNum;
    }

    public void setmSerailNum(String mSerailNum) {
        this.mSerailNum = mSerailNum;
    }

    public String getmVersion() {
        return mVersion;
    }

    public void setmVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public void print(){
        Log.e("-            mSerailNum:" + mSerailNum);
        Log.e("-            mVersion:" + mVersion);
    }

}
