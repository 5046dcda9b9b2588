package com.dh.m3g.m3game;

/**
 * A hero in the hero list of the game data: its avatar (the hero's uid in the data), name,
 * country, speciality and difficulty.
 */
public class HeroEntity {
	private int id;
	private String avatar;
	private String name;
	private String country;
	private String spec;
	private int difficult;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public String getSpec() { return spec; }
	public void setSpec(String spec) { this.spec = spec; }
	public int getDifficult() { return difficult; }
	public void setDifficult(int difficult) { this.difficult = difficult; }
}
