/*
 * Builds a fixed 32-byte request: a 6-byte header, an ID at offsets 6-9, a bind flag at 10-13 and
 * an 18-byte session at 14-31, filled into one reused buffer by getRequestBytes after the setters
 * run.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class GetSerialAppInfoCommand implements ITCPRequestBytes {

    ByteBuffer mByteBuffer;
    private static final int ID_POSITION = 6;
    private static final int BIND_FLAG_POSITION = 10;
    private static final int APP_SESSION_POSITION = 14;
    private byte[] mAppSession = null;
    private int mID = -1;
    private int mBindFlag = -1;
    public GetSerialAppInfoCommand() {
        // 30 is the 32-byte size minus the 2-byte length field.
        mByteBuffer = ByteBuffer.allocate(32);
        mByteBuffer.putShort((short) ((30)));
        mByteBuffer.putShort(Util.ByteOrderShort((short) 73));
        mByteBuffer.putShort(Util.ByteOrderShort((short) 0));
    }

    @Override
    public byte[] getRequestBytes() {
        // Only positive values are written; zero or the default -1 leave the slot as it was, zeros
        // at first.
        if(mID>0)
        {
            mByteBuffer.position(ID_POSITION);
            mByteBuffer.putInt(Util.ByteOrderInt(mID));
        }
        if(mBindFlag>0)
        {
            mByteBuffer.position(BIND_FLAG_POSITION);
            mByteBuffer.putInt(Util.ByteOrderInt(mBindFlag));
        }
        // A session of any length other than 18 is silently not written, so offsets 14-31 stay as
        // before.
        if(mAppSession!=null&&mAppSession.length==18)
        {
            mByteBuffer.position(APP_SESSION_POSITION);
            mByteBuffer.put(mAppSession);
        }
        return mByteBuffer.array();
    }

    public void setID(int id)
    {
        this.mID=id;
    }

    public void setAppSession(byte[] bytes )
    {
        // Keeps a reference, not a copy, so later changes to the caller's array reach the next
        // getRequestBytes.
        mAppSession = bytes;
    }

    public void setBindFlag(int bindFlag) {
        this.mBindFlag = bindFlag;
    }

    public void print()
    {
        Log.e("-            mID:" + mID);
        // the session is a credential, so only its size is logged
        Log.e("-            mAppSession:" + (mAppSession == null ? "null" : "<" + mAppSession.length + " bytes>") );

    }
}
