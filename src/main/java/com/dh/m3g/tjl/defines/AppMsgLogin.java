/*
 * Login message type carrying the header's command and flag fields.
 */
package com.dh.m3g.tjl.defines;

import java.nio.ByteBuffer;

class AppMsgLogin extends AppMsgHeader {
    public AppMsgLogin(ByteBuffer byteBuffer) {

    }
}
