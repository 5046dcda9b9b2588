package com.dh.m3g.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * A daily activity of the check-in page, running from s to e (Unix seconds) on the weekdays of
 * week ("1,3,5"; empty for every day), shown with its background picture.
 */
public class CheckInEverydayActivities {

	private String id;
	private String name;
	private String des;
	private String time;
	private long start;
	private long end;
	private String cdn;
	private String bgImageurl;
	private String week;

	/** Whether the activity runs on the day that begins at date ("yyyy-M-d 00:00:00"). */
	public boolean isTheDayAcitivty(String date) {
		Date day = CalActivities.parse(date);
		if (day == null) {
			return false;
		}
		if (week != null && week.trim().length() > 0) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(day);
			int dow = cal.get(Calendar.DAY_OF_WEEK) - 1;
			if (dow == 0) {
				dow = 7;
			}
			boolean onWeekday = false;
			for (String w : week.split(",")) {
				if (w.trim().equals(String.valueOf(dow))) {
					onWeekday = true;
				}
			}
			if (!onWeekday) {
				return false;
			}
		}
		long dayStart = day.getTime() / 1000;
		long dayEnd = dayStart + 24L * 60 * 60;
		return start < dayEnd && end >= dayStart;
	}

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

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public String getCdn() {
		return cdn;
	}

	public void setCdn(String cdn) {
		this.cdn = cdn;
	}

	public String getBgImageurl() {
		return bgImageurl;
	}

	public void setBgImageurl(String bgImageurl) {
		this.bgImageurl = bgImageurl;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}
}
