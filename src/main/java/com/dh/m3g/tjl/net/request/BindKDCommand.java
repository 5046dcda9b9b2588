/*
 * Builds a 128-byte bind-KD request for service 83 in one reused ByteBuffer. The constructor
 * writes the header with length 126 once, and setters only store values. getRequestBytes writes
 * each non-null field at its offset without padding and returns the backing array.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.dh.m3g.util.M3GLOG;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

	/**
	 * 绑定KD账号请求，服务号 0x0053
 * @description：
 */
public class BindKDCommand implements ITCPRequestBytes{

	/**
	 * Same widths as BindCommand in a different order: session 6–23 (18), verify code 24–33 (10),
	 * IMEI 34–97 (64), serial 98–115 (18) and seed 116–127 (12). Longer values run into the next
	 * field or overflow the buffer.
	 */
	private static final int SESSION_POSITION = 6;
	private static final int VERIFYCODE_POSITION = 24;
	private static final int IMEI_POSITION = 34;
	private static final int SERIALNUMBER_POSITION = 98;
	private static final int SEED_POSITION = 116;
	
	private ByteBuffer mByteBuffer = null;

	private byte[] mShortSession = null;
	private String mSerialNumber = null;
	private String mSeed = null;
	private String mVerifyCode = null;
	private String mImei = null;

	public BindKDCommand() {
		
		mByteBuffer = ByteBuffer.allocate(128);
		mByteBuffer.putShort((short) 126);// package len
		mByteBuffer.putShort(Util.ByteOrderShort((short) 83));// service name
		mByteBuffer.putShort(Util.ByteOrderShort((short) 0));
	}

	@Override
	public byte[] getRequestBytes() {
		// Bytes written by an earlier call stay in the buffer, so a field later set back to null
		// still sends its old bytes.
		if (mShortSession != null) {
			mByteBuffer.position(SESSION_POSITION);
			mByteBuffer.put(mShortSession);
		}
		
        if (mVerifyCode != null) {
            mByteBuffer.position(VERIFYCODE_POSITION);
            mByteBuffer.put(mVerifyCode.getBytes());
        }
		
		if (mImei != null) {
			mByteBuffer.position(IMEI_POSITION);
			mByteBuffer.put(mImei.getBytes());
		}
		if (mSerialNumber != null) {
			mByteBuffer.position(SERIALNUMBER_POSITION);
			mByteBuffer.put(mSerialNumber.getBytes());
		}
		if (mSeed != null) {
			mByteBuffer.position(SEED_POSITION);
			mByteBuffer.put(mSeed.getBytes());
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

		M3GLOG.logI("BindTjl_Command", "mShortSession:" + mShortSession);
		M3GLOG.logI("BindTjl_Command", "mSerialNumber:" + mSerialNumber);
		M3GLOG.logI("BindTjl_Command", "mSeed:" + (mSeed != null ? "******" : null));
		M3GLOG.logI("BindTjl_Command", "mVerifyCode:" + mVerifyCode);
		M3GLOG.logI("BindTjl_Command", "mImei:" + mImei);
	}

}
