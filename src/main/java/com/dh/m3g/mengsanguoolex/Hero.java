package com.dh.m3g.mengsanguoolex;

/**
 * 武将: a hero of the heroes page, by id, name, title, country (蜀, 魏, 吴, 中立) and difficulty
 * level (4 or less: 新手, 5 to 7: 正常, above: 高手).
 */
public class Hero {
	private String id;
	private String name;
	private String title;
	private String country;
	private int level;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
