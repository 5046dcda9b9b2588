/*
 * Parses a reply into a return flag, a user ID, account and phone strings and a raw 18-byte talk
 * ID; FromBytes reads them in wire order and passes them to the private constructor.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.m3g.util.M3GLOG;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class KDPreBindCommandReturn {

    private int mReturnFlag = -1;
    private int mUserID = 0;
    private String mAccount = null;
    private String mPhoneNumber = null;
    private byte[] mTalkID = null;

    /**
     * The constructor takes the phone number before the account, the reverse of their wire order,
     * so argument order must be kept in step.
     */
    private KDPreBindCommandReturn(int mReturnFlag, int mUserID, String mPhoneNumber, String mAccount, byte[] mTalkID) {
        this.mReturnFlag = mReturnFlag;
        this.mUserID = mUserID;
        this.mAccount = mAccount;
        this.mPhoneNumber = mPhoneNumber;
        this.mTalkID = mTalkID;
    }

    public static KDPreBindCommandReturn FromBytes(byte[] bytes) {
        ByteBuffer byteBuffer = null;
        byteBuffer = ByteBuffer.allocate(bytes.length);
        byteBuffer.put(bytes);
        // From offset 6: flag 6-9, user ID 10-13, account 14-69, phone 70-81, talk ID 82-99, so
        // input under 100 bytes throws BufferUnderflowException.
        byteBuffer.position(6);
        int mReturnFlag = Util.ByteOrderInt(byteBuffer.getInt());
        int mUserID = Util.ByteOrderInt(byteBuffer.getInt());

        byte[] accountBuf = new byte[56];
        byte[] phoneBuf = new byte[12];
        byte[] talkIDBuf = new byte[18];
        // These gets must stay in this order since each advances the position.
        byteBuffer.get(accountBuf);
        byteBuffer.get(phoneBuf);
        byteBuffer.get(talkIDBuf);

        String account = Util.BytesToString(accountBuf);
        String phoneNumber = Util.BytesToString(phoneBuf);

        // The talk ID stays raw bytes and is handed over without a copy.
        return new KDPreBindCommandReturn(mReturnFlag, mUserID, phoneNumber, account, talkIDBuf);
    }

    public int getReturnFlag() {
        return mReturnFlag;
    }

    public int getUserID() {
        return mUserID;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public byte[] getTalkID() {
        return mTalkID;
    }

    public void print() {
        M3GLOG.logI("KDPreBindCommandReturn", "mReturnFlag:" + mReturnFlag);
        M3GLOG.logI("KDPreBindCommandReturn", "mUserID:" + mUserID);
        M3GLOG.logI("KDPreBindCommandReturn", "mAccount:" + mAccount);
        M3GLOG.logI("KDPreBindCommandReturn", "mPhoneNumber:" + mPhoneNumber);
        M3GLOG.logI("KDPreBindCommandReturn", "mTalkID:" + mTalkID);
    }
}
