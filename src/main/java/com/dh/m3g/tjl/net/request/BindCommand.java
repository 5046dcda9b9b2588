/*
 * Builds a 128-byte bind request for service 4 in one reused ByteBuffer. The constructor writes
 * the six-byte header with length 126, and setters only store values. getRequestBytes writes each
 * non-null field at its offset and returns the backing array.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

	/**
	 * 绑定请求，服务号 0x0004
 * @description：
 */
public class BindCommand implements ITCPRequestBytes {

	/**
	 * Field widths follow from the offsets: session 6–23 (18 bytes), serial 24–41 (18), seed 42–53
	 * (12), verify code 54–63 (10) and IMEI 64–127 (64).
	 */
	private static final int SESSION_POSITION = 6;
	private static final int SERIALNUMBER_POSITION = 24;
	private static final int SEED_POSITION = 42;
	private static final int VERIFYCODE_POSITION = 54;
	private static final int IMEI_POSITION = 64;
	private ByteBuffer mByteBuffer = null;

	private byte[] mShortSession = null;
	private String mSerialNumber = null;
	private String mSeed = null;
	private String mVerifyCode = null;
	private String mImei = null;

	public BindCommand() {
		
		mByteBuffer = ByteBuffer.allocate(128);
		mByteBuffer.putShort((short) 126);// package len
		mByteBuffer.putShort(Util.ByteOrderShort((short) 4));// service name
		mByteBuffer.putShort(Util.ByteOrderShort((short) 0));
	}

	@Override
	public byte[] getRequestBytes() {
		// Values are put without padding or length checks. A value longer than its width runs into
		// the next field, one going past byte 128 throws BufferOverflowException, and unset fields
		// stay zero from allocate.
		if (mShortSession != null) {
			mByteBuffer.position(SESSION_POSITION);
			mByteBuffer.put(mShortSession);
		}
		if (mSerialNumber != null) {
			mByteBuffer.position(SERIALNUMBER_POSITION);
			// getBytes encodes with the platform default charset.
			mByteBuffer.put(mSerialNumber.getBytes());
		}
		if (mSeed != null) {
			mByteBuffer.position(SEED_POSITION);
			mByteBuffer.put(mSeed.getBytes());
		}
		if (mVerifyCode != null) {
			mByteBuffer.position(VERIFYCODE_POSITION);
			mByteBuffer.put(mVerifyCode.getBytes());
		}
		if (mImei != null) {
			mByteBuffer.position(IMEI_POSITION);
			mByteBuffer.put(mImei.getBytes());
		}
		return mByteBuffer.array();
	}

	public void setSerialNumber(String serialNumber) {
		mSerialNumber = serialNumber;
	}

	public void setSeed(String seed) {
		mSeed = seed;
	}

	public void setVerifyCode(String verifyCode) {
		mVerifyCode = verifyCode;
	}

	public void setShortSession(byte[] session) {
		mShortSession = session;
	}
	
    public void setImei(String imei) {
		mImei = imei;
	}

	public void print() {

		Log.e("-            mShortSession:" + mShortSession);
		Log.e("-            mSerialNumber:" + mSerialNumber);
		Log.e("-            mSeed:" + (mSeed != null ? "******" : null));
		Log.e("-            mVerifyCode:" + mVerifyCode);
		Log.e("-            mImei:" + mImei);
	}
}
