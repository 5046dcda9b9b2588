/*
 * Plain holder for one notice about a microdream post, carrying the post id, author uid, comment
 * id and the time this account received it; the accessors do no checks.
 */
package com.dh.m3g.common;

public class KDWMNotice {

	private String wmid;
	// 微梦作者的用户ID
	private String uid;
	// 评论ID
	private String cmid;
	// 当前ID收到微梦通知的时间
	private long time;
	
	public KDWMNotice(){
		super();
	}
	
	/**
	 * An empty-string cmid makes KDWMNoticeALL.getPraiseCount count this notice as a praise.
	 */
	public KDWMNotice(String wmid, String uid, String cmid, long time){
		super();
		this.wmid = wmid;
		this.uid = uid;
		this.cmid = cmid;
		this.time = time;
	}

	/** 微梦ID */
	public String getWmid() {
		return wmid;
	}

	public void setWmid(String wmid) {
		this.wmid = wmid;
	}

	/** 微梦作者的用户ID */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/** 评论ID */
	public String getCmid() {
		return cmid;
	}

	public void setCmid(String cmid) {
		this.cmid = cmid;
	}

	/** 当前ID收到微梦通知的时间 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
