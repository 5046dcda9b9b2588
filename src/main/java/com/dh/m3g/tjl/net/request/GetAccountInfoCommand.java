/*
 * Builds a fixed 28-byte request: the constructor writes a 6-byte header once, and getRequestBytes
 * fills an ID at offset 6 and an 18-byte session at offsets 10-27 of the same buffer, so setters
 * must be called before getRequestBytes.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class GetAccountInfoCommand implements ITCPRequestBytes{
	
	ByteBuffer mByteBuffer;
	private static final int ID_POSITION = 6 ;
	private static final int APP_SESSION_POSITION = 10 ;
	private byte[] mAppSession = null ;
	private int mID = -1 ;
	
	public GetAccountInfoCommand()
	{
		// 26 is the 28-byte total minus this 2-byte length field, which alone skips
		// Util.ByteOrderShort.
		mByteBuffer = ByteBuffer.allocate(28);
		mByteBuffer.putShort((short)((26)));
		mByteBuffer.putShort(Util.ByteOrderShort((short) 15));
		mByteBuffer.putShort(Util.ByteOrderShort((short) 0));
	}
	@Override
	public byte[] getRequestBytes() {
		// An ID of zero or less is not written, so bytes 6-9 keep what was there before, zeros at
		// first.
		if(mID>0)
		{
			mByteBuffer.position(ID_POSITION);
			mByteBuffer.putInt(Util.ByteOrderInt(mID));
		}
		if(mAppSession!=null&&mAppSession.length==18)
		{
			mByteBuffer.position(APP_SESSION_POSITION);
			mByteBuffer.put(mAppSession);
		}
		// array() returns the backing array itself, so every call hands out the same array.
		return mByteBuffer.array();
	}
	
	public void setID(int id)
	{
		this.mID=id;
	}
	
	public void setAppSession(byte[] bytes )
	{
		// Only the first 18 bytes are kept; a shorter or null array makes System.arraycopy throw.
		mAppSession = new byte[18];
		System.arraycopy(bytes, 0, mAppSession, 0, mAppSession.length);
	}

	public void print()
	{
		Log.e("-            mID:" + mID);
		// the session is a credential, so only its size is logged
		Log.e("-            mAppSession:" + (mAppSession == null ? "null" : "<" + mAppSession.length + " bytes>") );
		
	}
}
