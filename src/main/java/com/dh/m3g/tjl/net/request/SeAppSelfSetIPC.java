/*
 * Builds a fixed 44-byte request with command 51, carrying an account id, an IP string and a
 * session. getRequestBytes always writes the account id, even when it is 0. It writes the IP and
 * the session only when they are set. It then returns the shared backing array.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppSelfSetIPC implements ITCPRequestBytes {
	private ByteBuffer mByteBuffer = null;
	
	private static final int ACCOUNT_ID_POSITION = 6;
	private int accountId = 0;
			
	private static final int IP_POSITION =10;
	private String mIP = null;
	
	/**
	 * The session runs from 26 to the end of the buffer, so it may be at most 18 bytes; a longer
	 * array throws BufferOverflowException.
	 */
	private static final int SESSION_POSITION = 26;

	private byte[] mShortSession = null;
	
	
	public SeAppSelfSetIPC(){
		mByteBuffer = ByteBuffer.allocate(44);
		// 42 is the 44-byte total minus this length field.
		mByteBuffer.putShort((short)42);
		mByteBuffer.putShort(Util.ByteOrderShort((short)51));
		mByteBuffer.putShort((short)0);
	}
	
	
	@Override
	public byte[] getRequestBytes() {
		mByteBuffer.position(ACCOUNT_ID_POSITION);
		mByteBuffer.putInt(Util.ByteOrderInt(accountId));
				
		if(mIP != null){
			mByteBuffer.position(IP_POSITION);

			// Zero-pads the IP into a 16-byte field spanning offsets 10 to 26. An IP longer than
			// 16 bytes throws before the request buffer is touched.
			ByteBuffer buffer = ByteBuffer.allocate(4+12);
			buffer.put(mIP.getBytes());			
			mByteBuffer.put(buffer.array());
		}
		
		if(mShortSession != null){		
			mByteBuffer.position(SESSION_POSITION);
			mByteBuffer.put(mShortSession);  
		}
		
		return mByteBuffer.array();
	}

	public void print(){
		Log.e("-            accountId:" + accountId);
		Log.e("-            mIP:" + mIP);
		Log.e("-            mShortSession:" + mShortSession);	
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public String getIP() {
		return mIP;
	}

	public void setIP(String mIP) {
		this.mIP = mIP;
	}

	public byte[] getShortSession() {
		return mShortSession;
	}

	public void setShortSession(byte[] mShortSession) {
		this.mShortSession = mShortSession;
	}
}
