/*
 * Builds a fixed 36-byte request: a 6-byte header from the constructor, then an 18-byte session at
 * offsets 6-23 and a 12-byte telephone at offsets 24-35, both written into one reused buffer by
 * getRequestBytes.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class GetModifyPhoneCodeCommand implements ITCPRequestBytes {

	private ByteBuffer mByteBuffer;
	private static final int ConnectSessionId_POSITION = 6;
	private static final int TELEPHONE_POSITION = 24;

	private byte[] mConnectSessionId = null;

	private String mTelephone = null;

	public GetModifyPhoneCodeCommand() {
		// The length field 34 is 36 minus its own 2 bytes.
		mByteBuffer = ByteBuffer.allocate(36);
		mByteBuffer.putShort((short) ((34)));
		mByteBuffer.putShort(Util.ByteOrderShort((short) 57));
		mByteBuffer.putShort(Util.ByteOrderShort((short) 0));
	}

	@Override
	public byte[] getRequestBytes() {
		if (mConnectSessionId != null) {
			mByteBuffer.position(ConnectSessionId_POSITION);
			// Going through an 18-byte scratch buffer always writes exactly 18 bytes, zero-padding
			// a shorter session; a longer one throws BufferOverflowException.
			ByteBuffer byteBuffer = ByteBuffer.allocate(18);
			byteBuffer.put(mConnectSessionId);
			mByteBuffer.put(byteBuffer.array());
		}
		if (mTelephone != null) {
			ByteBuffer byteBuffer = ByteBuffer.allocate(12);
			// getBytes uses the platform default charset; the result is zero-padded to 12 bytes,
			// and more than 12 bytes throws BufferOverflowException.
			byteBuffer.put(mTelephone.getBytes());
			mByteBuffer.position(TELEPHONE_POSITION);
			mByteBuffer.put(byteBuffer.array());
		}
		return mByteBuffer.array();
	}

	public void setmTelephone(String mTelephone) {
		this.mTelephone = mTelephone;
	}

	public void setmConnectSessionId(byte[] mConnectSessionId) {
		this.mConnectSessionId = mConnectSessionId;
	}

	public void print() {
		Log.e("-            mTelephone:" + mTelephone);
		Log.e("-            mConnectSessionId:" + mConnectSessionId);
	}

}
