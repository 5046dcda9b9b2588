/*
 * Builds a fixed 28-byte request in one buffer made by the constructor: a 6-byte header, an
 * account id at offset 6 and a serial padded to 18 bytes at offset 10. Setters only store values;
 * getRequestBytes writes them at those offsets and returns the buffer's backing array, the same
 * array on every call.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class UnBindCommand2 implements ITCPRequestBytes {

    private final static int ACCOUNTID_POSITION = 6;
    private final static int SERIAL_POSITION = 10;

    private ByteBuffer mByteBuffer;
    private int mAccountID;
    private String mSerial;


    public UnBindCommand2() {
        mAccountID = 0;
        mSerial = null;
        // 28 = 6 header + 4 account id + 18 serial; the first header short, 26, is two less than
        // that.
        mByteBuffer = ByteBuffer.allocate(28);
        // 写入Ti包头
        mByteBuffer.putShort((short)26);
        mByteBuffer.putShort(Util.ByteOrderShort((short)35));
        mByteBuffer.putShort((short)0);
    }

    @Override
    public byte[] getRequestBytes() {
        //写入ACCOUNTID
        if(mAccountID != 0) {
            // An id of 0 is not written, so this slot keeps its earlier bytes.
            mByteBuffer.position(ACCOUNTID_POSITION);
            mByteBuffer.putInt(Util.ByteOrderInt(mAccountID));
        }

        //写入Serial
        if(mSerial != null) {
            mByteBuffer.position(SERIAL_POSITION);
            // Serial bytes longer than 18 throw BufferOverflowException.
            ByteBuffer byteBuffer = ByteBuffer.allocate(18);
            byteBuffer.put(mSerial.getBytes());
            mByteBuffer.put(byteBuffer.array());
        }

        return mByteBuffer.array();
    }

    public int getAccountID() {
        return mAccountID;
    }

    public void setAccountID(int mAccountID) {
        this.mAccountID = mAccountID;
    }

    public String getSerial() {
        return mSerial;
    }

    public void setSerial(String mSerial) {
        this.mSerial = mSerial;
    }

    public void print(){
        Log.e("-            mAccountID:" +mAccountID);
        Log.e("-            mSerial:"    +mSerial);
    }

}
