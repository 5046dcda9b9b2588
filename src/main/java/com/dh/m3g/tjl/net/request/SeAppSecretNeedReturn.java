/*
 * Builds a fixed 72-byte request: a 6-byte header (length, command 34, zero), then an account
 * field and a data field at fixed offsets. The setters only store values. getRequestBytes copies
 * them into the buffer the constructor created and returns that buffer's backing array.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppSecretNeedReturn implements ITCPRequestBytes {
	private ByteBuffer mByteBuffer = null;
	private String mAccount = null;	
	private String mAcData = null;
	private static final int ACCOUNT_POSITION = 6;
	/**
	 * The data field starts at 62, right after the 56-byte account field, and its 10 bytes end
	 * exactly at 72.
	 */
	private static final int SECRERT_NEED_POSITION = 6+56;
	public SeAppSecretNeedReturn(){		
		mByteBuffer = ByteBuffer.allocate(72);
		// 70 is the buffer size minus this 2-byte length field. It is written without
		// Util.ByteOrderShort, unlike the command code.
		mByteBuffer.putShort((short)70);
		mByteBuffer.putShort(Util.ByteOrderShort((short)34));
		mByteBuffer.putShort(Util.ByteOrderShort((short)0));
	}
	
	public byte[] getRequestBytes(){	
		if(mAccount != null){			
			// Zero-pads the account to its 56-byte field. An account that encodes to more than 56
			// bytes throws BufferOverflowException.
			ByteBuffer buffer = ByteBuffer.allocate(6 + 50);
			buffer.put(mAccount.getBytes());
			
			mByteBuffer.position(ACCOUNT_POSITION);
			mByteBuffer.put(buffer.array());			
		}		
		if(mAcData != null){			
			ByteBuffer buffer = ByteBuffer.allocate(2 + 8);
			buffer.put(mAcData.getBytes());
						
			mByteBuffer.position(SECRERT_NEED_POSITION);
			mByteBuffer.put(buffer.array());			
		}
		
		// A null field leaves whatever that region already holds: zeros, or bytes from an earlier
		// call on the same instance.
		return mByteBuffer.array();
	}
	
	
	public String getmAccount() {
		return mAccount;
	}

	public void setmAccount(String mAccount) {
		this.mAccount = mAccount;
	}

	public String getmAcData() {
		return mAcData;
	}

	public void setmAcData(String mAcData) {
		this.mAcData = mAcData;
	}

	
	public void print(){
		Log.e("-            mAccount:" + mAccount);
		Log.e("-            mAcData:" + mAcData);
	}
}
