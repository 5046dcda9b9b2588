/*
 * Outbound encoder that logs each message and passes it unchanged to ProtocolOutput; the message
 * must already be a byte[], or the cast throws ClassCastException.
 */
package com.dh.pushsdk.net.tcp.codec;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.net.tcp.client.codec.ProtocolEncoder2;
import com.dh.pushsdk.net.tcp.client.codec.ProtocolOutput;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public final class ResponseEncoder implements ProtocolEncoder2 {
    private static final String TAG = "DH_ResponseEncoder2";

    private static final CharsetEncoder CHARSET_ENCODER = null;

    static {
        Charset.forName("UTF-8").newEncoder();
    }

    @Override
    public final void encode(Object message, ProtocolOutput output) {
        Log.d(TAG, "write:ResponseEncoder:" + message);

        output.output((byte[]) message);

    }

}
