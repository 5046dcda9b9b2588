/*
 * Builds the 40-byte operation request with command id 23: user id, raw session, source, operation
 * type and parameter at the chained offsets 6, 10, 28, 32 and 36. The setters store values.
 * getRequestBytes rewrites the header and every int field into one reused buffer and returns its
 * backing array.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

/**
 * Operator info command
 *
 */

public class SeAppOprInfo implements ITCPRequestBytes {

	private static final int ID_POSITION = 6;
	private static final int SESSION_POSITION = ID_POSITION + 4;
	private static final int SOURCE_POSITION = SESSION_POSITION + 18;
	private static final int ORTYPE_POSITION = SOURCE_POSITION + 4;
	private static final int PARAM_POSITION = ORTYPE_POSITION + 4;

	private ByteBuffer mByteBuffer;
	/**
	 * These fields are package-private, so code in the same package can set them directly. mSource
	 * has no setter and stays 1 unless changed that way.
	 */
	int mID = 0;
	byte[] mSession = null;
	int mSource = 1;
	int mOrType = 0;
	int mParam = 0;

	public SeAppOprInfo() {
		// Only allocates here; the header is written in getRequestBytes.
		mByteBuffer = ByteBuffer.allocate(40);
	}

	/**
	 * The header is written from position 0, so the request can be rebuilt on the same
	 * instance.
	 */
	@Override
	public byte[] getRequestBytes() {
		// The length word counts the bytes after itself: 40 - 2 = 38.
		short length = 40 - 2;
		mByteBuffer.position(0);
		mByteBuffer.putShort(length);
		mByteBuffer.putShort(Util.ByteOrderShort((short) 23));
		mByteBuffer.putShort(Util.ByteOrderShort((short) 0));

		mByteBuffer.position(ID_POSITION);
		mByteBuffer.putInt(Util.ByteOrderInt(mID));

		// The session is copied unpadded into bytes 10 to 27. Anything past 18 bytes is
		// overwritten by the source write at 28, and more than 30 bytes throws
		// BufferOverflowException.
		if(mSession  != null){
			mByteBuffer.position(SESSION_POSITION);
			mByteBuffer.put(mSession);
		}
		mByteBuffer.position(SOURCE_POSITION);
		mByteBuffer.putInt(Util.ByteOrderInt(mSource));
		mByteBuffer.position(ORTYPE_POSITION);
		mByteBuffer.putInt(Util.ByteOrderInt(mOrType));
		mByteBuffer.position(PARAM_POSITION);
		mByteBuffer.putInt(Util.ByteOrderInt(mParam));
		return mByteBuffer.array();
	}

	/**
	 * 设置操作信息用户id
	 * @param mID id
	 */
	public void SetID(int mID) {
		this.mID = mID;
	}
	/**
	 * 设置操作信息Session
	 * @param mSession Session
	 */
	public void SetSession(byte[] mSession) {
		this.mSession = mSession;
	}
	/**
	 * 设置操作信息请求类型
	 * @param mOrType mOrType
	 */
	public void SetOrType(int mOrType) {
		this.mOrType = mOrType;
	}
	/**
	 * 设置操作信息参数
	 * @param mParam mParam
	 */
	public void SetParam(int mParam) {
		this.mParam = mParam;
	}
}
