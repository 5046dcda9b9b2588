package com.dh.m3g.data;

/**
 * A hero whose picture can be chosen as an avatar: the hero's uid (its picture's id) and name.
 */
public class LoadedHeroImage {
	private String id;
	private String name;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
