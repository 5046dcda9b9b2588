package com.dh.m3g.mengsanguoolex;

/**
 * 一个礼包: a gift of the login and invite gift lists, with its icon and count. The first-login
 * list sets the id and name through setGiftId and setGiftName; they are the same fields.
 */
public class GiftItem {
	private String id;
	private String name;
	private String icon;
	private String number;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setGiftId(String giftId) {
		this.id = giftId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGiftName(String giftName) {
		this.name = giftName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
