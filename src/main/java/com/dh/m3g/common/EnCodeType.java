/*
 * Encryption type codes, where isEnCodeType accepts only DEFAULT (0) or TypeTwo (1).
 */
package com.dh.m3g.common;

public class EnCodeType {
	//默认加密方式（不加密）
	public static int DEFAULT = 0;
	//第二种加密方式
	public static int TypeTwo = 1;
	
	public static boolean isEnCodeType(int TP) {
		if (DEFAULT == TP)
			return true;
		if (TypeTwo == TP)
			return true;
		return false;
	}
	
}
