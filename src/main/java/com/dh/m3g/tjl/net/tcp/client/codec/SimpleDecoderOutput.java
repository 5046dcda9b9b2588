/*
 * Shared decoder output that passes each fully decoded message to the client's messageReceived.
 * Only one instance exists per process, and its target client is a static field that every
 * getInstance call replaces.
 */
package com.dh.m3g.tjl.net.tcp.client.codec;

import com.dh.m3g.tjl.net.tcp.client.DhTcpClient;

public class SimpleDecoderOutput implements ProtocolDecoderOutput {

	 
	private static SimpleDecoderOutput mSimpleDecoderOutput = null; 
	private static DhTcpClient tcpClient;

	private SimpleDecoderOutput() {

		// A single instance
	}

	public static SimpleDecoderOutput getInstance(DhTcpClient dhTcpClient) {
		 
		if (mSimpleDecoderOutput == null) {
			mSimpleDecoderOutput = new SimpleDecoderOutput();
		}
		
		// The target is overwritten on every call, so the last client passed in receives all later
		// writes.
		tcpClient = dhTcpClient;
		return mSimpleDecoderOutput;
	}

	@Override
	public void write(Object osock) {
		// hand a complete message to the client
		tcpClient.messageReceived(osock);
	}

}
