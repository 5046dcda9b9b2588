/*
 * A plain holder for one friend request, with getters and setters and no checks: every value is
 * stored and returned as given, and unset fields keep Java defaults (null strings, 0 for areaId,
 * time and flag).
 */
package com.dh.m3g.common;

/**
 * A request to become friends: who asked (uid, nick, remark, avatar, area, sign, province, city),
 * with which words, when, and what became of it (flag).
 */
public class NewFriend {
	private String uid;
	private String nick;
	private String remark;
	private String avatar;
	private int areaId;
	private String sign;
	private String province;
	private String city;
	private String word;
	/**
	 * Kept as a long, unlike the string time of a chat record; no unit is fixed or converted here.
	 */
	private long time;
	/**
	 * Starts at 0 until set; no meaning for its values is defined in this class.
	 */
	private int flag;

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getNick() { return nick; }
	public void setNick(String nick) { this.nick = nick; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public int getAreaId() { return areaId; }
	public void setAreaId(int areaId) { this.areaId = areaId; }
	public String getSign() { return sign; }
	public void setSign(String sign) { this.sign = sign; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getWord() { return word; }
	public void setWord(String word) { this.word = word; }
	public long getTime() { return time; }
	public void setTime(long time) { this.time = time; }
	public int getFlag() { return flag; }
	public void setFlag(int flag) { this.flag = flag; }
}
