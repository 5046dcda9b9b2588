package com.dh.m3g.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bytes of the gift animations' binary files: the whole file, a part of it, a length field
 * (four bytes, the high byte first) and the picture it holds.
 */
public class BinUtil {

	/** Everything the stream holds; the caller closes it. */
	public static byte[] toByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** The bytes of a file, or null when it can't be read. */
	public static byte[] getByteFromPath(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(new File(path));
			return toByteArray(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** length bytes of src from begin. */
	public static byte[] subBytes(byte[] src, int begin, int length) {
		byte[] out = new byte[length];
		System.arraycopy(src, begin, out, 0, length);
		return out;
	}

	/** The int of four bytes, the high byte first. */
	public static int byteArrayToInt(byte[] b) {
		return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
	}

	/** The picture the bytes hold, or null. */
	public static Bitmap getBitmapFromByte(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
