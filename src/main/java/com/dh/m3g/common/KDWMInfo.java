/*
 * Holds one friend-circle post parsed from JSON by initDataFromJSONObject, with plain getters and
 * setters, and is Serializable. One parse sets every field, gives defaults to the optional ones
 * and rebuilds the image list each time.
 */
package com.dh.m3g.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One post (微梦) of the friend circle: type 1 is a post of its own (text and images), type 2 a
 * shared link (title and link), see KDWMType.
 */
public class KDWMInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String uid;
	private int type;
	private String content;
	private List<String> imageList;
	private String title;
	private String link;
	private long time;
	private String longitude;
	private String latitude;
	private String address;

	/**
	 * Reads one entry of the "wmList" array. id and uid are required; a missing one gives false.
	 */
	public boolean initDataFromJSONObject(JSONObject json) {
		if (json == null)
			return false;
		try {
			// If either required key throws, false is returned. The fields after it keep whatever
			// values they held before.
			id = json.getString("id");
			uid = json.getString("uid");
			// A missing type falls back to KDWMType.Default.
			type = json.optInt("type", KDWMType.Default);
			content = json.optString("content", "");
			title = json.optString("title", "");
			link = json.optString("link", "");
			time = json.optLong("time", 0);
			// Coordinates stay text; a missing one reads as "0.00", not as an empty string.
			longitude = json.optString("longitude", "0.00");
			latitude = json.optString("latitude", "0.00");
			address = json.optString("address", "");
			// A fresh list on every parse, so a re-parsed post never keeps earlier images. With no
			// image array the list stays empty rather than null.
			imageList = new ArrayList<String>();
			// optJSONArray gives null when the key is absent or not an array, so an "image" value
			// that is not an array adds nothing.
			JSONArray images = json.optJSONArray("image");
			if (images != null) {
				for (int i = 0; i < images.length(); i++)
					imageList.add(images.getString(i));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	/**
	 * Returns the held list itself, so changes the caller makes show up in this post.
	 */
	public List<String> getImageList() { return imageList; }
	public void setImageList(List<String> imageList) { this.imageList = imageList; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getLink() { return link; }
	public void setLink(String link) { this.link = link; }
	public long getTime() { return time; }
	public void setTime(long time) { this.time = time; }
	public String getLongitude() { return longitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
}
