/*
 * Boot-screen settings parsed from JSON through the inherited fromJson. The login helper treats a
 * nonzero validflag as a signal to cache and preload bootimg.
 */
package com.dh.m3g.tjl.main.http.entities;

import net.tsz.afinal.db.sqlite.ObjectJson;

public class LoginAction extends ObjectJson {

	private String jumpinfo;
	/**
	 * Stored together with jumpinfo as "jumpflag|jumpinfo"; for example, 1 and "abc" become
	 * "1|abc".
	 */
	private int jumpflag;
	private int validflag;
	private LoginActionPic bootimg;

	public int getJumpflag() {
		return jumpflag;
	}

	public void setJumpflag(int jumpflag) {
		this.jumpflag = jumpflag;
	}

	public String getJumpinfo() {
		return jumpinfo;
	}

	public void setJumpinfo(String jumpinfo) {
		this.jumpinfo = jumpinfo;
	}

	public int getValidflag() {
		return validflag;
	}

	public void setValidflag(int validflag) {
		this.validflag = validflag;
	}

	public LoginActionPic getBootimg() {
		return bootimg;
	}

	public void setBootimg(LoginActionPic bootimg) {
		this.bootimg = bootimg;
	}
}
