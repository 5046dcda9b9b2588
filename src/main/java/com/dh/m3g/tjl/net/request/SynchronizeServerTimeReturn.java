/*
 * Parses the reply to command 6. It reads a fixed 24-byte server time field at offset 6 and
 * converts it with Util.BytesToString. The reply must be at least 30 bytes, or the get throws
 * BufferUnderflowException.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SynchronizeServerTimeReturn {
	String mServerTime = null;
	
	private SynchronizeServerTimeReturn(String serverTime){
		mServerTime = serverTime;
	}


	public static SynchronizeServerTimeReturn FromBytes(byte[] bytes){
		
		ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
		buffer.put(bytes);
		
		int pos = 0+6;
		buffer.position(pos);
		
		byte[] serverTimeBytes = new byte[24];									
		buffer.get(serverTimeBytes);		
		
		String serverTime = Util.BytesToString(serverTimeBytes);

		
		return new SynchronizeServerTimeReturn(serverTime);
	}
	
	public String getServerTime(){
		return this.mServerTime;
	}
	
	
	public void print(){
		Log.e("-            mServerTime:" + mServerTime);
	}
}
