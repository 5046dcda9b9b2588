package com.dh.m3g.mengsanguoolex;

/**
 * 省市地址: one row of the address table (province or city), read by its parent id.
 */
public class InfoAddress {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
