package com.dh.m3g.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The praises of one post: the post's id and the uids of the users who praised it.
 */
public class KDWMPraise implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private List<String> list = new ArrayList<String>();

	/**
	 * Reads one entry of the "kpList" array: {"id": ..., "list": [uid, ...]}. id is required.
	 */
	public boolean initDataFromJSONObject(JSONObject json) {
		if (json == null)
			return false;
		try {
			id = json.getString("id");
			list = new ArrayList<String>();
			JSONArray uids = json.optJSONArray("list");
			if (uids != null) {
				for (int i = 0; i < uids.length(); i++)
					list.add(uids.getString(i));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public List<String> getList() { return list; }
	public void setList(List<String> list) { this.list = list; }
}
