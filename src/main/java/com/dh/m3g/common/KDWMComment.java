/*
 * Holds one comment on a post, filled from JSON by initDataFromJSONObject and carried between
 * Android components as a Parcelable or Serializable. writeToParcel writes the seven fields in a
 * fixed order that CREATOR reads back in that same order, so the two must change together.
 */
package com.dh.m3g.common;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A comment on a post (wmid). pid is the id of the comment it answers, empty for a comment on
 * the post itself; receiver is the user it is addressed to.
 */
public class KDWMComment implements Serializable, Parcelable {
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
			// getString throws when a key is missing, and the catch turns that into false. Fields
			// set before the failure keep their new values; the rest keep their old ones.
			id = json.getString("id");
			wmid = json.getString("wmid");
			uid = json.getString("uid");
			// Optional fields default to empty strings and time to 0.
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

	@Override
	public int describeContents() {
		// 0: the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null and readString gives it back as null, so unset fields survive
		// the round trip.
		dest.writeString(id);
		dest.writeString(wmid);
		dest.writeString(uid);
		dest.writeString(pid);
		dest.writeString(content);
		dest.writeString(receiver);
		dest.writeLong(time);
	}

	public static final Parcelable.Creator<KDWMComment> CREATOR = new Parcelable.Creator<KDWMComment>() {
		@Override
		public KDWMComment createFromParcel(Parcel in) {
			KDWMComment c = new KDWMComment();
			c.id = in.readString();
			c.wmid = in.readString();
			c.uid = in.readString();
			c.pid = in.readString();
			c.content = in.readString();
			c.receiver = in.readString();
			c.time = in.readLong();
			return c;
		}

		@Override
		public KDWMComment[] newArray(int size) {
			return new KDWMComment[size];
		}
	};
}
