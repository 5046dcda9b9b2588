/*
 * Parses the long-connection reply: a return code at offset 6 and a 16-byte session at offsets 10
 * to 25. Data shorter than 26 bytes makes the reads throw BufferUnderflowException.
 */
package com.dh.m3g.tjl.net.tcp.request;

import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppLongConnectRet {

	public static SeAppLongConnectRet FromBytes(byte[] data) {

		ByteBuffer buffer = ByteBuffer.allocate(data.length);
		buffer.put(data);

		buffer.position(6);
		int iReturn = Util.ByteOrderInt(buffer.getInt());
		byte[] longSession = new byte[16];
		buffer.get(longSession);

		return new SeAppLongConnectRet(iReturn, longSession);
	}

	private SeAppLongConnectRet(int iReturn, byte[] longSession) {
		this.iReturn = iReturn;
		this.mLongSession = longSession;
	}

	public int getReturn() {
		return iReturn;
	}

	public byte[] getLongSession() {
		return mLongSession;
	}

	private int		iReturn		= -1;
	private byte[]	mLongSession= null;
}
