/*
 * A mutable bean for one hook map: each field has a plain getter and setter with no checks and no
 * derived values, so unset ints stay 0 and unset strings stay null.
 */
package com.dh.m3g.hook;

/**
 * 挂机地图（关卡副本）：编号与地图 id、名字、难度，挂机所需的等级、法力与轮次（count，myCount 是玩家已有的轮次），
 * 最多挂机次数、每次消耗的时间，以及地图图标名。
 */
public class HookMapInfo {
	/**
	 * Numeric id of the entry, kept apart from the string mapid.
	 */
	private int id;
	private String mapid;
	private String name;
	private int difficult;
	private int level;
	private int magic;
	/**
	 * count and myCount are stored separately, and nothing here compares them.
	 */
	private int count;
	private int myCount;
	/**
	 * max and cost are plain ints, and nothing here limits them.
	 */
	private int max;
	private int cost;
	private String mapIcon;
	/** 1 once the player meets the map's level, magic and round needs (it can be hooked). */
	private int flag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMapid() {
		return mapid;
	}

	public void setMapid(String mapid) {
		this.mapid = mapid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDifficult() {
		return difficult;
	}

	public void setDifficult(int difficult) {
		this.difficult = difficult;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getMagic() {
		return magic;
	}

	public void setMagic(int magic) {
		this.magic = magic;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getMyCount() {
		return myCount;
	}

	public void setMyCount(int myCount) {
		this.myCount = myCount;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public String getMapIcon() {
		return mapIcon;
	}

	public void setMapIcon(String mapIcon) {
		this.mapIcon = mapIcon;
	}

	public int getFlag() {
		return flag;
	}

	/**
	 * flag is stored as given and not worked out from level, magic or count, so it can disagree
	 * with them.
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}
}
