/*
 * Holds one news-list entry as plain fields with accessors and no checks; NewsAdapter reads the
 * title, the date and the read flag from it.
 */
package com.dh.m3g.mengsanguoolex;

/**
 * 一条资讯 of the news list: id, title, link, type, picture, date, and whether it was read (1).
 */
public class NewsItem {
	private String id;
	private String title;
	private String link;
	private String type;
	private String img;
	private String date;
	/**
	 * Defaults to 0, which NewsAdapter shows as unread in bold; only 1 counts as read.
	 */
	private int read;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}
}
