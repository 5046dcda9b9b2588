/*
 * Holds one group's id, name and users, and formats its online count, e.g. 3 online of 10 users
 * gives "(3/10)".
 */
package com.dh.platform;

import com.dh.m3g.common.User;

import java.util.ArrayList;
import java.util.List;

public class GroupItem {


	public int gid = 0;
	public String gname = "梦三好友";
	public int onlineCount = 0;
	public List<User> users = new ArrayList<User>();
	
	public GroupItem () {
	}
	
	public String getOnlineString() {
		return "(" + onlineCount + "/" + users.size() + ")";
	}
}
