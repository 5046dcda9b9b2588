/*
 * Plain data holder for one game entry: eleven fields, all set together by the constructor and
 * each with a matching getter and setter, with no validation or defaults.
 */
package com.dh.m3g.tjl.smallgamestore.http.entities;

public class SGameInfo {

	/**
	 * Kept as a String, unlike the int fields newflag, supports and suppshow.
	 */
	private String    gameid;
	private int       newflag;
	private String    name;
	private String    desp;
	private String    url;
	private String    pic;
	private String    sname;
	private String    sdesp;
	private String    spic;
	private int       supports;
	private int       suppshow;

	
	public String getGameid() {
		return gameid;
	}

	/**
	 * Setters overwrite without checks, so a caller may reset any field, including to null, after
	 * construction.
	 */
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public int getNewflag() {
		return newflag;
	}

	public void setNewflag(int newflag) {
		this.newflag = newflag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesp() {
		return desp;
	}

	public void setDesp(String desp) {
		this.desp = desp;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getSdesp() {
		return sdesp;
	}

	public void setSdesp(String sdesp) {
		this.sdesp = sdesp;
	}

	public String getSpic() {
		return spic;
	}

	public void setSpic(String spic) {
		this.spic = spic;
	}

	public int getSupports() {
		return supports;
	}

	public void setSupports(int supports) {
		this.supports = supports;
	}

	public int getSuppshow() {
		return suppshow;
	}

	public void setSuppshow(int suppshow) {
		this.suppshow = suppshow;
	}

	/**
	 * The only constructor, so every field must be given at creation; arguments map one to one in
	 * declaration order, and null strings are stored as they are.
	 */
	public SGameInfo(String gameid, int newflag, String name, String desp, String url, String pic, String sname, String sdesp, String spic, int supports, int suppshow) {
		super();
		this.gameid = gameid;
		this.newflag = newflag;
		this.name = name;
		this.desp = desp;
		this.url = url;
		this.pic = pic;
		this.sname = sname;
		this.sdesp = sdesp;
		this.spic = spic;
		this.supports = supports;
		this.suppshow = suppshow;
	}

}
