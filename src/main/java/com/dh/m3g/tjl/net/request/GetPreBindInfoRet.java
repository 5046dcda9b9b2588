/*
 * Parses a reply into a return flag, an ID, three fixed-width strings and a raw 18-byte session;
 * FromBytes reads the fields in wire order and hands them to the private constructor.
 */
package com.dh.m3g.tjl.net.request;

import com.es.tjl.util.Util;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class GetPreBindInfoRet {
    private int mReturnFlag = -1;
    private int mID = -1;
    private String mEmail = ""; // 注册邮箱
    private String mTelephone = ""; // 注册手机号码
    private String mSerial = ""; // 注册序列号
    private byte[] mSession = null; // session

    private GetPreBindInfoRet(int mReturnFlag, int mID,  String mEmail, String mTelephone, String mSerial, byte[] mSession) {
        this.mReturnFlag = mReturnFlag;
        this.mID = mID;
        this.mEmail = mEmail;
        this.mTelephone = mTelephone;
        this.mSerial = mSerial;

        this.mSession = mSession;
    }

    public static GetPreBindInfoRet FromBytes(byte[] bytes) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length);
        byteBuffer.put(bytes);
        // From offset 6: flag 6-9, ID 10-13, email 14-69, telephone 70-81, serial 82-99, session
        // 100-117, so input under 118 bytes throws BufferUnderflowException.
        byteBuffer.position(6);

        // Array sizes fix the field widths; changing one shifts every later offset.
        byte[] email = new byte[56];
        byte[] telephone = new byte[12];
        byte[] serial = new byte[18];
        byte[] session = new byte[18];
        // Reads must keep this order because each get advances the buffer position.
        int returnFlag = Util.ByteOrderInt(byteBuffer.getInt());
        int id = Util.ByteOrderInt(byteBuffer.getInt());
        byteBuffer.get(email);
        byteBuffer.get(telephone);
        byteBuffer.get(serial);
        byteBuffer.get(session);
        String eMail = Util.BytesToString(email);
        String telephoneString = Util.BytesToString(telephone);
        // The session is kept as raw bytes rather than converted with Util.BytesToString.
        String serialString = Util.BytesToString(serial);

        return new GetPreBindInfoRet(returnFlag, id, eMail, telephoneString, serialString, session);
    }

    public int getReturnFlag() {
        return mReturnFlag;
    }

    public int getID() {
        return mID;
    }

    public String getSecurityEmail() {
        return mEmail;
    }

    public String getTelephone() {
        return mTelephone;
    }

    public String getSerial() {
        return mSerial;
    }

    /**
     * Returns the stored array itself, so changes by the caller show up here.
     */
    public byte[] getSession() {
        return mSession;
    }

    @Override
    public String toString() {
        return "GetPreBindInfoRet{" +
                "mReturnFlag=" + mReturnFlag +
                ", mID=" + mID +
                ", mEmail='" + mEmail + '\'' +
                ", mTelephone='" + mTelephone + '\'' +
                ", mSerial='" + mSerial + '\'' +
                ", mSession=" + Arrays.toString(mSession) +
                '}';
    }
}
