/*
 * Parses the reply to the automatic-login registration. FromBytes skips the 6-byte header, reads
 * the return flag and ID, then the session, serial and seed, and stores them for the getters. The
 * session stays as raw bytes; serial and seed become strings through Util.BytesToString.
 */
package com.dh.m3g.tjl.net.request;

import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

/**
 * 注册设置自动登录返回值
 */

public class RegisterAutoLoginRet {
    // 返回消息结构
    // 6byte消息头
    // 4byte返回值
    // 4byte ID
    // 18byte账户的登录SESSION
    // 18byte客户序列号
    // 12byte客户种子
    private int mReturnFlag = -1;
    private int mID = -1;
    private byte[] mSession = null;
    private String mSerial = null;
    private String mSeed = null;

    private RegisterAutoLoginRet(int flag, int id, byte[] session, String serialNumber, String seed) {
        mReturnFlag = flag;
        mID = id;
        mSession = session;
        mSerial = serialNumber;
        mSeed = seed;
    }

    public static RegisterAutoLoginRet FromBytes(byte[] data) {
        ByteBuffer dataBuf = ByteBuffer.allocate(data.length);
        dataBuf.put(data);

        //偏移消息头
        dataBuf.position(6);

        // Input must hold at least 6 + 4 + 4 + 18 + 18 + 12 = 62 bytes, or a read below throws
        // BufferUnderflowException.
        byte[] serialNumber = new byte[18];
        byte[] loginSession = new byte[18];
        byte[] seed = new byte[12];

        int flag = Util.ByteOrderInt(dataBuf.getInt());
        int id = Util.ByteOrderInt(dataBuf.getInt());

        // Session comes before serial on the wire, so the reads cannot be reordered, even though
        // the arrays are declared the other way round.
        dataBuf.get(loginSession);
        dataBuf.get(serialNumber);
        dataBuf.get(seed);

        String seedStr = Util.BytesToString(seed);
        String serialNumberStr = Util.BytesToString(serialNumber);


        return new RegisterAutoLoginRet(flag, id, loginSession, serialNumberStr,seedStr);
    }

    public int getReturnFlag() {
        return mReturnFlag;
    }

    public int getId() {
        return mID;
    }

    public byte[] getSession() {
        return mSession;
    }

    public String getSerial() {
        return mSerial;
    }

    public String getSeed() {
        return mSeed;
    }
}
