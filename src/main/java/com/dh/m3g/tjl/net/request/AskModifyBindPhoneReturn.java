/*
 * Decodes a response at fixed offsets: an int return flag at byte 6 read through
 * Util.ByteOrderInt, then an 18-byte session id at bytes 10–27. The array therefore needs at least
 * 28 bytes, or the reads throw BufferUnderflowException. The constructor is private, so instances
 * come only from FromBytes.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class AskModifyBindPhoneReturn {

	private int mReturn = -1;
	private byte[] mConnectSessionId = null;

	private AskModifyBindPhoneReturn(int aReturn, byte[] connectSessionId) {
		mReturn = aReturn;
		mConnectSessionId = connectSessionId;
	}

	public static  AskModifyBindPhoneReturn FromBytes(byte[] array) {

		ByteBuffer resp = ByteBuffer.allocate(array.length);
		resp.put(array);
		resp.position(6);
		int httpReturn = Util.ByteOrderInt(resp.getInt());

		resp.position(10);
		byte[] connectSessionId = new byte[18];
		resp.get(connectSessionId);

		return new AskModifyBindPhoneReturn(httpReturn, connectSessionId);
	}

	public int getReturnFlag() {
		return mReturn;
	}

	public byte[] getConnectSessionId() {
		return mConnectSessionId;
	}

	public void print() {

		Log.e("-            mReturn:" + mReturn);
		Log.e("-            mConnectSessionId:" + mConnectSessionId);
	}
}
