/*
 * Mutable holder of one pay-page order: a plain getter and setter per field, with no checks.
 */
package com.dh.paysdk.entities;

/**
 * Order for the pay page (DHPaySDKHelper.OpenPay): its fields go into the page's query string.
 */
public class PayInfo {
	/**
	 * When passed to PayUrlUtils.buildQuery, each field name becomes a query key, so renaming a
	 * field renames its key; the four int fields are sent even when unset, as 0.
	 */
	private int appId;
	private int sourceType;
	/**
	 * Each String field left null is dropped from that query instead of being sent empty.
	 */
	private String userId;
	private String areaId;
	private String roleId;
	private String price;
	private String proId;
	/**
	 * Values are URL-encoded as UTF-8 there, so a proName of "Gem Pack" goes out as "Gem+Pack".
	 */
	private String proName;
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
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
