/*
 * Decodes a bind response with the same layout and rules as BindKDReturn. The return flag int is
 * at 6, followed by seed 12 bytes, serial 18, session 18 and server time 24, which reach byte 81,
 * so shorter arrays throw BufferUnderflowException. The constructor is private, so instances come
 * only from FromBytes.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class BindReturn {
	private int mReturn = -1;
	private String mAppSeed = null;
	private String mAppSerialNumber = null;
	private byte[] mAppSession = null;
	private String mServerTime = null;

	private BindReturn(int aReturn, String appSeed, String appSerialNumber,
			byte[] appSession, String serverTime) {
		mReturn = aReturn;
		mAppSeed = appSeed;
		mAppSerialNumber = appSerialNumber;
		mAppSession = appSession;
		mServerTime = serverTime;
	}

	public int getReturnFlag() {
		return mReturn;
	}

	public String getAppSeed() {
		return mAppSeed;
	}

	public String getAppSerialNumber() {
		return mAppSerialNumber;
	}

	public byte[] getAppSession() {
		return mAppSession;
	}

	public String getServerTime() {
		return mServerTime;
	}

	public static BindReturn FromBytes(byte[] array) {

		ByteBuffer resp = ByteBuffer.allocate(array.length);
		resp.put(array);
		// After put the position sits at the end of the copy, so it is moved back to 6 before
		// reading.
		resp.position(6);
		int returnFlag = Util.ByteOrderInt(resp.getInt());

		byte[] seed = new byte[12];
		byte[] serialNumber = new byte[18];
		byte[] session = new byte[18];
		byte[] serverTime = new byte[24];
		resp.get(seed);
		resp.get(serialNumber);
		resp.get(session);
		resp.get(serverTime);

		String seed_c = Util.BytesToString(seed);
		String serialNumber_c = Util.BytesToString(serialNumber);
		String serverTime_c = Util.BytesToString(serverTime);
		return new BindReturn(returnFlag, seed_c, serialNumber_c, session,
				serverTime_c);
	}

	public void print() {
		Log.e("-            mReturn:" + mReturn);
		// Masks the seed and session but logs the serial and server time as they are.
		Log.e("-            mAppSeed:" + (mAppSeed != null ? "******" : null));
		Log.e("-            mAppSerialNumber:" + mAppSerialNumber);
		Log.e("-            mAppSession:" + (mAppSession != null ? "******" : null));
		Log.e("-            mServerTime:" + mServerTime);
	}

}
