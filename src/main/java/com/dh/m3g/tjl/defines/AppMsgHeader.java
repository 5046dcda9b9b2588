/*
 * Reads a message header from absolute offset 2, skipping the first two bytes and taking the
 * command and then the flag shorts through Util.ByteOrderShort.
 */
package com.dh.m3g.tjl.defines;

import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

class AppMsgHeader {
    short mCMD;
    short mFLag;

    public static AppMsgHeader Parser(ByteBuffer byteBuffer) {
        AppMsgHeader appMsgHeader = new AppMsgHeader();
        byteBuffer.position(2);
        appMsgHeader.mCMD = Util.ByteOrderShort(byteBuffer.getShort());
        appMsgHeader.mFLag = Util.ByteOrderShort(byteBuffer.getShort());
        return appMsgHeader;
    }
}
