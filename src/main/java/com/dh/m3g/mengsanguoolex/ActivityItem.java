package com.dh.m3g.mengsanguoolex;

import android.app.Activity;

/**
 * 一个活动: an activity (event) of the activities lists, as the server lists it, with whether the
 * user has read it (readState 1) and its votes.
 */
public class ActivityItem {
	private String id;
	private String title;
	private String content;
	private String date;
	private String imageUrl;
	private String link;
	private int vote;
	private int readState;

	public ActivityItem() {
	}

	/** A blank item, as the game lists fill their places before their data arrive. */
	public ActivityItem(Activity activity) {
	}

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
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

	public int getVote() {
		return vote;
	}

	public void setVote(int vote) {
		this.vote = vote;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}
}
