package com.dh.m3g.common;

/**
 * A star of the "stars come" list as the server sends it: uid, nick, icon, how many fans it has
 * (atc), its role type, area and sex, and whether the user follows it (at, 1 for yes).
 */
public class StarComesUser {
	private String uid;
	private String nick;
	private String icon;
	private int atc;
	private int type;
	private int area;
	private int sex;
	private int at;

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getNick() { return nick; }
	public void setNick(String nick) { this.nick = nick; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public int getAtc() { return atc; }
	public void setAtc(int atc) { this.atc = atc; }
	public void setType(int type) { this.type = type; }
	public void setArea(int area) { this.area = area; }
	public int getSex() { return sex; }
	public void setSex(int sex) { this.sex = sex; }
	public int getAt() { return at; }
	public void setAt(int at) { this.at = at; }
}
