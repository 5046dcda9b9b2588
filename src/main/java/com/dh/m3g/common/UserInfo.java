package com.dh.m3g.common;

/**
 * A user's profile as the friend and chat screens read and edit it: the app's {@link User} under
 * the names those screens use (the area is the area id, the avatar url the avatar, the gender the
 * sex "M" or "F", the name and nickname the nick).
 */
public class UserInfo extends User {
	private static final long serialVersionUID = 1L;

	public UserInfo() {
	}

	/** A copy of the given user's profile. */
	public UserInfo(User user) {
		super(user.toBundle());
	}

	public int getArea() { return getAreaId(); }
	public void setArea(int area) { setAreaId(area); }
	public String getAvatarUrl() { return getAvatar(); }
	public void setAvatarUrl(String avatarUrl) { setAvatar(avatarUrl); }
	public String getGender() { return getSex(); }
	public String getNickName() { return getNick(); }
	public void setNickName(String nickName) { setNick(nickName); }
	public String getName() { return getNick(); }
	public String getNickname() { return getNick(); }
}
