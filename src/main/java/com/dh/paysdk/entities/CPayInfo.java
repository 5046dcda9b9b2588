/*
 * Mutable holder of one order: each field has a plain getter and setter, with no checks or
 * defaults beyond Java's.
 */
package com.dh.paysdk.entities;

/**
 * Order of a CP game (DHPaySDKHelper.Pay): its fields go into the CP pay page's query string.
 */
public class CPayInfo {
	/**
	 * When passed to PayUrlUtils.buildQuery, each field name here becomes a query key, so renaming
	 * a field renames its key; int fields are always sent, as 0 if never set.
	 */
	private int appId;
	private int sourceType;
	/**
	 * A String left null is skipped by buildQuery rather than sent empty.
	 */
	private String uid;
	private int amount;
	private String cpOrderId;
	private String memo;
	private int mainChannel;
	private int secoChannel;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getMainChannel() {
		return mainChannel;
	}

	public void setMainChannel(int mainChannel) {
		this.mainChannel = mainChannel;
	}

	public int getSecoChannel() {
		return secoChannel;
	}

	public void setSecoChannel(int secoChannel) {
		this.secoChannel = secoChannel;
	}
}
