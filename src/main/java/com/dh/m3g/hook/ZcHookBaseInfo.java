/*
 * A tree of beans: the top level holds the cost and the state plus three parts, namely the player,
 * the list of maps and the running record. Everything is a plain getter and setter except
 * addProgressTime, which adds 1 to progressTime.
 */
package com.dh.m3g.hook;

import java.util.List;

/**
 * 战场挂机的信息：每次挂机花的竹子、玩家（竹子、神兵值、剩余/总次数、等级）、可挂机的地图，
 * 正在进行的挂机记录；state 是 -1 不能挂机、0 可以挂机、1 挂机中。
 */
public class ZcHookBaseInfo {
	private int costBamboo;
	/**
	 * Any int is accepted; nothing here limits it to the three states.
	 */
	private int state;
	/**
	 * user, maps and hookrec stay null until set, so readers must check them before use.
	 */
	private UserBean user;
	/**
	 * The list is stored by reference, so changes made through the caller's list show up here.
	 */
	private List<MapsBean> maps;
	private HookrecBean hookrec;

	public int getCostBamboo() {
		return costBamboo;
	}

	public void setCostBamboo(int costBamboo) {
		this.costBamboo = costBamboo;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	public List<MapsBean> getMaps() {
		return maps;
	}

	public void setMaps(List<MapsBean> maps) {
		this.maps = maps;
	}

	public HookrecBean getHookrec() {
		return hookrec;
	}

	public void setHookrec(HookrecBean hookrec) {
		this.hookrec = hookrec;
	}

	/** 玩家 */
	public static class UserBean {
		private int bamboo;
		private int equipScore;
		/**
		 * remainNum and totalNum are set separately, and nothing here keeps remainNum at or below
		 * totalNum.
		 */
		private int remainNum;
		private int totalNum;
		private int level;

		public int getBamboo() {
			return bamboo;
		}

		public void setBamboo(int bamboo) {
			this.bamboo = bamboo;
		}

		public int getEquipScore() {
			return equipScore;
		}

		public void setEquipScore(int equipScore) {
			this.equipScore = equipScore;
		}

		public int getRemainNum() {
			return remainNum;
		}

		public void setRemainNum(int remainNum) {
			this.remainNum = remainNum;
		}

		public int getTotalNum() {
			return totalNum;
		}

		public void setTotalNum(int totalNum) {
			this.totalNum = totalNum;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}
	}

	/** 可挂机的地图：挂机时长、奖励与所需等级、神兵值 */
	public static class MapsBean {
		private String mapid;
		private String mapname;
		private int time;
		private String gift;
		/**
		 * These are stored only; nothing here compares them with the player's level or equipScore.
		 */
		private int needLevel;
		private int needEquipScore;

		public String getMapid() {
			return mapid;
		}

		public void setMapid(String mapid) {
			this.mapid = mapid;
		}

		public String getMapname() {
			return mapname;
		}

		public void setMapname(String mapname) {
			this.mapname = mapname;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public String getGift() {
			return gift;
		}

		public void setGift(String gift) {
			this.gift = gift;
		}

		public int getNeedLevel() {
			return needLevel;
		}

		public void setNeedLevel(int needLevel) {
			this.needLevel = needLevel;
		}

		public int getNeedEquipScore() {
			return needEquipScore;
		}

		public void setNeedEquipScore(int needEquipScore) {
			this.needEquipScore = needEquipScore;
		}
	}

	/** 正在进行的挂机：开始时间、次数、时长与已走到的时间 */
	public static class HookrecBean {
		private String _id;
		private String mapid;
		/**
		 * start and progressTime are longs while time is an int.
		 */
		private long start;
		private int num;
		private int time;
		private long progressTime;

		public String get_id() {
			return _id;
		}

		public void set_id(String _id) {
			this._id = _id;
		}

		public String getMapid() {
			return mapid;
		}

		public void setMapid(String mapid) {
			this.mapid = mapid;
		}

		public long getStart() {
			return start;
		}

		public void setStart(long start) {
			this.start = start;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public long getProgressTime() {
			return progressTime;
		}

		public void setProgressTime(long progressTime) {
			this.progressTime = progressTime;
		}

		/** One second more of the battlefield hook's progress. */
		public void addProgressTime() {
			// Example: progressTime 59 becomes 60. There is no upper bound, so it can run past
			// time unless the caller stops it.
			this.progressTime = this.progressTime + 1;
		}
	}
}
