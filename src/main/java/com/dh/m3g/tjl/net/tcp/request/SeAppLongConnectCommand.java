/*
 * Builds the 108-byte long-connection request. A 6-byte header holds length 106, opcode 36 and a
 * zero field, followed by fixed-offset fields for the magic word, serial number, IMEI, phone type,
 * push ID, client version and network type. getRequestBytes writes the current field values into
 * the same backing array on every call and returns that array.
 */
package com.dh.m3g.tjl.net.tcp.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppLongConnectCommand implements ITCPRequestBytes {

	public SeAppLongConnectCommand() {
		mByteBuffer = ByteBuffer.allocate(108);
		// The length prefix counts the bytes after itself, 108 - 2 = 106, and is put in default
		// big-endian order, unlike the later fields.
		mByteBuffer.putShort((short) 106);
		mByteBuffer.putShort(Util.ByteOrderShort((short) 36));
		mByteBuffer.putShort(Util.ByteOrderShort((short) 0));
	}

	@Override
	public byte[] getRequestBytes() {
		// Each field is written only when set, meaning non-negative for ints and non-null for
		// strings; a skipped field keeps whatever bytes the array already holds, zeros at first.
		if (mMagicWord >= 0) {// 4 字节（0x4448544A ，INT 的形式）//魔法字，
			mByteBuffer.position(APP_CLIENT_MAGIC_WORD_POSITION);
			mByteBuffer.putInt(Util.ByteOrderInt(mMagicWord));
		}

		if (mSerialNumber != null) {// 18 字节 //SerialNumber
			mByteBuffer.position(APP_SERIAL_NUMBER_POSITION);
			// getBytes uses the platform default charset and adds no padding or length check, so
			// the serial number has to fit the 18 bytes from 10 to 27.
			mByteBuffer.put(mSerialNumber.getBytes());
		}

		if (mIEMI != null) {// IMEI -- 串
			mByteBuffer.position(APP_IEMI_POSITION);
			// The IMEI area runs from 28 to 91, 64 bytes, ending where the phone type begins.
			mByteBuffer.put(mIEMI.getBytes());
		}

		if (mPhoneType >= 0) {// 4 字节 //int //手机类型 //需要转换
			mByteBuffer.position(APP_PHONE_TYPE_POSITION);
			mByteBuffer.putInt(Util.ByteOrderInt(mPhoneType));
		}

		if (mAppPushID >= 0) {// 4 字节（0x00000000）//int //PUSHID
			mByteBuffer.position(APP_PUSH_ID_POSITION);
			mByteBuffer.putInt(Util.ByteOrderInt(mAppPushID));
		}

		if (mClientVersion >= 0) {// 4 字节 //客户端版本
			mByteBuffer.position(APP_CLIENT_VERSION_POSITION);
			mByteBuffer.putInt(Util.ByteOrderInt(mClientVersion));
		}

		if (mNetType >= 0) {// 4 字节 //网络类型
			mByteBuffer.position(APP_NET_TYPE_POSITION);
			mByteBuffer.putInt(Util.ByteOrderInt(mNetType));
		}

		return mByteBuffer.array();
	}

	public int getmPhoneType() {
		return mPhoneType;
	}

	public void setmPhoneType(int mPhoneType) {
		this.mPhoneType = mPhoneType;
	}

	public int getmAppPushID() {
		return mAppPushID;
	}

	public void setmAppPushID(int mAppPushID) {
		this.mAppPushID = mAppPushID;
	}

	public int getmNetType() {
		return mNetType;
	}

	public void setmNetType(int mNetType) {
		this.mNetType = mNetType;
	}

	public int getmClientVersion() {
		return mClientVersion;
	}

	public void setmClientVersion(int mClientVersion) {
		this.mClientVersion = mClientVersion;
	}

	public String getmSerialNumber() {
		return mSerialNumber;
	}

	public void setmSerialNumber(String mSerialNumber) {
		this.mSerialNumber = mSerialNumber;
	}

	public String getmIEMI() {
		return mIEMI;
	}

	public void setmIEMI(String mIEMI) {
		this.mIEMI = mIEMI;
	}

	public void print() {

		Log.e("-            mSerialNumber:" + mSerialNumber);
		Log.e("-            IEMI:" + mIEMI);
		Log.e("-            mPhype:" + mPhoneType);
		Log.e("-            mAppPus" + mAppPushID);
		Log.e("-            mClientVers" + mClientVersion);
		Log.e("-            mNetType:" + mNetType);
	}

	/**
	 * Ints take 4 bytes each, so push ID sits at 96, client version at 100 and network type at
	 * 104, filling the buffer to 108.
	 */
	private static final int	APP_CLIENT_MAGIC_WORD_POSITION	= 6;
	private static final int	APP_SERIAL_NUMBER_POSITION		= 10;
	private static final int	APP_IEMI_POSITION				= 28;
	private static final int	APP_PHONE_TYPE_POSITION			= 92;
	private static final int	APP_PUSH_ID_POSITION			= APP_PHONE_TYPE_POSITION + 4;
	private static final int	APP_CLIENT_VERSION_POSITION		= APP_PUSH_ID_POSITION + 4;
	private static final int	APP_NET_TYPE_POSITION			= APP_CLIENT_VERSION_POSITION + 4;

	private ByteBuffer			mByteBuffer;
	private int					mMagicWord						= 0x4448544A;// Magic
																				// Word
	private String				mSerialNumber					= null;
	private String				mIEMI							= null;
	private int					mPhoneType						= 2;
	private int					mAppPushID						= 0;
	private int					mClientVersion					= 0;
	private int					mNetType						= 0;
}
