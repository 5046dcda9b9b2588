/*
 * Decodes a one-key verify reply by reading only the return flag, a 4-byte int at offset 6 passed
 * through Util.ByteOrderInt. Input therefore needs at least 10 bytes, and print logs the flag at
 * error level.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppOneKeyVerifyCommandRet {

    /**
     * 返回值
     */
    private int mReturnFlag = -1;

    private SeAppOneKeyVerifyCommandRet(int mReturn) {
        this.mReturnFlag = mReturn;
    }

    public static SeAppOneKeyVerifyCommandRet FromBytes(byte[] bytes){
        ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length);
        byteBuffer.put(bytes);
        int index = 6;
        byteBuffer.position(index);
        int flag = byteBuffer.getInt();
        return new SeAppOneKeyVerifyCommandRet(Util.ByteOrderInt(flag));
    }


    public int getReturnFlag() {
        return mReturnFlag;
    }

    public void print(){
        Log.e("-            mReturn:" + mReturnFlag);
    }

}
