/*
 * One day cell of the calendar: its date fields, display flags and an index into the activity list
 * for that day. isSameDay compares a date in text form with the stored fields, turning the stored
 * 0-based month into a 1-based one first.
 */
package com.dh.m3g.calendar;

/**
 * A day cell of the older check-in calendar (month 0-based, as Calendar gives it).
 */
public class CalendarActivitiesEntity {

	private int year;
	/**
	 * 0-based, as Calendar.MONTH gives it: 0 is January.
	 */
	private int month;
	private int day;
	private boolean today = false;
	private boolean currentMonth = false;
	private boolean weekend = false;
	private boolean checked = false;
	/** index of the day's activity, -1 for none */
	private int activityIndex = -1;

	/** Whether date ("yyyy-M-d", month 1-based, time ignored) is this day. */
	public boolean isSameDay(String date) {
		if (date == null) {
			return false;
		}
		// Keeps only the text before the first space, then splits it on "-" into year, month and
		// day.
		String[] parts = date.trim().split(" ")[0].split("-");
		// Fewer than three parts, as with "" or a date with no day, is not a match.
		if (parts.length < 3) {
			return false;
		}
		try {
			// parseInt reads "03" as 3, so leading zeros still match; a month part of "3" matches
			// a stored month of 2, and any parts after the third are ignored.
			return Integer.parseInt(parts[0]) == year && Integer.parseInt(parts[1]) == month + 1
					&& Integer.parseInt(parts[2]) == day;
		} catch (NumberFormatException e) {
			// A part that is not a number means no match.
			return false;
		}
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public boolean isToday() {
		return today;
	}

	public void setToday(boolean today) {
		this.today = today;
	}

	public boolean isCurrentMonth() {
		return currentMonth;
	}

	public void setCurrentMonth(boolean currentMonth) {
		this.currentMonth = currentMonth;
	}

	public boolean isWeekend() {
		return weekend;
	}

	public void setWeekend(boolean weekend) {
		this.weekend = weekend;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getActivityIndex() {
		return activityIndex;
	}

	public void setActivityIndex(int activityIndex) {
		this.activityIndex = activityIndex;
	}
}
