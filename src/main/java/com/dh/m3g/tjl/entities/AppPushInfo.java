/*
 * Serializable holder for one push message: its id, push mode, title, content, link and a
 * temporary JSON string, with plain getters and setters and no checks.
 */
package com.dh.m3g.tjl.entities;

import java.io.Serializable;

public class AppPushInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps already serialized instances readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = -586138758382078817L;
	private int mPushId; // 信息id
	private int mPushMode; // 推送模式（0:不推送1:等于2:大于3:大于等于4:小于5:小于等于）
	private String mPushTitel; // 标题
	private String mPushContext;// 内容
	private String mPushUrl;// 链接
	private String mTempJsonContext; // 临时JSON内容

	public int getPushId() {
		return mPushId;
	}

	public void setPushId(int pushId) {
		this.mPushId = pushId;
	}

	public int getPushMode() {
		return mPushMode;
	}

	public void setPushMode(int pushMode) {
		this.mPushMode = pushMode;
	}

	public String getPushTitel() {
		return mPushTitel;
	}

	public void setPushTitel(String pushTitel) {
		this.mPushTitel = pushTitel;
	}

	public String getPushContext() {
		return mPushContext;
	}

	public void setPushContext(String pushContext) {
		this.mPushContext = pushContext;
	}

	public String getPushUrl() {
		return mPushUrl;
	}

	public void setPushUrl(String pushUrl) {
		this.mPushUrl = pushUrl;
	}

	public String getTempJsonContext() {
		return mTempJsonContext;
	}

	public void setTempJsonContext(String tempJsonContext) {
		this.mTempJsonContext = tempJsonContext;
	}

}
