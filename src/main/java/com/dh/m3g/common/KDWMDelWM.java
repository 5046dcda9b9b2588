package com.dh.m3g.common;

/**
 * A post (id) deleted by its author (uid).
 */
public class KDWMDelWM {
	private String id;
	private String uid;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
}
