/*
 * Parses the reply to command 59 by reading one int result at offset 6 through Util.ByteOrderInt.
 * The reply must hold at least 10 bytes.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SureModifyBindPhoneReturn {
    private int mReturn = -1;

    private SureModifyBindPhoneReturn(int mReturn) {
        this.mReturn = mReturn;
    }

    public static SureModifyBindPhoneReturn FromBytes(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        buffer.put(bytes);

        int pos = 6;
        buffer.position(pos);

        int ret = Util.ByteOrderInt(buffer.getInt());

        return new SureModifyBindPhoneReturn(ret);
    }

    public int getReturnFlag() {
        return mReturn;
    }

    public void print() {
        Log.e("-            mReturn:" + mReturn);
    }
}
