package com.dh.m3g.mengsanguoolex;

/**
 * 关卡: a level of the game map, by id, name, type (章节关卡, 特殊关卡, 挑战BOSS, 竞技场, 战场) and
 * description.
 */
public class GameLevel {
	private String id;
	private String name;
	private String type;
	private String description;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
