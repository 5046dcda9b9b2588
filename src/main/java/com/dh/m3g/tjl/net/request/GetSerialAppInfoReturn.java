/*
 * Parses a reply holding a return flag, an entry count and that many entries of ID, bind flag and
 * 18-byte session into three parallel arrays indexed alike.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.es.tjl.util.Util;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GetSerialAppInfoReturn {

	private int mReturnFlag = -1;
	private int[] mIDs = null;
	private int[] mBindFlag = null ;
	private byte[][] mAppSession = null;

	private GetSerialAppInfoReturn(int mReturnFlag, int[] mIDs,int[] mBindFlag, byte[][] mAppSession) {
		this.mReturnFlag = mReturnFlag;
		this.mIDs = mIDs;
		this.mBindFlag = mBindFlag ;
		this.mAppSession = mAppSession;
	}

	public static GetSerialAppInfoReturn FromBytes(byte[] bytes) {
		ByteBuffer byteBuffer = null;
		byteBuffer = ByteBuffer.allocate(bytes.length);
		byteBuffer.put(bytes);
		byteBuffer.position(6);
		int mReturnFlag = Util.ByteOrderInt(byteBuffer.getInt());
		int count = Util.ByteOrderInt(byteBuffer.getInt());
		// Each entry takes 4 + 4 + 18 = 26 bytes; with a 62-byte reply, 48 bytes remain after
		// offset 14, so any count above 1 throws here before arrays are allocated.
		if (count > byteBuffer.remaining() / (4 + 4 + 18)) {
			throw new BufferUnderflowException();
		}
		// A negative count passes the check above and makes this allocation throw
		// NegativeArraySizeException.
		int[] mIDs = new int[count];
		int[] mBindFlag = new int[count];
		byte[][] mAppSession =  new byte[count][18];
		// Entries are read back to back in ID, bind flag, session order; index i in all three
		// arrays belongs to the same entry.
		for(int i=0;i<count;i++)
		{
			mIDs[i] = Util.ByteOrderInt(byteBuffer.getInt()) ;
			mBindFlag[i] = Util.ByteOrderInt(byteBuffer.getInt()) ;
			byteBuffer.get(mAppSession[i]);
		}
		return new GetSerialAppInfoReturn(mReturnFlag, mIDs,mBindFlag, mAppSession);
	}

	public int getReturnFlag() {
		return mReturnFlag;
	}

	public int[] getIDs() {
		return mIDs;
	}

	public int[] getBindFlag() {
		return mBindFlag;
	}

	public byte[][] getAppSessions() {
		return mAppSession;
	}

	public void print() {
		Log.e("-            mReturnFlag:" + mReturnFlag);
		int count = mIDs.length;
		Log.e("-            count----------->" + count);
		for (int i = 0; i < count; i++) {
			Log.e("-            mID:" + i + "----------->" + mIDs[i]);
			// the session is a credential, so only its size is logged
			Log.e("-            mAppSession:" + "<" + mAppSession[i].length + " bytes>");
		}

	}

}
