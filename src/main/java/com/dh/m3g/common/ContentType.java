package com.dh.m3g.common;

public class ContentType {
	// text 文本消息 默认类型
	public static int TEXT = 0;
	// image 图片类消息
	public static int IMAGE = 1;
	// vioce 语音消息
	public static int VOIDE = 2;
	// link 链接
	public static int LINK = 3;
	// bigemoji 大表情
	public static int BIGEMOJI = 4;
	
	// 判断是否为有效的消息类型Tp
	public static boolean isContentType(int TP) {
		// Checks each field in turn, so a new content type must also be added here.
		if (TEXT == TP)
			return true;
		if (IMAGE == TP)
			return true;
		if (VOIDE == TP)
			return true;
		if (LINK == TP)
			return true;
		if (BIGEMOJI == TP)
			return true;
		return false;
	}

}
