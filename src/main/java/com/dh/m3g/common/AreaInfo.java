package com.dh.m3g.common;

/**
 * One game area (大区): its id and its name.
 */
public class AreaInfo {
	private int id;
	private String name;

	public AreaInfo() {
	}

	public AreaInfo(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
