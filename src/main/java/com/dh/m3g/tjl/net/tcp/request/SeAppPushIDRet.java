/*
 * Builds the 18-byte push acknowledgement frame: a header with length 16, opcode 26 and a zero
 * field, then the push type, push ID and read flag as ints at offsets 6, 10 and 14.
 */
package com.dh.m3g.tjl.net.tcp.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppPushIDRet implements ITCPRequestBytes {

	public SeAppPushIDRet() {
		mByteBuffer = ByteBuffer.allocate(18);
		// 16 is 18 minus the 2-byte prefix.
		mByteBuffer.putShort((short) 16);
		mByteBuffer.putShort(Util.ByteOrderShort((short) 26));
		mByteBuffer.putShort(Util.ByteOrderShort((short) 0));
	}

	@Override
	public byte[] getRequestBytes() {

		// Explicit positions make each call rewrite the same three slots from the current fields,
		// so the frame can be rebuilt after setters change them.
		mByteBuffer.position(6);
		mByteBuffer.putInt(Util.ByteOrderInt(mPushType));

		mByteBuffer.position(10);
		mByteBuffer.putInt(Util.ByteOrderInt(mPushID));

		mByteBuffer.position(14);
		mByteBuffer.putInt(Util.ByteOrderInt(mRead));

		return mByteBuffer.array();
	}

	public int getPushID() {
		return mPushID;
	}

	public void setPushID(int mPushID) {
		this.mPushID = mPushID;
	}

	public int getRead() {
		return mRead;
	}

	public void setRead(int mRead) {
		this.mRead = mRead;
	}

	public int getPushType() {
		return mPushType;
	}

	public void setPushType(int type) {
		this.mPushType = type;
	}

	public void print() {
		Log.d("mPushType  --->>>    " + mPushType);
		Log.d("mPushID  --->>>    " + mPushID);
		Log.d("mRead  --->>>    " + mRead);
	}

	private int			mPushType	= 0;	// 4 字节 推送类型
	private int			mPushID		= 0;	// 4 字节 推送ID
	private int			mRead		= 0;	// 4 字节 阅读确认

	private ByteBuffer	mByteBuffer;
}
