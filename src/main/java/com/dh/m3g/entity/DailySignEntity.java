package com.dh.m3g.entity;

import java.util.List;

/**
 * The daily sign-in reply (Gson): result and msg, the remedy cards held (cc) and their prices in
 * bamboo (cp) and gold (cz), the days signed in a row (cd), the server time in seconds
 * (timstamp), the cumulative days already rewarded (obtained), the rewards just given, the
 * cumulative rewards (tl), the month's days (dl) and the areas to choose from.
 */
public class DailySignEntity {
	private int result;
	private String msg;
	private int cc;
	private int cp;
	private int cz;
	private int cd;
	private long timstamp;
	private List<Integer> obtained;
	private List<RewardsBean> rewards;
	private List<TlBean> tl;
	private List<DlBean> dl;
	private List<AreasBean> areas;

	public int getResult() { return result; }
	public void setResult(int result) { this.result = result; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
	public int getCc() { return cc; }
	public void setCc(int cc) { this.cc = cc; }
	public int getCp() { return cp; }
	public void setCp(int cp) { this.cp = cp; }
	public int getCz() { return cz; }
	public void setCz(int cz) { this.cz = cz; }
	public int getCd() { return cd; }
	public void setCd(int cd) { this.cd = cd; }
	public long getTimstamp() { return timstamp; }
	public void setTimstamp(long timstamp) { this.timstamp = timstamp; }
	public List<Integer> getObtained() { return obtained; }
	public void setObtained(List<Integer> obtained) { this.obtained = obtained; }
	public List<RewardsBean> getRewards() { return rewards; }
	public void setRewards(List<RewardsBean> rewards) { this.rewards = rewards; }
	public List<TlBean> getTl() { return tl; }
	public void setTl(List<TlBean> tl) { this.tl = tl; }
	public List<DlBean> getDl() { return dl; }
	public void setDl(List<DlBean> dl) { this.dl = dl; }
	public List<AreasBean> getAreas() { return areas; }
	public void setAreas(List<AreasBean> areas) { this.areas = areas; }

	/** A reward: the item (id, name), how many, its quality, the cumulative days it is for and its multiple (暴击). */
	public static class RewardsBean {
		private String id;
		private String name;
		private int count;
		private int quality;
		private int days;
		private int multipe;
		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getCount() { return count; }
		public void setCount(int count) { this.count = count; }
		public int getQuality() { return quality; }
		public void setQuality(int quality) { this.quality = quality; }
		public int getDays() { return days; }
		public void setDays(int days) { this.days = days; }
		public int getMultipe() { return multipe; }
		public void setMultipe(int multipe) { this.multipe = multipe; }
	}
	/** A cumulative reward: after how many days, which item, how many, and whether it was got (checkin 1). */
	public static class TlBean {
		private String id;
		private int days;
		private int count;
		private int checkin;
		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public int getDays() { return days; }
		public void setDays(int days) { this.days = days; }
		public int getCount() { return count; }
		public void setCount(int count) { this.count = count; }
		public int getCheckin() { return checkin; }
		public void setCheckin(int checkin) { this.checkin = checkin; }
	}
	/** A day of the month: its date, whether it was signed (checkin 1) and the item, count and quality it gives. */
	public static class DlBean {
		private String id;
		private String date;
		private int checkin;
		private int count;
		private int quality;
		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getDate() { return date; }
		public void setDate(String date) { this.date = date; }
		public int getCheckin() { return checkin; }
		public void setCheckin(int checkin) { this.checkin = checkin; }
		public int getCount() { return count; }
		public void setCount(int count) { this.count = count; }
		public int getQuality() { return quality; }
		public void setQuality(int quality) { this.quality = quality; }
	}
	/** A game area the reward can go to. */
	public static class AreasBean {
		private int areaId;
		private String areaName;
		public int getAreaId() { return areaId; }
		public void setAreaId(int areaId) { this.areaId = areaId; }
		public String getAreaName() { return areaName; }
		public void setAreaName(String areaName) { this.areaName = areaName; }
	}
}
