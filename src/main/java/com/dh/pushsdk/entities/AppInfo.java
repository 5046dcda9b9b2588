/*
 * Holds an app id and key and persists them in an app-private file as a 256-byte record. toByte
 * puts the id as a big-endian int at offset 0 and the key bytes from offset 4. save writes that
 * record, and read loads the file and decodes it with fromByte, which reads the same int and the
 * 16 bytes after it.
 */
package com.dh.pushsdk.entities;

import android.content.Context;
import android.text.TextUtils;

import com.dh.pushsdk.util.ByteUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Random;

/**
 * [应用身份识别信息]
 * 
 */
public class AppInfo {
	private static final String appFileName = "dhAppData";
	private int appId;
	private String appKey;

	/**
	 * Requires at least 20 bytes, else ByteBuffer throws BufferUnderflowException. Bytes 4 to 19
	 * are decoded as the key whatever length was written, so for key "abc" the decoded range also
	 * covers 13 filler bytes.
	 */
	public AppInfo fromByte(byte[] bytes) {
		byte[] bt = new byte[16];
		ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length);
		byteBuffer.put(bytes);
		byteBuffer.position(0);

		int appid = byteBuffer.getInt();
		byteBuffer.get(bt, 0, bt.length);

		String appkey = ByteUtil.bytesToString(bt);

		this.appId = appid;
		this.appKey = appkey;

		return this;
	}

	public int getAppID() {
		return this.appId;
	}

	public String getAppKey() {
		return this.appKey;
	}

	/**
	 * On a missing or unreadable file this object is returned unchanged, keeping whatever id and
	 * key were set before.
	 */
	public AppInfo read(Context context) {
		AppInfo defaultInfo = this;
		AppInfo result;
		try {
			FileInputStream inputStream = context.openFileInput(appFileName);
			// The array is sized by available() and filled by one read call before fromByte
			// decodes it.
			int len = inputStream.available();
			byte[] bytes = new byte[len];
			inputStream.read(bytes);
			ByteBuffer byteBuffer = ByteBuffer.allocate(len);
			byteBuffer.put(bytes);
			byteBuffer.position(0);
			inputStream.close();
			result = fromByte(bytes);
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			result = defaultInfo;
		} catch (IOException ex) {
			ex.printStackTrace();
			result = defaultInfo;
		}
		return result;
	}

	public void save(Context context) {
		try {
			FileOutputStream fo = context.openFileOutput(appFileName, Context.MODE_PRIVATE);
			fo.write(toByte());
			fo.close();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void setAppID(int id) {
		this.appId = id;
	}

	public void setAppKey(String key) {
		this.appKey = key;
	}

	// 组合AppInfo字段
	public byte[] toByte() {
		// Fills 256 random bytes, then overwrites the start. The id is written when positive or
		// when a key follows, and the key only when non-empty. The key always starts at offset 4.
		Random random = new Random();
		byte[] bytes = new byte[256];
		random.nextBytes(bytes);
		ByteBuffer byteBuffer = ByteBuffer.allocate(256);
		byteBuffer.put(bytes);
		byteBuffer.position(0);
		if (this.appId > 0 || !TextUtils.isEmpty(this.appKey)) {
			ByteBuffer idBuffer = ByteBuffer.allocate(4);
			idBuffer.putInt(this.appId);
			idBuffer.position(0);
			byteBuffer.put(idBuffer);
		}
		if (!TextUtils.isEmpty(this.appKey)) {
			byteBuffer.position(4);
			ByteBuffer keyBuffer = ByteBuffer.allocate(this.appKey.length());
			keyBuffer.put(this.appKey.getBytes());
			keyBuffer.position(0);
			byteBuffer.put(keyBuffer.array());
		}
		return byteBuffer.array();
	}
}
