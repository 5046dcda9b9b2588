/*
 * Builds the 62-byte QR-code login request, command 67, with the header written once by the
 * constructor. getRequestBytes writes the account id at 6, the session at 10 and the QR string at
 * 28 into the same buffer, then returns its backing array. Each field is written only when set, so
 * an unset one keeps what the buffer already held (zero on a fresh instance).
 */
package com.dh.m3g.tjl.net.request;

import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * QR Code login command
 */
public class SeAppQRCodeLogin implements ITCPRequestBytes {

	private static final int ACCOUNTID_POSITION = 6;
	private static final int SESSION_POSITION = ACCOUNTID_POSITION + 4;
	private static final int QRCODE_POSITION = SESSION_POSITION + 18;
	private static final int BUFFER_SIZE = 62;

	/**
	 *当前登录账号Id
	 */
	private int mAccountID;
	/**
	 * 客户端本地session
	 */
	private byte[] mSession;
	/**
	 * 二维码扫码结果
	 */
	private String mQRCodeUid;

	private ByteBuffer mByteBuffer;

	public SeAppQRCodeLogin() {
		// The length word counts the bytes after itself: 62 - 2 = 60.
		int size = BUFFER_SIZE - 2;
		mByteBuffer = ByteBuffer.allocate(BUFFER_SIZE);
		mByteBuffer.putShort((short)size);
		//			CMD:67
		mByteBuffer.putShort(Util.ByteOrderShort((short)67));
		//			Ret:0
		mByteBuffer.putShort(Util.ByteOrderShort((short)0));
	}

	@Override
	public byte[] getRequestBytes() {
		//			AccountID
		if (mAccountID != 0){
			// An account id of 0 counts as unset, so nothing is written for it.
			mByteBuffer.position(ACCOUNTID_POSITION);
			mByteBuffer.putInt(Util.ByteOrderInt(mAccountID));
		}
		//			Session
		if(mSession != null){
			// The session slot is 18 bytes up to QRCODE_POSITION, and longer data runs into the QR
			// area.
			mByteBuffer.position(SESSION_POSITION);
			mByteBuffer.put(mSession);
		}
		//			QRCodeID
		if (mQRCodeUid != null){
			mByteBuffer.position(QRCODE_POSITION);
			// The code is written unpadded from byte 28, with 34 bytes of room to the end, so a
			// longer encoding throws BufferOverflowException. A code shorter than an earlier one
			// leaves that one's tail bytes in place.
			mByteBuffer.put(mQRCodeUid.getBytes());
		}
		return mByteBuffer.array();
	}

	public int getAccountID() {
		return mAccountID;
	}

	public void setAccountID(int mAccountID) {
		this.mAccountID = mAccountID;
	}

	public byte[] getSession() {
		return mSession;
	}

	public void setSession(byte[] mSession) {
		this.mSession = mSession;
	}

	public String getQRCodeUid() {
		return mQRCodeUid;
	}

	public void setQRCodeUid(String mQRCodeUid) {
		this.mQRCodeUid = mQRCodeUid;
	}

	@Override
	public String toString() {
		return "SeAppQRCodeLogin{" +
				"mAccountID=" + mAccountID +
				", mSession=" + Arrays.toString(mSession) +
				", mQRCodeUid='" + mQRCodeUid + '\'' +
				", mByteBuffer=" + mByteBuffer +
				'}';
	}
}
