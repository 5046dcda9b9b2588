package com.dh.m3g.common;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A comment on a post (wmid). pid is the id of the comment it answers, empty for a comment on
 * the post itself; receiver is the user it is addressed to.
 */
public class KDWMComment implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String wmid;
	private String uid;
	private String pid;
	private String content;
	private String receiver;
	private long time;

	/**
	 * Reads one entry of the "cmList" array. id, wmid and uid are required.
	 */
	public boolean initDataFromJSONObject(JSONObject json) {
		if (json == null)
			return false;
		try {
			id = json.getString("id");
			wmid = json.getString("wmid");
			uid = json.getString("uid");
			pid = json.optString("pid", "");
			content = json.optString("content", "");
			receiver = json.optString("receiver", "");
			time = json.optLong("time", 0);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getWmid() { return wmid; }
	public void setWmid(String wmid) { this.wmid = wmid; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getPid() { return pid; }
	public void setPid(String pid) { this.pid = pid; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getReceiver() { return receiver; }
	public void setReceiver(String receiver) { this.receiver = receiver; }
	public long getTime() { return time; }
	public void setTime(long time) { this.time = time; }
}
