/*
 * The same bean shape as CalActivities under different field names; it reuses CalActivities.parse,
 * so day, start and end may each be given with or without a time.
 */
package com.dh.m3g.calendar;

import java.util.Date;

/**
 * An activity of the older check-in calendar, running from Start to End ("yyyy-M-d HH:mm:ss").
 */
public class CalendarActivitiesData {

	private int id;
	private String name;
	private String imageUrl;
	private int order;
	private String link;
	private String start;
	private String end;
	private String info;
	private int top;

	/** Whether the activity runs on day ("yyyy-M-d"); false when a date cannot be read. */
	public boolean isActiveOn(String day) {
		// A day given with a time is parsed with that time, so the 24-hour window starts there and
		// not at midnight.
		Date d = CalActivities.parse(day);
		Date from = CalActivities.parse(start);
		Date to = CalActivities.parse(end);
		if (d == null || from == null || to == null) {
			return false;
		}
		// The same overlap rule as CalActivities: the activity starts before the 24-hour window
		// ends and ends at or after it begins.
		long dayEnd = d.getTime() + 24L * 60 * 60 * 1000;
		return from.getTime() < dayEnd && to.getTime() >= d.getTime();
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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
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

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}
}
