/*
 * Serializable copy of a parsed push packet that the dispose classes hand to listeners and place
 * in a broadcast intent extra. pushId, version and account start at -1 and contextText and url at
 * null until set.
 */
package com.dh.pushsdk.entities;

import java.io.Serializable;

/**
 * app dip push message entity --> PushMessage对象
 * 
 */
public class AppPushMessage  implements Serializable {

	/**
	 * Must stay fixed so that instances carried in intents deserialize on the receiving side.
	 */
	private static final long serialVersionUID = 515226648669368565L;

	private int pushId = -1;

	private int version = -1;

	private int appPushType;

	private int account = -1;

	private String contextText = null;

	private String url = null;

	private String remark;

	public int getAccount() {
		return account;
	}

	public int getAppPushType() {
		return appPushType;
	}

	public String getContextText() {
		return contextText;
	}

	public int getPushId() {
		return pushId;
	}

	public String getURL() {
		return url;
	}

	public int getVersion() {
		return version;
	}

	public void setAccount(int account) {
		this.account = account;
	}

	public void setAppPushType(int type) {
		this.appPushType = type;
	}

	public void setContextText(String contextText) {
		this.contextText = contextText;
	}

	public void setPushId(int pushId) {
		this.pushId = pushId;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
