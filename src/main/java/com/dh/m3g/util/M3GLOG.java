/*
 * Writes messages through android.util.Log under the single tag in logTag, putting the caller's
 * tag before the message. Each method needs both the master switch isLog and its own level switch.
 * All switches start false, so nothing prints until setShowLog has been called. Overloads that
 * take a flag argument insert it before the message.
 */
package com.dh.m3g.util;

/**
 * 开发中打印LOG log表示,isLog = true包含所有类型，再把其他的看个人需要 
 * 
 *
 */
public class M3GLOG {
	private static boolean isLog;
	private static boolean isLogE;
	private static boolean isLogI;
	private static boolean isLogD;
	private static boolean isLogW;
	private static String logTag = "wwk";//过滤log时所用的tag
	
	private static boolean state;

	/**
	 * 打开所有日志开关，参数不起作用
	 * 
	 * @param isLogState
	 */
	public static void setShowLog(boolean isLogState) {
		// Every switch is turned on, and no method here turns them off again.
		isLog = true;
		isLogI = true;
		isLogD = true;
		isLogW = true;
		isLogE = true;
	}
	
	public static void logI(String TAG,String msg){
		if (isLog && isLogI) {
			android.util.Log.i(logTag, TAG + "-->" + msg);
		}
	}
	
	public static void logD(String TAG,String msg){
		if (isLog && isLogD) {
			android.util.Log.d(logTag, TAG + "-->" + msg);
		}
	}
	
	public static void logW(String TAG,String msg){
		if (isLog && isLogW) {
			android.util.Log.w(logTag, TAG + "-->" + msg);
		}
	}
	
	public static void logE(String TAG,String msg){
		if (isLog && isLogE) {
			android.util.Log.e(logTag, TAG + "-->" + msg);
		}
	}
	
	public static void logI(String TAG,String msg, String flag){
		if (isLog && isLogI) {
			// Example: TAG "A", msg "m" and flag "x" log "A-->flag=x m".
			android.util.Log.i(logTag, TAG + "-->flag=" + flag + " " + msg);
		}
	}
	
	public static void logD(String TAG,String msg, String flag){
		if (isLog && isLogD) {
			android.util.Log.d(logTag, TAG + "-->flag=" + flag + " " + msg);
		}
	}
	
	public static void logW(String TAG,String msg, String flag){
		if (isLog && isLogW) {
			android.util.Log.w(logTag, TAG + "-->flag=" + flag + " " + msg);
		}
	}
	
	public static void logE(String TAG,String msg, String flag){
		if (isLog && isLogE) {
			android.util.Log.e(logTag, TAG + "-->flag=" + flag + " " + msg);
		}
	}
}
