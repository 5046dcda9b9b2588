/*
 * Passes each outgoing message to the encoder output unchanged after logging it, so any framing
 * has to be done before the message reaches it.
 */
package com.dh.m3g.tjl.net.tcp.protocol;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.net.tcp.client.DhTcpClient;
import com.dh.m3g.tjl.net.tcp.client.codec.ProtocolEncoder;
import com.dh.m3g.tjl.net.tcp.client.codec.ProtocolEncoderOutput;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public class ResponseEncoder implements ProtocolEncoder {

	private static final String TAG = "DH_ResponseEncoder2";

	private static final CharsetEncoder DEFAULT_ENCODER = Charset.forName("UTF-8").newEncoder();

	public void encode(DhTcpClient session, Object message, ProtocolEncoderOutput out) throws Exception {
		Log.d(TAG, "write:ResponseEncoder:" + message);
		out.write(message);
	}
}
