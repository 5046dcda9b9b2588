/*
 * Builds a fixed 34-byte request with command 11, carrying a session and a verify code. The
 * session is written unpadded at 6. The verify code is zero-padded into a 10-byte field at 24.
 * getRequestBytes returns the shared backing array.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class UnBindCommand implements ITCPRequestBytes {
	private ByteBuffer mByteBuffer = null;
	
	private static final int SESSION_POSITION = 6;
	private byte[] mShortSession = null;
	
	/**
	 * The session field spans 6 to 24, so 18 bytes; the verify code field fills 24 to 34.
	 */
	private static final int VERIFY_CODE_POSITION = 24;
	private String mVerifyCode = null;
	

	public UnBindCommand(){
		mByteBuffer = ByteBuffer.allocate(34);
		

		// 32 is the 34-byte total minus this length field.
		mByteBuffer.putShort((short)32);
		mByteBuffer.putShort(Util.ByteOrderShort((short)11));			
		mByteBuffer.putShort((short)0);
	}

	@Override
	public byte[] getRequestBytes() {

		if(mShortSession != null){					
			mByteBuffer.position(SESSION_POSITION);
			// A session longer than 18 bytes runs into the verify-code field. That field is
			// overwritten only when a verify code is set.
			mByteBuffer.put(mShortSession);			
		}		

		if(mVerifyCode != null){					
			mByteBuffer.position(VERIFY_CODE_POSITION);

			// A verify code longer than 10 bytes throws BufferOverflowException before the request
			// buffer is touched.
			ByteBuffer buffer = ByteBuffer.allocate(2 + 8);
			buffer.put(mVerifyCode.getBytes());
			mByteBuffer.put(buffer.array());		
						
		}		
		
		return mByteBuffer.array();
	}		
	
	public void setShortSession(byte[] sesson){
		this.mShortSession = sesson;
	}

	public void setVerifyCode(String verifyCode){
		this.mVerifyCode = verifyCode;
	}
	
	public void print(){
		Log.e("-            mShortSession:" + mShortSession);
		Log.e("-            mVerifyCode:" + mVerifyCode);
	}

}
