/*
 * Holds one advertisement-board entry as four strings (id, title, picture address, link), each set
 * and read through its own accessor with no checks or defaults.
 */
package com.dh.m3g.mengsanguoolex;

/**
 * 一个活动: a page of the advertisement board, opened by its link.
 */
public class EntityActivities {
	private String id;
	private String title;
	private String imageUrl;
	private String link;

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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
