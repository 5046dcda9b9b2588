/*
 * Builds a fixed 36-byte request with command 42. It carries a serial number string and three
 * ints: source, operation type and parameter. The ints are always written through
 * Util.ByteOrderInt. Source defaults to 1, and the other two default to 0. The serial is written
 * only when non-null, and the shared backing array is returned.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppSwitchOprInfo implements ITCPRequestBytes {
	private ByteBuffer mByteBuffer = null;
	
	private static final int SERIAL_NUMBER_POSITION = 6;
	private String mSerialNumber = null;
	
	/**
	 * The serial occupies 6 to 24, so 18 bytes; the ints follow at 24, 28 and 32, ending exactly
	 * at 36.
	 */
	private static final int SOURCE_POSITION = 24;
	private int mSource = 1;
	
	private static final int ORTYPE_POSITION = 28;
	private int mOrType = 0;
	
	private static final int PARAM_POSITION = 32;
	private int mParam = 0;
	
	public SeAppSwitchOprInfo(){
		mByteBuffer = ByteBuffer.allocate(36);
		mByteBuffer.putShort((short)34);
		mByteBuffer.putShort(Util.ByteOrderShort((short)42));
		mByteBuffer.putShort(Util.ByteOrderShort((short)0));
	}
	
	@Override
	public byte[] getRequestBytes() {
		// The serial is not padded. Bytes past its 18-byte field are overwritten by the source int
		// written next. A shorter serial leaves any earlier, longer serial's tail in place.
		if(mSerialNumber != null){
			mByteBuffer.position(SERIAL_NUMBER_POSITION);
			mByteBuffer.put(mSerialNumber.getBytes());
		}
		
		mByteBuffer.position(SOURCE_POSITION);
		mByteBuffer.putInt(Util.ByteOrderInt(mSource));
		
		mByteBuffer.position(ORTYPE_POSITION);
		mByteBuffer.putInt(Util.ByteOrderInt(mOrType));
		
		mByteBuffer.position(PARAM_POSITION);
		mByteBuffer.putInt(Util.ByteOrderInt(mParam));
		
		return mByteBuffer.array();
	}

	public String getSerialNumber() {
		return mSerialNumber;
	}

	public void setSerialNumber(String mSerialNumber) {
		this.mSerialNumber = mSerialNumber;
	}

	public int getSource() {
		return mSource;
	}

	public void setSource(int mSource) {
		this.mSource = mSource;
	}

	public int getOrType() {
		return mOrType;
	}

	public void setOrType(int mOrType) {
		this.mOrType = mOrType;
	}

	public int getParam() {
		return mParam;
	}

	public void setParam(int param) {
		this.mParam = param;
	}
}
