package com.dh.m3g.common;

/**
 * One entry of the new-friends list: a request sent or received ({@link NewFriend}) with the
 * account that it names, that account's sex, area and address, the words sent with the request
 * (its identify info) and its status (2 once confirmed).
 */
public class FriendInfo extends NewFriend {
	private String accountId;
	private String sex;
	private String area;

	public String getAccountId() { return accountId; }
	public void setAccountId(String accountId) { this.accountId = accountId; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getArea() { return area; }
	public void setArea(String area) { this.area = area; }
	public String getAvatarUrl() { return getAvatar(); }
	public void setAvatarUrl(String avatarUrl) { setAvatar(avatarUrl); }
	public String getIdentifyInfo() { return getWord(); }
	public void setIdentifyInfo(String identifyInfo) { setWord(identifyInfo); }
	public int getStatus() { return getFlag(); }
	public void setStatus(int status) { setFlag(status); }

	/** The province and city, as far as they are known. */
	public String getAddress() {
		String province = getProvince() == null ? "" : getProvince();
		String city = getCity() == null || getCity().equals(province) ? "" : getCity();
		return (province + " " + city).trim();
	}
}
