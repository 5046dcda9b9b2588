/*
 * A mutable bean with getters and setters only; mapId, difficult and count are stored as given,
 * and nothing here ties them to a HookMapInfo.
 */
package com.dh.m3g.hook;

/**
 * 玩家在一张挂机地图上已有的轮次（关卡副本列表的一项）。
 */
public class HookMapListEntiy {
	private int id;
	private String mapId;
	private int difficult;
	private int count;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMapId() {
		return mapId;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}

	public int getDifficult() {
		return difficult;
	}

	public void setDifficult(int difficult) {
		this.difficult = difficult;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
