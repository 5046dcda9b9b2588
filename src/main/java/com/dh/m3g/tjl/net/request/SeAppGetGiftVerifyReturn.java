/*
 * Decodes a gift-verify reply: after a 6-byte header come token, return flag and account id as
 * three 4-byte ints, each passed through Util.ByteOrderInt. Instances come only from FromBytes.
 * Only the flag has a getter; the other values reach the log through print.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppGetGiftVerifyReturn {

    /**
     * 返回值
     */
    private int mReturnFlag = -1;
    /**
     * 当前token
     */
    private int mToken;
    /**
     * 账号ID
     */
    private int mAccountId;




    private SeAppGetGiftVerifyReturn(int _mToken,int _mReturn,int _mAccountId) {

        this.mReturnFlag = _mReturn;
        this.mToken = _mToken;
        this.mAccountId=_mAccountId;
    }

    public static SeAppGetGiftVerifyReturn FromBytes(byte[] bytes){
        ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length);
        byteBuffer.put(bytes);

        int index = 6;
        byteBuffer.position(index);
        // The reads must stay in this order at offsets 6, 10 and 14, so input needs at least 18
        // bytes.
        int token = byteBuffer.getInt();
        int flag = byteBuffer.getInt();
        int accountId = byteBuffer.getInt();
        return new SeAppGetGiftVerifyReturn(Util.ByteOrderInt(token),Util.ByteOrderInt(flag),Util.ByteOrderInt(accountId));
    }


    public int getReturnFlag() {
        return mReturnFlag;
    }

    public void print(){
        Log.v("-            mToken:" + mToken);
        Log.v("-            mReturn:" + mReturnFlag);
        Log.v("-            mAccountId:" + mAccountId);

    }

}
