package com.dh.m3g.calendar;

/**
 * The weekday of each column of the older check-in calendar.
 */
public class CalendarWeekdays {

	/** The weekday (Calendar.SUNDAY ... SATURDAY) of column index, the week starting on firstDay. */
	public static int getWeekdayData(int index, int firstDay) {
		return DayStyle.getWeekDay(index, firstDay);
	}
}
