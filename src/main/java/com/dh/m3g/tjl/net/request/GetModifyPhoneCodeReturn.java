/*
 * Reads a single return flag from a reply: FromBytes skips the 6-byte header and reads the int at
 * offset 6, so input needs at least 10 bytes.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class GetModifyPhoneCodeReturn {
	private int mReturn = -1;

	private GetModifyPhoneCodeReturn(int mReturn) {
		this.mReturn = mReturn;
	}

	public static GetModifyPhoneCodeReturn FromBytes(byte[] bytes) {
		ByteBuffer byteBuffer = null;
		byteBuffer = ByteBuffer.allocate(bytes.length);
		byteBuffer.put(bytes);
		// Input shorter than 10 bytes throws BufferUnderflowException on the getInt below.
		byteBuffer.position(6);
		int mReturn = Util.ByteOrderInt(byteBuffer.getInt());
		return new GetModifyPhoneCodeReturn(mReturn);
	}

	public int getReturnFlag() {
		return mReturn;
	}


	public void print() {
		Log.e("-            mReturn:" + mReturn);
	}
}
