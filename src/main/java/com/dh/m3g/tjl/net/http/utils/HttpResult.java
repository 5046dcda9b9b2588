/*
 * A mutable holder that the HttpUtils parsers fill: result carries the server's code or a negative
 * HttpErrCommon code, resultObjt the parsed data, and errMsg the failure text.
 */
package com.dh.m3g.tjl.net.http.utils;

public class HttpResult {
	private int result;//正确的结果码，一般是0。
	private Object resultObjt;//结果对象
	private String errMsg;//错误说明。
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public Object getResultObjt() {
		return resultObjt;
	}
	public void setResultObjt(Object resultObjt) {
		this.resultObjt = resultObjt;
	}
	
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	
}
