/*
 * Decodes a bind-KD response at fixed offsets. It skips the six-byte header and reads the return
 * flag int at 6 through Util.ByteOrderInt. It then reads in sequence the seed (12 bytes, 10–21),
 * serial (22–39), session (40–57) and server time (58–81). The array must hold at least 82 bytes,
 * or the reads throw BufferUnderflowException. Seed, serial and time become strings through
 * Util.BytesToString, while the session stays raw bytes.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.m3g.util.M3GLOG;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

	/**
	 * 绑定KD账号的返回，服务号 0x0053
 * @description：
 */
public class BindKDReturn {
	private int mReturn = -1;
	private String mAppSeed = null;
	private String mAppSerialNumber = null;
	private byte[] mAppSession = null;
	private String mServerTime = null;

	private BindKDReturn(int aReturn, String appSeed, String appSerialNumber,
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

	public static BindKDReturn FromBytes(byte[] array) {

		ByteBuffer resp = ByteBuffer.allocate(array.length);
		resp.put(array);
		// put leaves the position at the end of the copy, so it is moved back to 6 before reading.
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
		return new BindKDReturn(returnFlag, seed_c, serialNumber_c, session,
				serverTime_c);
	}

	public void print() {
		M3GLOG.logI("BindTjl_return", "mReturn:" + mReturn);
		M3GLOG.logI("BindTjl_return", "mAppSeed:" + (mAppSeed != null ? "******" : null));
		M3GLOG.logI("BindTjl_return", "mAppSerialNumber:" + mAppSerialNumber);
		M3GLOG.logI("BindTjl_return", "mAppSession:" + (mAppSession != null ? "******" : null));
		M3GLOG.logI("BindTjl_return", "mServerTime:" + mServerTime);
	}

}
