package com.dh.m3g.md5;

import com.dh.m3g.tjl.util.MD5;

/**
 * The MD5 that signs requests: 32 lower-case hex digits of the UTF-8 bytes (tjl's MD5).
 */
public class MD5EncodeUtil {
	public static String MD5(String text) {
		return MD5.getMd5(text);
	}
}
