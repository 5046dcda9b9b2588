package com.dh.m3g.common;

import java.io.Serializable;

/**
 * One user's praise of a post: the post's id, the praising user's uid and when.
 */
public class KDWMUserPraise implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String uid;
	private String wmid;
	private long time;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getWmid() { return wmid; }
	public void setWmid(String wmid) { this.wmid = wmid; }
	public long getTime() { return time; }
	public void setTime(long time) { this.time = time; }
}
