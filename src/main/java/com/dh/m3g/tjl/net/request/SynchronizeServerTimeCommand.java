/*
 * Builds a fixed 24-byte request with command 6: a 6-byte header followed by the app session.
 * getRequestBytes writes the session at the position the constructor left, which is 6, so it works
 * once per instance. A second call starts at 24 and throws BufferOverflowException. A null session
 * throws NullPointerException.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SynchronizeServerTimeCommand implements ITCPRequestBytes {
	private ByteBuffer mByteBuffer = null;
	
	private byte[] mAppSession = null;
	
	
	public SynchronizeServerTimeCommand(){		
		mByteBuffer = ByteBuffer.allocate(24);
		// 22 is the 24-byte total minus this length field.
		mByteBuffer.putShort((short)22);
		mByteBuffer.putShort(Util.ByteOrderShort((short)6));
		mByteBuffer.putShort(Util.ByteOrderShort((short)0));
	}
	
	
	@Override
	public byte[] getRequestBytes() {
		
		// At most 18 bytes fit after the header.
		mByteBuffer.put(mAppSession);  
				
		return mByteBuffer.array();
	}

	public void setAppSession(byte[] value){
		this.mAppSession = value;
	}
	
	public void print(){
		// Only the session length is logged, never its content
		Log.e("-            mAppSession:" + (mAppSession == null ? "null" : "<" + mAppSession.length + " bytes>"));

	}

}
