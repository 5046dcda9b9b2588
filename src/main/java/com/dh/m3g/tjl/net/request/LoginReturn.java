/*
 * Parses a login reply. FromBytes copies the bytes into a buffer, skips the 6-byte header, and
 * reads two ints and then four fixed-width fields in wire order. It wraps them in a LoginReturn
 * whose values are read only through getters. The session stays as raw bytes, while account,
 * serial and seed are turned into strings by Util.BytesToString.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class LoginReturn {
    // 返回消息结构
    // 6byte消息头
    // 4byte返回值
    // 4byte ID
    // 56byte客户登录账号
    // 18byte账户的登录SESSION
    // 18byte客户序列号
    // 12byte客户种子

    private int mReturnFlag = -1;
    private int mID = -1;
    private String mAccount = null;
    private String mSerialNumber = null;
    private byte[] mLoginSession = null;
    private String mSeed = null;

    private LoginReturn(int flag, int id, String account, String serialNumber, byte[] loginSession, String seed) {
        mReturnFlag = flag;
        mID = id;
        mAccount = account;
        mSerialNumber = serialNumber;
        mLoginSession = loginSession;
        mSeed = seed;
    }

    public static LoginReturn FromBytes(byte[] data) {
        ByteBuffer dataBuf = ByteBuffer.allocate(data.length);
        // put leaves the position at the end of the data, so the next step moves it back to just
        // past the header.
        dataBuf.put(data);

        //偏移消息头
        dataBuf.position(6);

        // The reply needs at least 6 + 4 + 4 + 56 + 18 + 18 + 12 = 118 bytes; shorter input makes
        // one of the reads below throw BufferUnderflowException.
        byte[] account = new byte[8 + 48];
        byte[] serialNumber = new byte[18];
        byte[] loginSession = new byte[18];
        byte[] seed = new byte[12];

        int flag = Util.ByteOrderInt(dataBuf.getInt());
        int id = Util.ByteOrderInt(dataBuf.getInt());

        dataBuf.get(account);
        // Session is read before serial, matching the layout above, so these two reads cannot be
        // swapped.
        dataBuf.get(loginSession);
        dataBuf.get(serialNumber);
        dataBuf.get(seed);

        String accountStr = Util.BytesToString(account);
        String serialNumberStr = Util.BytesToString(serialNumber);
        String seedStr = Util.BytesToString(seed);

        return new LoginReturn(flag, id, accountStr, serialNumberStr, loginSession, seedStr);
    }


    public int getReturnFlag() {
        return mReturnFlag;
    }

    public int getID() {
        return mID;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    // 获取一个种子
    public String getSeed() {

        return mSeed;
    }

    public byte[] getLoginSession() {
        return mLoginSession;
    }

    public void print() {
        Log.e("-            mID----------------->" + mID);
        Log.e("-            mAccount------------>" + mAccount);
        Log.e("-            mSerialNumber------->" + mSerialNumber);
        // Concatenating a byte array prints its type and identity hash, not the session contents.
        Log.e("-            mLoginSession------->" + mLoginSession);
    }
}
