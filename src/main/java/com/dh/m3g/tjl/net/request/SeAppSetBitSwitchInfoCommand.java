/*
 * Builds a fixed 36-byte request with command 63. It carries a switch id, a modify type, a modify
 * value and a session at fixed offsets. The three ints default to -1, and each one is written only
 * when it is positive. Zero or negative values therefore leave the slot unchanged: zeros on a
 * fresh instance, or the value from an earlier call on a reused one. getRequestBytes returns the
 * shared backing array.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * iconid = 63
 * 开关的状态
 * 变化的ID，开关ID
 *
 */

public class SeAppSetBitSwitchInfoCommand implements ITCPRequestBytes {
	private ByteBuffer byteBuffer = null;
	
	private static final int ID_POSITION = 6;
	private int mID = -1;

	private static final int MODIFY_TYPE_POSITION = 10;
	private int mModifyType = -1;

	private static final int MODIFY_VALUE_POSITION = 14;
	private int mModifyValue = -1;

	/**
	 * Session region is 18 to 36, so a session of more than 18 bytes throws
	 * BufferOverflowException.
	 */
	private static final int APP_SESSION_POSITION = 18;
	private byte[] mSession = null;

	public SeAppSetBitSwitchInfoCommand() {
		byteBuffer = ByteBuffer.allocate(36);
		// 34 is the 36-byte total minus this length field.
		byteBuffer.putShort((short) 34);
		byteBuffer.putShort(Util.ByteOrderShort((short) 63));
		byteBuffer.putShort(Util.ByteOrderShort((short) 0));
	}

	@Override
	public byte[] getRequestBytes() {
		// The id goes through Util.ByteOrderInt. The modify type and modify value below are
		// written with the buffer's default big-endian order instead.
		if (mID > 0) {
			byteBuffer.position(ID_POSITION);
            byteBuffer.putInt(Util.ByteOrderInt(mID));
		}

		if (mModifyType > 0) {
			byteBuffer.position(MODIFY_TYPE_POSITION);
            byteBuffer.putInt(mModifyType);
		}

		if (mModifyValue > 0) {
			byteBuffer.position(MODIFY_VALUE_POSITION);
            byteBuffer.putInt(mModifyValue);
		}

        if (mSession != null) {
            byteBuffer.position(APP_SESSION_POSITION);
            byteBuffer.put(mSession);
        }

		return byteBuffer.array();
	}

	public byte[] getSession() {
		return mSession;
	}
	
	public void setSession(byte[] session) {
		this.mSession = session;
	}

	public void setId(int id){
		this.mID = id;
	}
	
	public int getId(){
		return mID;
	}
	
	public void setModifyType(int modifyType){
		this.mModifyType = modifyType;
	}
	
	public int getModifyType(){
		return mModifyType;
	}
	
	public void setModifyValue(int modifyValue){
		this.mModifyValue = modifyValue;
	}
	
	public int getModifyValue(){
		return mModifyValue;
	}

	@Override
	public String toString() {
		return "SeAppSetBitSwitchInfoCommand{" +
				"mID=" + mID +
				", mModifyType=" + mModifyType +
				", mModifyValue=" + mModifyValue +
				", mSession=" + Arrays.toString(mSession) +
				'}';
	}
}
