/*
 * Parses a QR bind reply. FromBytes skips the 6-byte header, reads the return value and ID as ints
 * through Util.ByteOrderInt, then reads six fixed-width fields in wire order. It wraps them in a
 * QRBindReturn that exposes them only through getters. Every field but the session is converted to
 * a string with Util.BytesToString; the session stays as its raw 18 bytes.
 */
package com.dh.m3g.tjl.net.request;

import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class QRBindReturn {
    // 6byte消息头
    // 4byte返回值
    // 4byte客户标识
    // 56byte客户登录账号
    // 12byte电话号码
    // 12byte登录SEED
    // 18byte登录序列号
    // 18byte登录SESSION
    // 24byte服务器时间


    private int mReturn = -1;
    private int mID = -1;
    private String mAccount = null;//登录账号
    private String mPhone = null;//电话号码
    private String mAppSeed = null;
    private String mAppSerialNumber = null;
    private byte[] mAppSession = null;
    private String mServerTime = null;

    private QRBindReturn(int iReturn, int id, String account, String phone, String seed, String serialNumber, byte[] session, String serverTime) {
        mReturn = iReturn;
        mID = id;
        mAccount = account;
        mPhone = phone;
        mAppSeed = seed;
        mAppSerialNumber = serialNumber;
        mAppSession = session;
        mServerTime = serverTime;
    }

    public static QRBindReturn FromBytes(byte[] data) {
        ByteBuffer dataBuf = ByteBuffer.allocate(data.length);
        dataBuf.put(data);
        // put advanced the position to the end of the data, so this resets it to the first byte
        // after the header.
        dataBuf.position(6);
        int iReturn = Util.ByteOrderInt(dataBuf.getInt());
        int id = Util.ByteOrderInt(dataBuf.getInt());

        // The field widths add up to 6 + 4 + 4 + 56 + 12 + 12 + 18 + 18 + 24 = 154 bytes, the
        // least input that parses; a shorter array makes a get throw BufferUnderflowException.
        byte[] account = new byte[8 + 48];
        byte[] phone = new byte[12];
        byte[] appSeed = new byte[12];
        byte[] appSerialNumber = new byte[18];
        byte[] appSession = new byte[18];
        byte[] serverDateTime = new byte[24];
        // The reads must follow the wire order account, phone, seed, serial, session, server time;
        // changing one width shifts every later field.
        dataBuf.get(account);
        dataBuf.get(phone);
        dataBuf.get(appSeed);
        dataBuf.get(appSerialNumber);
        dataBuf.get(appSession);
        dataBuf.get(serverDateTime);
        String accountStr = Util.BytesToString(account);
        String phoneStr = Util.BytesToString(phone);
        String seed = Util.BytesToString(appSeed);
        String serialNumber = Util.BytesToString(appSerialNumber);
        String serverDateTimeStr = Util.BytesToString(serverDateTime);
        return new QRBindReturn(iReturn, id, accountStr, phoneStr, seed, serialNumber, appSession, serverDateTimeStr);
    }

    public int getReturn() {
        return mReturn;
    }

    public int getID() {
        return mID;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getAppSeed() {
        return mAppSeed;
    }

    public String getAppSerialNumber() {
        return mAppSerialNumber;
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes this object's session.
     */
    public byte[] getAppSession() {
        return mAppSession;
    }

    public String getServerTime() {
        return mServerTime;
    }
}
