/*
 * Parses the reply to the command-51 request. It skips the 6-byte header and reads one int result
 * at offset 6 through Util.ByteOrderInt. A reply shorter than 10 bytes throws
 * BufferUnderflowException.
 */
package com.dh.m3g.tjl.net.request;

import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppSelfSetIPCRet {

	private int iRet = -1;
	private SeAppSelfSetIPCRet(int ret){
		this.iRet = ret;
	}
	

	public static SeAppSelfSetIPCRet FromBytes(byte[] bytes){
		
		ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
		buffer.put(bytes);
		
		int pos = 6;
		buffer.position(pos);
								
		int ret = Util.ByteOrderInt(buffer.getInt());
		
		return new SeAppSelfSetIPCRet(ret);
	}
	
	public int getRet(){
		return this.iRet;
	}
}
