package com.dh.m3g.common;

import java.util.List;

/**
 * A recommended game as its detail page shows it: name, icon, size, type, introduction and
 * screenshots; where it downloads from and which package it installs; the page of its details
 * and of its keys; the state of its key (bookState or keyState: 0 none, 1 bookable, 2 booked,
 * 3 activatable, 4 activated) and how many keys are left; the phone bound for it; its gift.
 */
public class AppRecInfo {
	public String name;
	public String iconUrl;
	public String size;
	public String type;
	public String intro;
	public List<String> imageUrls;
	public String downloadUrl;
	public String packageName;
	public String detailUrl;
	public String keyUrl;
	public int bookState;
	public int keyState;
	public int leftCount;
	public int keyCount;
	public String phone;
	public Gift gift;

	/**
	 * The game's gift: its name (title), description, icon and code, where it is fetched
	 * (cdkUrl or url), and whether the user received it (received or state, 1 for yes).
	 */
	public static class Gift {
		public String title;
		public String name;
		public String desc;
		public String description;
		public String iconUrl;
		public String code;
		public String cdkUrl;
		public String url;
		public int received;
		public int state;
	}
}
