/*
 * Parses a reply: FromBytes copies the bytes, reads the int at offset 6, just past a 6-byte
 * header, through Util.ByteOrderInt and wraps it; the constructor is private.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class UpdateAccountProtectEnabledReturn {

    private int mReturnFlag;


    private UpdateAccountProtectEnabledReturn(int mReturnFlag) {
        this.mReturnFlag = -1;

        this.mReturnFlag = mReturnFlag;
    }

    public static UpdateAccountProtectEnabledReturn FromBytes(byte[] bytes)
    {
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        buffer.put(bytes);
        // Under 10 input bytes throw, here or at getInt.
        buffer.position(6);
        int returnFlag = Util.ByteOrderInt(buffer.getInt());

        return new UpdateAccountProtectEnabledReturn(returnFlag);
    }

    public int getReturnFlag() {
        return mReturnFlag;
    }

    public void print(){
        Log.e("-            mReturn:" +mReturnFlag);
    }

}
