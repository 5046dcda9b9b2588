/*
 * Builds "javascript:" URLs that call functions on the page's NativeBridge object, and loads them
 * into an X5WebView to hand native results back to the script. Message text is escaped before it
 * goes inside single quotes so the generated call stays valid script.
 */
package com.dh.m3g.util;

import com.dh.m3g.tencent.x5utils.X5WebView;

/**
 * Js回调工具类
 *
 */
public class JSCallbackResultUtil {
	/**
	 * 获取调用js的方法URL地址
	 * 
	 * @param funcName
	 * @param index
	 * @param message
	 * @return
	 */
	private static String getJSCallback(String funcName, int index, String message) {
		// Example: funcName "f", index 3 and message "it's" give javascript:f(3,'it\'s'); a null
		// message ends up as the text null inside the quotes.
		return "javascript:" + funcName + "(" + index + ",'" + escapeJs(message) + "')";
	}
	private static String getJSDefaultCallback(int index, String message){
		return getJSCallback("NativeBridge.resultForCallback", index, message);
	}

	/**
	 * 转义字符串，使其可安全放入单引号包围的js字符串中
	 */
	private static String escapeJs(String s) {
		if (s == null) {
			return null;
		}
		// Backslashes are doubled first; doing it after the quote step would also double the
		// backslashes just inserted before quotes.
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * 发送Js回调结果
	 * 
	 * @param webView
	 * @param index
	 * @param message
	 */
	public static void sendCallbackResult(X5WebView webView, int index, String message) {
		// An index of -1 means the page expects no callback, so nothing is loaded.
		if(index == -1){
			return ;   //不回调
		}
		String jsUrl = getJSDefaultCallback(index, message);
		M3GLOG.logI("JSCallbackResultUtil", "jsUrl=" + jsUrl);
		webView.loadUrl(jsUrl);
	}
	
	/**
	 * 带回调函数的js回调
	 * @param webView
	 * @param jsCallbackString
	 */
	public static void UseJSMethod(X5WebView webView,String jsCallbackString){
		// Calls, with no arguments, the function stored under the given key in
		// NativeBridge.callbacks.
		String jsUrl = "javascript:NativeBridge.callbacks['"+escapeJs(jsCallbackString)+"']()";
		M3GLOG.logI("JSCallbackResultUtil", "UseJSMethod.jsUrl=" + jsUrl);
		webView.loadUrl(jsUrl);
	}
}
