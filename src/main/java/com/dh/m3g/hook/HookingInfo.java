/*
 * Holds one running treasure hunt as reported back, with its times, map identity, costs and key
 * data stored as plain fields. The only behavior is addProgressTime, which steps progressTime by
 * one so a caller can advance a progress bar tick by tick. setProgressTime resets or overrides
 * that counter.
 */
package com.dh.m3g.hook;

/**
 * 挖宝真实返回的数据
 */
public class HookingInfo {
	/**
	 * 唯一id
	 * */
	private String id;
	private String uid;
	/**
	 * 服务器id
	 * */
	private int areaId;
	/**
	 * 总时间
	 * */
	private int time;
	/**
	 * 开始挖宝的时间
	 * */
	private long sTime;
	/**
	 * 升级值
	 * */
	private int num;
	/**
	 * 最大等级
	 * */
	private int count;
	/**
	 * 地图id
	 * */
	private String mapId;
	private String mapName;
	/**
	 * 势力
	 * */
	private int difficult;
	/**
	 * 地图等级
	 * */
	private int mId;
	/**
	 * 结束时间
	 * */
	private long eTime;

	/**
	 * 进度条数据*
	 */
	private long progressTime;
	/**
	 * 缝一段需要多少愤怒值 *
	 */
	private int cost;

	/**
	 * 挖宝掉钥匙概率 *
	 */
	private int dropKey;
	/**
	 * 系统返回的钥匙数量 *
	 */
	private int keyNum;

	/**
	 * 当前系统时间
	 * */
	private long curSystemTime;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public int getAreaId() {
		return areaId;
	}
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	/**
	 * These accessor names keep the field's lowercase prefix letter (getsTime, getmId, geteTime),
	 * so callers must use these exact spellings.
	 */
	public long getsTime() {
		return sTime;
	}
	public void setsTime(long sTime) {
		this.sTime = sTime;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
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
	public int getmId() {
		return mId;
	}
	public void setmId(int mId) {
		this.mId = mId;
	}
	public long geteTime() {
		return eTime;
	}
	public void seteTime(long eTime) {
		this.eTime = eTime;
	}

	public String getMapName() {
		return mapName;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public long getProgressTime() {
		return progressTime;
	}
	/**
	 * Adds exactly one, with no upper bound: starting from 0, three calls give 3. Nothing compares
	 * the result with time or eTime, so the caller decides when to stop.
	 */
	public void addProgressTime() {
		this.progressTime = this.progressTime + 1;

	}
	public void setProgressTime(long progressTime) {
		this.progressTime = progressTime;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public int getDropKey() {
		return dropKey;
	}

	public void setDropKey(int dropKey) {
		this.dropKey = dropKey;
	}

	/**
	 * Here keyNum has a conventional getKeyNum accessor, unlike HookUserInfo's getkeyNum.
	 */
	public int getKeyNum() {
		return keyNum;
	}

	public void setKeyNum(int keyNum) {
		this.keyNum = keyNum;
	}

	public long getCurSystemTime() {
		return curSystemTime;
	}

	public void setCurSystemTime(long curSystemTime) {
		this.curSystemTime = curSystemTime;
	}
}
