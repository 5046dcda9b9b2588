/*
 * Holds one picture entry as two strings, an info text and a big-image value, both replaceable
 * after construction.
 */
package com.dh.m3g.tjl.main.home.entity;

public class Pics {
	private String info;
	private String big; // 大图

	public Pics(String info,String big) {
		super();
		this.info = info;
		this.big = big;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getBig() {
		return big;
	}

	public void setBig(String big) {
		this.big = big;
	}

}
