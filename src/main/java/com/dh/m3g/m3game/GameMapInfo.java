/*
 * A mutable bean whose one-line accessors store and return each String unchecked, with no parsing
 * or derived values.
 */
package com.dh.m3g.m3game;

/**
 * The details of a game map: its rules (players, time, win, money), boss and help texts.
 */
public class GameMapInfo {
	/**
	 * These four fields match GameMapEntity's, so a list entry's values can be carried over.
	 */
	private String id;
	private String name;
	private String type;
	private String icon;
	/**
	 * Both are text, and nothing checks that min is at most max.
	 */
	private String minPeople;
	private String maxPeople;
	/**
	 * time, win and money are kept as received, so callers must parse them before doing
	 * arithmetic.
	 */
	private String time;
	private String win;
	private String money;
	/**
	 * Free texts, null until set.
	 */
	private String boss;
	private String help;
	private String instruction;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getMinPeople() { return minPeople; }
	public void setMinPeople(String minPeople) { this.minPeople = minPeople; }
	public String getMaxPeople() { return maxPeople; }
	public void setMaxPeople(String maxPeople) { this.maxPeople = maxPeople; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getWin() { return win; }
	public void setWin(String win) { this.win = win; }
	public String getMoney() { return money; }
	public void setMoney(String money) { this.money = money; }
	public String getBoss() { return boss; }
	public void setBoss(String boss) { this.boss = boss; }
	public String getHelp() { return help; }
	public void setHelp(String help) { this.help = help; }
	public String getInstruction() { return instruction; }
	public void setInstruction(String instruction) { this.instruction = instruction; }
}
