/*
 * Builds a 36-byte request: the constructor writes a 6-byte header, and getRequestBytes logs the
 * fields, appends id, session bytes, type and enable request in that order, and returns the
 * buffer's backing array.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class UpdateAccountProtectEnabledCommand implements ITCPRequestBytes {

    private ByteBuffer mByteBuffer;
    private  int     mID;
    private  byte[]  mAppSession;
    private  int     mType;
    private  int     mEnableTypeRequest;

    public UpdateAccountProtectEnabledCommand(){

        mID = -1;
        mAppSession = null;
        mType = 0;
        mEnableTypeRequest = -1;

        // 写入ETP包头
        mByteBuffer = ByteBuffer.allocate(36);
        // 34 is two less than the 36-byte size; the 30 bytes after the header hold three ints and
        // at most 18 session bytes, and more overflow.
        mByteBuffer.putShort((short)34);
        mByteBuffer.putShort(Util.ByteOrderShort((short)20));
        mByteBuffer.putShort(Util.ByteOrderShort((short)0));

    }

    @Override
    public byte[] getRequestBytes() {
        print();
        // Writes go on from the current position, so a second call appends after the first and can
        // overflow; the session must be set, as a null one throws NullPointerException.
        mByteBuffer.putInt(Util.ByteOrderInt(mID));
        mByteBuffer.put(mAppSession);
        mByteBuffer.putInt(Util.ByteOrderInt(mType));
        mByteBuffer.putInt(Util.ByteOrderInt(mEnableTypeRequest));

        return mByteBuffer.array();
    }
    public void setAppSession(byte[] appSession) {
        this.mAppSession = appSession;
    }

    public void setID(int ID) {
        this.mID = ID;
    }

    public void setEnableTypeRequest(int enableTypeRequest) {
        this.mEnableTypeRequest = enableTypeRequest;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void print(){
        Log.e("-            mID:" +mID);
        Log.e("-            mType:" +mType);
        // the session is a credential, so only its presence is logged
        Log.e("-            mAppSession:" +(mAppSession != null ? "******" : null));
        Log.e("-            mEnableTypeRequest:" +mEnableTypeRequest);
    }
}
