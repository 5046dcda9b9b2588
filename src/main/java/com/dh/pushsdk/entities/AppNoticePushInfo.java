/*
 * Serializable value object for a received notification message: an id, a mode and four text
 * fields for title, body, ticker text and URL, each set and read through plain accessors.
 */
package com.dh.pushsdk.entities;

import java.io.Serializable;

/**
 * 收到的通知消息
 * 
 */
public class AppNoticePushInfo implements Serializable {

	/**
	 * Java serialization compares this value when reading an instance back; changing it makes
	 * previously serialized objects fail to load.
	 */
	private static final long serialVersionUID = -586138758382078817L;
	
	private int pushId;
	private int pushMode;
	private String pushTitel;
	private String pushContext;
	private String pushTickerText;
	private String pushUrl;
	
	public String getPushContext() {
		return pushContext;
	}
	public int getPushId() {
		return pushId;
	}
	public int getPushMode() {
		return pushMode;
	}
	public String getPushTickerText() {
		return pushTickerText;
	}
	public String getPushTitel() {
		return pushTitel;
	}
	public String getPushUrl() {
		return pushUrl;
	}
	public void setPushContext(String pushContext) {
		this.pushContext = pushContext;
	}
	public void setPushId(int pushId) {
		this.pushId = pushId;
	}
	public void setPushMode(int pushMode) {
		this.pushMode = pushMode;
	}
	public void setPushTickerText(String pushTickerText) {
		this.pushTickerText = pushTickerText;
	}
	public void setPushTitel(String pushTitel) {
		this.pushTitel = pushTitel;
	}
	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}
	

	
	
}
