/*
 * Shared encoder output that hands each encoded message, as a byte array, to the client's
 * messageWrite to be sent. The single instance keeps its target client in a static field that
 * getInstance resets.
 */
package com.dh.m3g.tjl.net.tcp.client.codec;

import com.dh.m3g.tjl.net.tcp.client.DhTcpClient;

public class SimpleEncoderOutput implements ProtocolEncoderOutput {
	private static SimpleEncoderOutput mSimpleEncoderOutput = null;
	
	private static DhTcpClient tcpClient; 

	private SimpleEncoderOutput() {
		// A single instance
	}

	public static SimpleEncoderOutput getInstance(DhTcpClient dhTcpClient) {
		if (mSimpleEncoderOutput == null) {
			mSimpleEncoderOutput = new SimpleEncoderOutput();
		}
		tcpClient = dhTcpClient;
		return mSimpleEncoderOutput;
	}
 

 

	/**
	 * The argument must be a byte[]; any other type fails the cast with a ClassCastException.
	 */
	@Override
	public void write(Object message) {

		// dhtcpclient send message;
		tcpClient.messageWrite((byte[])message);
		 
	}
}
