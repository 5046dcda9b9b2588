package com.dh.m3g.common;

/**
 * Who sends or receives a message of the binary protocol: a person or the server.
 */
public class UserType {
	// 服务器
	public static int SERVER = 0;
	// 用户
	public static int PEOPLE = 1;

	// 判断是否为有效的用户类型
	public static boolean isUserType(int type) {
		return SERVER == type || PEOPLE == type;
	}
}
