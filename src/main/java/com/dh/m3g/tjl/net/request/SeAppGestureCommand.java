/*
 * Builds the 102-byte gesture request. The constructor writes the header, and on every call
 * getRequestBytes writes the type at 6. It then writes the account and password, each zero-padded
 * into its fixed slot, and returns the buffer's backing array. The type defaults to 1.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppGestureCommand implements ITCPRequestBytes {
    // 6byte消息头
    // 6byte类型  4byte
    // 10byte客户登录账号   56byte
    // 66byte客户登录密码   36byte

    private final static int TYPE_POSITION = 6;
    private final static int ACCOUNT_POSITION = 10;
    private final static int PASSWORD_POSITION = 66;

    /**
     * 56 + 36 + 6 + 4 = 102: account, password, header and type.
     */
    private ByteBuffer byteBuffer = ByteBuffer.allocate(56 + 36 + 6 + 4);
    private int mType = 1;
    private String mAccount = null;
    private String mPassword = null;

    public SeAppGestureCommand() {
        // 消息头
        byteBuffer.putShort((short) 0x64);
        byteBuffer.putShort(Util.ByteOrderShort((short) 48));
        byteBuffer.putShort(Util.ByteOrderShort((short) 0));
    }


    /**
     * 封装请求字节数组
     */
    @Override
    public byte[] getRequestBytes() {
        byteBuffer.position(TYPE_POSITION);
        byteBuffer.putInt(Util.ByteOrderInt(mType));
        if (mAccount != null) {
            // Padding through a zeroed 56-byte buffer clears the whole slot, so a shorter account
            // replaces a longer earlier one, and more than 56 bytes in the default charset throws
            // BufferOverflowException. The password slot below works the same way with 36 bytes.
            ByteBuffer tempByte = ByteBuffer.allocate(56);
            tempByte.put(mAccount.getBytes());
            byteBuffer.position(ACCOUNT_POSITION);
            byteBuffer.put(tempByte.array()); //动态添加值
        }
        if (mPassword != null) {
            ByteBuffer tempByte = ByteBuffer.allocate(36);
            tempByte.put(mPassword.getBytes());
            byteBuffer.position(PASSWORD_POSITION);
            byteBuffer.put(tempByte.array());
        }
        return byteBuffer.array();
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void print() {
        Log.e("-            mAccount:" + mAccount);
        // Only whether a password is set is logged, never its text.
        Log.e("-            mPassword:" + (mPassword == null ? null : "******"));
        Log.e("-            mType:" + mType);
    }
}
