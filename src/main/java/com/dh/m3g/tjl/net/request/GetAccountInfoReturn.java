/*
 * Parses a reply into a return flag, an app flag and an account string; the constructor is
 * private, so FromBytes is the only way to get an instance.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class GetAccountInfoReturn {
	private int mReturnFlag = -1;
	private int mAppFlag =-1;
	private String mAccount = null;
	
	private GetAccountInfoReturn(int mReturnFlag,int mAppFlag,String mAccount)
	{
		this.mReturnFlag = mReturnFlag;
		this.mAccount = mAccount;
		this.mAppFlag = mAppFlag;
	}
	
	public static GetAccountInfoReturn FromBytes(byte[] bytes)
	{
		ByteBuffer byteBuffer = null ;
		byteBuffer = ByteBuffer.allocate(bytes.length);
		byteBuffer.put(bytes);
		// Skips the 6-byte header; the flags sit at offsets 6 and 10 and the account fills offsets
		// 14-69, so input under 70 bytes throws BufferUnderflowException.
		byteBuffer.position(6);
		int mReturnFlag = Util.ByteOrderInt(byteBuffer.getInt());
		int mAppFlag = Util.ByteOrderInt(byteBuffer.getInt());
		byte[] accountBuf = new byte[56];
		byteBuffer.get(accountBuf);
		String account = Util.BytesToString(accountBuf);
		return new GetAccountInfoReturn(mReturnFlag, mAppFlag, account);
	}

	public int getReturnFlag() {
		return mReturnFlag;
	}

	public int getAppFlag() {
		return mAppFlag;
	}

	public String getAccount() {
		return mAccount;
	}

	public void print()
	{
		Log.e("-            mReturnFlag:" + mReturnFlag );
		Log.e("-            mAppFlag----------->" + mAppFlag );
		Log.e("-            mAccount----------->" + mAccount );
	}
	
}
