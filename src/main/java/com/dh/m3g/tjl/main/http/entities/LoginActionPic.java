/*
 * Image paths and checksums for the boot screen in three sizes, nested in LoginAction as bootimg.
 * A full address is prefix followed by one of the pic_ fields. The login helper reads only the
 * middle size and its md5.
 */
package com.dh.m3g.tjl.main.http.entities;

public class LoginActionPic {

	private String pic_small;
	private String pic_middle;
	private String pic_big;
	private String prefix; //图片资源前缀
	private String md5_small;
	/**
	 * md5_middle is saved alongside the image address. If a later reply keeps the same address but
	 * carries a different md5_middle, the cached picture for that address is cleared.
	 */
	private String md5_middle;
	private String md5_big;

	public String getPic_small() {
		return pic_small;
	}

	public void setPic_small(String pic_small) {
		this.pic_small = pic_small;
	}

	public String getPic_middle() {
		return pic_middle;
	}

	public void setPic_middle(String pic_middle) {
		this.pic_middle = pic_middle;
	}

	public String getPic_big() {
		return pic_big;
	}

	public void setPic_big(String pic_big) {
		this.pic_big = pic_big;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getMd5_small() {
		return md5_small;
	}

	public void setMd5_small(String md5_small) {
		this.md5_small = md5_small;
	}

	public String getMd5_middle() {
		return md5_middle;
	}

	public void setMd5_middle(String md5_middle) {
		this.md5_middle = md5_middle;
	}

	public String getMd5_big() {
		return md5_big;
	}

	public void setMd5_big(String md5_big) {
		this.md5_big = md5_big;
	}
}
