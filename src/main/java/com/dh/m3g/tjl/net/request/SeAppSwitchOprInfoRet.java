/*
 * Parses the reply to command 42 by reading one int at offset 6, just past the header, through
 * Util.ByteOrderInt. The reply must be at least 10 bytes long.
 */
package com.dh.m3g.tjl.net.request;

import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppSwitchOprInfoRet {
	
	private int iRet = 0;
	
	private SeAppSwitchOprInfoRet(int ret){
		iRet = ret;
	}
	
	public static SeAppSwitchOprInfoRet FromBytes(byte[] bytes){
		ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
		buffer.put(bytes);
		
		int pos = 6;
		buffer.position(pos);
		int ret  = Util.ByteOrderInt(buffer.getInt());

		return new SeAppSwitchOprInfoRet(ret);
	}

	public int getiRet() {
		return iRet;
	}
}
