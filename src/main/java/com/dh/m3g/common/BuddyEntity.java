package com.dh.m3g.common;

/**
 * A buddy in the logged-in user's buddy list, known by its uid.
 */
public class BuddyEntity {
	private String uid;

	public BuddyEntity() {
	}

	public BuddyEntity(String uid) {
		this.uid = uid;
	}

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
}
