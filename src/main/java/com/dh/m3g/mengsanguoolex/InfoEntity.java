/*
 * Stores the fields of one information item and hands them out through accessors with no checks.
 * It extends the parent news type, so lists typed to the parent can hold these entries. getCc is
 * its only override and feeds the parent's count from this class's own field.
 */
package com.dh.m3g.mengsanguoolex;

import com.dh.mengsanguoolex.bean.net.NewsInfoResp;

/**
 * 一条资讯: the news, activity and graffiti items of the information lists and the saved collection;
 * the news list's adapter (MainFrameInfoAdapter) shows them as the news items they are.
 */
public class InfoEntity extends NewsInfoResp.NewsBean {
	private String id;
	private String gid;
	private String type;
	private String title;
	/**
	 * A plain text field, unrelated to any Android context object.
	 */
	private String context;
	private String link;
	private String imageUrl;
	private String imageUrl2;
	private String time;
	/**
	 * Unset int fields stay 0, while unset strings stay null.
	 */
	private int vote;
	private int showType;
	private int CC;
	private String PV;
	private int flag;
	private String sTime;
	private String eTime;
	/**
	 * Stored and returned as the very same array, so changes made through either reference show in
	 * both.
	 */
	private String[] graffitiStr;
	private String appid;
	private String appname;
	private String icon;
	private String info;
	private String tip;
	private String pkg;
	private String durl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl2() {
		return imageUrl2;
	}

	public void setImageUrl2(String imageUrl2) {
		this.imageUrl2 = imageUrl2;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getVote() {
		return vote;
	}

	public void setVote(int vote) {
		this.vote = vote;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	/**
	 * Code that reads the parent type sees the value set through setCC; getCC returns the same
	 * field.
	 */
	@Override
	public int getCc() {
		return CC;
	}

	public int getCC() {
		return CC;
	}

	public void setCC(int CC) {
		this.CC = CC;
	}

	public String getPV() {
		return PV;
	}

	public void setPV(String PV) {
		this.PV = PV;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getsTime() {
		return sTime;
	}

	public void setsTime(String sTime) {
		this.sTime = sTime;
	}

	public String geteTime() {
		return eTime;
	}

	public void seteTime(String eTime) {
		this.eTime = eTime;
	}

	public String[] getGraffitiStr() {
		return graffitiStr;
	}

	public void setGraffitiStr(String[] graffitiStr) {
		this.graffitiStr = graffitiStr;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public String getDurl() {
		return durl;
	}

	public void setDurl(String durl) {
		this.durl = durl;
	}

}
