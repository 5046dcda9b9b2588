/*
 * Push news entry on ObjectJson whose setters return this, so calls chain, as in new
 * AppPushNews().setMsgtype(APP_INFO).setTitle(t).
 */
package com.dh.m3g.tjl.entities;

import net.tsz.afinal.db.sqlite.ObjectJson;

public class AppPushNews extends ObjectJson {
	public final static int NEWS_INFO = 1;// 资讯扩展从1开始
	public final static int APP_INFO = 2;// 推荐扩展
	/**
	 * -1 matches neither NEWS_INFO nor APP_INFO, so an unset type is told apart; the strings start
	 * empty rather than null.
	 */
	private int msgtype = -1;
	private String title = "";
	private String cont = "";
	private String apkname = "";

	public int getMsgtype() {
		return msgtype;
	}

	public AppPushNews setMsgtype(int msgtype) {
		this.msgtype = msgtype;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public AppPushNews setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getCont() {
		return cont;
	}

	public AppPushNews setCont(String cont) {
		this.cont = cont;
		return this;
	}

	public String getApkname() {
		return apkname;
	}

	public AppPushNews setApkname(String apkname) {
		this.apkname = apkname;
		return this;
	}
}
