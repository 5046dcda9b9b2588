/*
 * Decodes the operation reply: one return code, a 4-byte int at offset 6 passed through
 * Util.ByteOrderInt, so input needs at least 10 bytes.
 */
package com.dh.m3g.tjl.net.request;

import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppOprInfoRet {

	private int iRet = 0;

	private SeAppOprInfoRet(int iRet){
		this.iRet = iRet;
	}

	public static SeAppOprInfoRet FromBytes(byte[] bytes){
		ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length);
		byteBuffer.put(bytes);
		byteBuffer.position(6);
		int iRet = byteBuffer.getInt();
		return new SeAppOprInfoRet(Util.ByteOrderInt(iRet));
	}

	public int getiRet() {
		return iRet;
	}
}
