/*
 * Bean for one calendar activity, with a check of whether its start-to-end span overlaps a given
 * day. parse reads both "yyyy-M-d HH:mm:ss" and "yyyy-M-d", and CalendarActivitiesData uses it as
 * well.
 */
package com.dh.m3g.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An activity of the check-in calendar, running from Start to End ("yyyy-M-d HH:mm:ss").
 */
public class CalActivities {

	private int id;
	private String name;
	private String imageurl;
	private int order;
	private String link;
	private String start;
	private String end;
	private String info;
	private int isTop;

	/**
	 * Whether the activity runs on the day that begins at date ("yyyy-M-d 00:00:00"); false when
	 * a date cannot be read.
	 */
	public boolean isTheDayAcitivty(String date) {
		Date day = parse(date);
		Date from = parse(start);
		Date to = parse(end);
		if (day == null || from == null || to == null) {
			return false;
		}
		long dayStart = day.getTime();
		// The day is the 24 hours that follow the parsed time in date.
		long dayEnd = dayStart + 24L * 60 * 60 * 1000;
		// Overlap test: the activity starts before the day ends and ends at or after the day
		// begins, so a run from day 1 to day 3 matches day 2 but not day 4; an end exactly at the
		// day's start still counts.
		return from.getTime() < dayEnd && to.getTime() >= dayStart;
	}

	static Date parse(String text) {
		if (text == null) {
			return null;
		}
		// A space after the first character picks the pattern with a time; otherwise only the date
		// is parsed, at midnight.
		String pattern = text.trim().indexOf(' ') > 0 ? "yyyy-M-d HH:mm:ss" : "yyyy-M-d";
		try {
			// A new formatter on each call, since SimpleDateFormat is not thread-safe; it is
			// lenient by default, so an out-of-range day such as 2-30 rolls over into the next
			// month.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
		} catch (ParseException e) {
			// Unreadable text gives null, and callers treat null as "not on that day".
			return null;
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
}
