/*
 * Holds a QR login reply's return flag and account id, both -1 until set. FromBytes reads them as
 * two ints at offsets 6 and 10, each through Util.ByteOrderInt, so input needs 14 bytes. The
 * public constructor lets callers build one directly.
 */
package com.dh.m3g.tjl.net.request;

import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

/**
 * 存储QR Code对应的处理结果信息
 */
public class SeAppQRCodeLoginReturn {

	private int mReturnFlag = -1;
	private int mAccountID = -1;

	public SeAppQRCodeLoginReturn(int returnFlag, int accountID) {
		mReturnFlag = returnFlag;
		mAccountID = accountID;
	}

	public static SeAppQRCodeLoginReturn FromBytes(byte[] bytes){
		ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length);
		byteBuffer.put(bytes);
		int index = 6;
		byteBuffer.position(index);

		int flag = byteBuffer.getInt();
		int accountID = byteBuffer.getInt();
		return new SeAppQRCodeLoginReturn(Util.ByteOrderInt(flag), Util.ByteOrderInt(accountID));
	}

	public int getReturnFlag() {
		return mReturnFlag;
	}

	public int getAccountID() {
		return mAccountID;
	}

	@Override
	public String toString() {
		return "SeAppQRCodeLoginReturn{" +
				"mReturnFlag=" + mReturnFlag +
				", mAccountID=" + mAccountID +
				'}';
	}
/*****************************
 *
 *       6byte head info
 *       ReturnFlag         int
 *       AccountID          int
 *
 ******************************/
}
