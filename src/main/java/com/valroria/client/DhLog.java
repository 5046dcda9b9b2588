/*
 * Sends debug text to M3GLOG's debug output, passing "platform" as the third argument.
 */
package com.valroria.client;

import com.dh.m3g.util.M3GLOG;

/**
 * 日志输出类
 * 
 */
public class DhLog {
	/**
	 * 调试信息
	 */
	public static void v(String ModuleName, String Content){
		M3GLOG.logD(ModuleName, Content, "platform");
	}
}
