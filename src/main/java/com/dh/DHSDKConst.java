/*
 * Integer request-type codes layered on top of the constants inherited from DHConst.
 */
package com.dh;

import com.dh.framework.constant.DHConst;

public class DHSDKConst extends DHConst {
	public static final int REQ_LOGIN = 0x01;
	public static final int REQ_PAY = 0x02;
	public static final int REQ_LOGIN_OUT = 0x04;
	/**
	 * 0x03 is not assigned in this class, so the codes jump from 0x02 to 0x04.
	 */
	public static final int REQ_AD = 0x05;
	public static final int REQ_SHARE = 0x06;
	public static final int REQ_PUSH = 0x07;

	/**
	 * The codes from 0x08 through 0x13 run one after another with no gaps.
	 */
	public static final int REQ_ROOM_TEAM = 0x08;
	public static final int REQ_ROOM_NATIONAL = 0x09;
	public static final int REQ_ROOM_QUIT = 0x0a;
	public static final int REQ_ROOM_UPDATE = 0x0b;
	public static final int REQ_ROOM_MEMBER = 0x0c;
	public static final int REQ_MESSAGE = 0x0d;
	public static final int REQ_TRANSLATION = 0x0e;
	public static final int REQ_VOICE_UPLOAD = 0x0f;
	public static final int REQ_VOICE_DOWNLOAD = 0x10;
	public static final int REQ_VOICE_PLAY = 0x11;
	public static final int REQ_VOICE_STT = 0x12;
	public static final int REQ_LIKE = 0x13;
}
