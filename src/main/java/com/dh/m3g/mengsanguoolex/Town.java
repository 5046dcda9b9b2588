package com.dh.m3g.mengsanguoolex;

/**
 * 大区: a game area (town) offered for binding, by its id and name. The area list of the check-in
 * server gives the id as text ("aid"), the sign-in entities give it as a number.
 */
public class Town {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setId(String id) {
		this.id = Integer.parseInt(id.trim());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
